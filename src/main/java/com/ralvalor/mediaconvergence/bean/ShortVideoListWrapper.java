package com.ralvalor.mediaconvergence.bean;

import java.util.List;

/**
 * A horizontal row of short videos, from a search (with its keyword) or a plain list.
 */
public class ShortVideoListWrapper {

    private List<NewsBean> list;

    private boolean fromSearch;

    /**
     * Meaningful only when fromSearch is true; it is the keyword the list was searched with.
     */
    private String searchContent;

    public List<NewsBean> getList() {
        return list;
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public String getSearchContent() {
        return searchContent;
    }
}
