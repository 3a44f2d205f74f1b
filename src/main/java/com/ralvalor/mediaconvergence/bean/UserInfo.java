/*
 * Holds a user's profile, counts and token as decoded from JSON, and is also an ObjectBox entity
 * stored through UserInfoCursor. Besides the plain getters and setters, getProgurdMobile returns
 * the mobile number with four characters hidden.
 */
package com.ralvalor.mediaconvergence.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

@Entity
public class UserInfo {

    @SerializedName("avatar")
    private String avatarUrl;

    @SerializedName("name")
    private String nickName;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("token")
    private String token;

    /**
     * ObjectBox id, written back by UserInfoCursor.put. It is separate from uId, which comes from
     * the JSON "id" key.
     */
    @Expose(serialize = false, deserialize = false)
    public long storeId;

    /**
     * Separate from userId, which comes from the "user_id" key; the cursor stores both.
     */
    @SerializedName("id")
    private int uId;

    @SerializedName("is_first")
    private int isFirst;

    /**
     * Stays 0 when the JSON has no is_third key.
     */
    @SerializedName("is_third")
    private int isThird = 0;

    @SerializedName("follow_total_count")
    private int followCount;

    @SerializedName("fans_total_count")
    private int fansCount;

    @SerializedName("content_like_total_count")
    private int likeCount;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("is_follow")
    private int isFollow;

    public UserInfo() {

    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getLikeCount() {
        return likeCount;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }


    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }


    /**
     * Keeps the first three characters and everything from index 7 on, with four asterisks in
     * between: "12345678901" becomes "123****8901". A null or empty mobile is returned unchanged.
     */
    public String getProgurdMobile() {
        if (!TextUtils.isEmpty(mobile)) {
            // mask the four digits after the first three by position
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        } else {
            return mobile;
        }
    }

    public void setFollowCount(int f_count) {
        this.followCount = f_count;
    }

    public void setFansCount(int b_count) {
        this.fansCount = b_count;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatarUrl(String avatar) {
        this.avatarUrl = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUId() {
        return uId;
    }

    public String getToken() {
        return token;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public int getIsThird() {
        return isThird;
    }

}
