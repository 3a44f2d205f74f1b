package com.ralvalor.mediaconvergence.adapter;

import me.drakeet.multitype.MultiTypeAdapter;

public final class SelectionState extends MultiTypeAdapter {

    /**
     * 选中的位置
     */
    public int selectedPosition = -1;

    /**
     * Asks the row at position to apply a player state payload ("addVideoView",
     * "restoreVideoView", "removeVideoView", ...).
     */
    public void notifyVideoState(int position, String state) {
        notifyItemChanged(position, state);
    }

}
