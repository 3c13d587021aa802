package com.yx.basic.model.http.api.user.request;

/**
* The form fields sent with a photo for stock recognition; file_type names the markets searched.
*/
public class PhotoToStockRequest {
    public String file_type;

    public PhotoToStockRequest(String file_type) {
        this.file_type = file_type;
    }
}
