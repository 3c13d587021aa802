/*
 * Profile update body; avatar and nickname are write-only, while profile also has a getter.
 */
package com.yx.basic.model.http.api.user.request;

public class UpdateBaseUserInfoRequestBody {
    private String avatar;
    public void setAvatar(String avatar) { this.avatar = avatar; }
    private String nickname;
    public void setNickname(String nickname) { this.nickname = nickname; }
    private String profile;
    public String getProfile() { return profile; }
    public void setProfile(String profile) { this.profile = profile; }
}
