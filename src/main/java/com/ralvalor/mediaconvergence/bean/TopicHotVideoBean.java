package com.ralvalor.mediaconvergence.bean;

/**
 * The hot video of a special topic, over the topic's cover image.
 */
public class TopicHotVideoBean {

    /**
     * The topic's cover is drawn beneath; the video's own cover stays in bean.
     */
    private String coverUrl;

    private NewsBean bean;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public NewsBean getBean() {
        return bean;
    }

    public void setBean(NewsBean bean) {
        this.bean = bean;
    }
}
