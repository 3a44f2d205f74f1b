package com.ralvalor.mediaconvergence.event;

import com.ralvalor.mediaconvergence.bean.NewsBean;

/**
 * A newly published post, shown at the top of the home feed.
 */
public class NewsEvent {

    /**
     * The whole post as the feed shows it, not only its id.
     */
    public NewsBean news;
}
