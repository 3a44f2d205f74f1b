/*
 * Holds one user row of a fans or following list, parsed by Gson; isFollow is the only field with
 * a setter, so a shown row can change its follow state without being parsed again.
 */
package com.ralvalor.mediaconvergence.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @anno 个人主页-粉丝/关注-react
 */

@SuppressWarnings("unused")
public class FansFollowInfo {

    /**
     * user_id : 2859160
     * avatar : xxxxx
     * is_follow : 0
     */

    @SerializedName("user_id")
    private int userId;

    @SerializedName("name")
    private String userName;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("is_follow")
    private int isFollow;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
