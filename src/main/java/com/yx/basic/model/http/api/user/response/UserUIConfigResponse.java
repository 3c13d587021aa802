package com.yx.basic.model.http.api.user.response;

public class UserUIConfigResponse {
    /** Where a configured entry leads: an H5 page, a native screen or the outside browser. */
    public static final int JUMP_H5 = 1;
    public static final int JUMP_APP = 2;
    public static final int JUMP_EXPLORER = 3;
}
