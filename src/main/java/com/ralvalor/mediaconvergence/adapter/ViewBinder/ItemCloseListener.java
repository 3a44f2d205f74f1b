package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;

public interface ItemCloseListener {
    /**
     * mode is the row's display mode or item type; the receiver tells close from delete by it.
     */
    void onItemCloseClick(int position, View view, int mode);
}
