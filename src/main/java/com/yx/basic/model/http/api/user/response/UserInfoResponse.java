package com.yx.basic.model.http.api.user.response;

/**
* The current user's data, as returned by the user-info queries.
*/
public class UserInfoResponse extends LoginResponse {
}
