/*
 * Maps a file's extension to a mime type and checks whether that type is one of the four accepted
 * video types (mp4, m4v, 3gpp, quicktime). isSupportedFile chains the two checks, and deleteFile
 * removes only plain files.
 */
package com.ksyun.media.shortvideo.utils;

import java.io.File;
import java.util.Locale;

/**
 * Mime types by file extension, and which files the editor takes (mp4, 3gpp or mov).
 */
public class FileUtils {
    public static final String MIME_TYPE_MP4 = "video/mp4";
    public static final String MIME_TYPE_EXT_MP4 = "video/x-m4v";
    public static final String MIME_TYPE_3GPP = "video/3gpp";
    public static final String MIME_TYPE_MOV = "video/quicktime";
    public static final String MIME_TYPE_GIF = "image/gif";
    public static final String MIME_TYPE_UNKNOWN = "application/octet-stream";

    /**
     * Never null: a name without a known extension gives MIME_TYPE_UNKNOWN.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, and it is lower-cased in Locale.US so the match
        // does not depend on the device language. For example, "Clip.Final.MOV" gives "mov", while
        // a name with no dot, or one ending in a dot, gives "" and falls to the default.
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        switch (extension) {
            case "mp4":
                return MIME_TYPE_MP4;
            case "m4v":
                return MIME_TYPE_EXT_MP4;
            case "3gp":
            case "3gpp":
                return MIME_TYPE_3GPP;
            case "mov":
                return MIME_TYPE_MOV;
            case "gif":
                return MIME_TYPE_GIF;
            default:
                return MIME_TYPE_UNKNOWN;
        }
    }

    /**
     * GIF has a mime type of its own but is left out here, so isSupportedFile("a.gif") is false.
     */
    public static boolean isSupportedMimeType(String mimeType) {
        return MIME_TYPE_MP4.equals(mimeType) || MIME_TYPE_EXT_MP4.equals(mimeType)
                || MIME_TYPE_3GPP.equals(mimeType) || MIME_TYPE_MOV.equals(mimeType);
    }

    public static boolean isSupportedFile(String path) {
        return isSupportedMimeType(getMimeType(new File(path)));
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false, and because of && no delete is attempted on
        // them.
        return file.isFile() && file.delete();
    }
}
