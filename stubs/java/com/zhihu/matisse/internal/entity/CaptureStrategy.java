/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.android:matisse), which no registry here serves:
 * the FileProvider authority that shares a new photo with the camera, and the folder it goes in.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final String authority;
    public final String directory;

    public CaptureStrategy(String authority, String directory) {
        this.authority = authority;
        this.directory = directory;
    }
}
