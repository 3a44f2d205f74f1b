/*
 * Shared codes reported by the short-video SDK: a version string, negative error codes, and
 * positive state or info codes for preview and composing.
 */
package com.ksyun.media.shortvideo.utils;

public class ShortVideoConstants {
    public static final String SHORTVIDEO_VERSION = "2.2.4.1";

    public static final int SHORTVIDEO_ERROR_SDK_AUTHFAILED = -1;
    public static final int SHORTVIDEO_ERROR_PUBLISHER_FAILED = -5;
    public static final int SHORTVIDEO_ERROR_DECODER_ERROR = -6;


    /**
     * -4 here and SHORTVIDEO_COMPOSE_ABORTED's 4 differ only by sign, so callers must keep the
     * sign.
     */
    public static final int SHORTVIDEO_EDIT_PREVIEW_PLAYER_ERROR = -4;
    public static final int SHORTVIDEO_EDIT_PREVIEW_PLAYER_INFO = 6;
    public static final int SHORTVIDEO_EDIT_PREPARED = 1;
    public static final int SHORTVIDEO_COMPOSE_START = 2;
    public static final int SHORTVIDEO_COMPOSE_FINISHED = 3;
    public static final int SHORTVIDEO_COMPOSE_ABORTED = 4;
    /**
     * Values are not in line order: title start is 7 and tail start is 8.
     */
    public static final int SHORTVIDEO_COMPOSE_TAIL_STARTED = 8;
    public static final int SHORTVIDEO_COMPOSE_TITLE_STARTED = 7;
    public static final int SHORTVIDEO_EDIT_PREVIEW_ONE_LOOP_END = 9;

    /**
     * Compose errors fill -4000 down to -4006, clear of the small codes above.
     */
    public static final int SHORTVIDEO_ERROR_COMPOSE_FAILED_UNKNOWN = -4000;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_OPEN_FAILED = -4001;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_WRITE_FAILED = -4002;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_CLOSE_FAILED = -4003;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_FORMAT_NOT_SUPPORTED = -4004;
    public static final int SHORTVIDEO_ERROR_COMPOSE_FILE_TITLE_OR_TAIL_FAILED = -4005;
    public static final int SHORTVIDEO_ERROR_EDIT_FEATURE_NOT_SUPPORTED = -4006;
}
