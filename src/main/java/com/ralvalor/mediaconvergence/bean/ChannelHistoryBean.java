package com.ralvalor.mediaconvergence.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox entity: the last content id seen in each channel, kept by RecommendCursor.
 */
@Entity
public class ChannelHistoryBean {

    /**
     * ObjectBox assigns the id on put when it is 0. It identifies the stored row, not the channel.
     */
    @Id
    public long storeId;

    /**
     * One row per channel is expected; contentId is that channel's last seen id.
     */
    private int channelId;

    private int contentId;

    public ChannelHistoryBean() {

    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }
}
