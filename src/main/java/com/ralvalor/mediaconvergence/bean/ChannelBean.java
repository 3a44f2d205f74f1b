/*
 * Holds one channel parsed from JSON by Gson, where the "id" key fills channelId and "title" fills
 * channelTitle; both fields are read-only through getters.
 */
package com.ralvalor.mediaconvergence.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @anno 生活服务-频道列表-react
 */

@SuppressWarnings("unused")
public class ChannelBean {

    /**
     * id : 100
     * title : 电影
     */
    @SerializedName("id")
    private int channelId;

    @SerializedName("title")
    private String channelTitle;

    public int getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }
}
