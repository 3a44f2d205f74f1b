package com.ralvalor.mediaconvergence.bean;

/**
 * A row of a mixed list: type 21 holds a List of short videos, any other type one NewsBean.
 */
public class MutiItem {

    private int type;

    /**
     * Holds a List when type is 21, otherwise a NewsBean. Readers must cast by type.
     */
    private Object data;

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
