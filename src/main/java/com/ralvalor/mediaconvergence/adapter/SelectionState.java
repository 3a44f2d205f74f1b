package com.ralvalor.mediaconvergence.adapter;

import me.drakeet.multitype.MultiTypeAdapter;

public final class SelectionState extends MultiTypeAdapter {

    /**
     * 选中的位置
     */
    public int selectedPosition = -1;

}
