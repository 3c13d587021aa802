package com.yx.basic.model.http.api.user.request;

public class UpdateBaseUserInfoRequestBody {
    private String avatar;
    public void setAvatar(String avatar) { this.avatar = avatar; }
    private String nickname;
    public void setNickname(String nickname) { this.nickname = nickname; }
}
