/*
 * Holds one list position as a plain mutable int that defaults to 0.
 */
package com.ralvalor.mediaconvergence.bean;

//item 刷新
public class RefreshItem {
    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
