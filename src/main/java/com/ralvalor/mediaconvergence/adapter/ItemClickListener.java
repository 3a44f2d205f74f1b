package com.ralvalor.mediaconvergence.adapter;

/**
 * 通用列表点击事件接口
 */

public interface ItemClickListener {
    //item 点击
    void onItemClick(int position);
}
