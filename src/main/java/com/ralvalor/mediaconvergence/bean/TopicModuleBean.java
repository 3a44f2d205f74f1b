/*
 * Pairs a "title" value with the NewsBean items decoded from the JSON "videos" array. Either one
 * is null when its key is absent.
 */
package com.ralvalor.mediaconvergence.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicModuleBean {

    @SerializedName("title")
    private String titleImgUrl;

    @SerializedName("videos")
    private List<NewsBean> videoList;

    public TopicModuleBean() {

    }

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public List<NewsBean> getVideoList() {
        return videoList;
    }

}
