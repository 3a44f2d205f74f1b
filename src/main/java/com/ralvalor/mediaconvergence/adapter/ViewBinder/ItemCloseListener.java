package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;

public interface ItemCloseListener {
    /**
     * itemCount lets the receiver react to the list size at the time of the close click.
     */
    void onItemCloseClick(int position, View view, int itemCount);
}
