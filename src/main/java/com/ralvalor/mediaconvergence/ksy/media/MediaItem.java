package com.ralvalor.mediaconvergence.ksy.media;

/**
 * One video on the device, as MediaLoadTask finds it.
 */
public final class MediaItem {
    /**
     * The video file.
     */
    public String path;
    /**
     * A thumbnail file on disk, or null until MediaProcessor has made one.
     */
    public String thumbnailPath;
    /**
     * The folder the video is in, numbered in the order the folders were first met.
     */
    public int groupId;
    /**
     * The video's place in its folder.
     */
    public int index;
    /**
     * Length in milliseconds; 0 when MediaStore does not know it.
     */
    public int duration;
}
