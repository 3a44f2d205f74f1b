/*
 * Formats millisecond durations as clock strings and second-based timestamps as short Chinese
 * relative-time labels.
 */
package com.ralvalor.mediaconvergence.common.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public final class TimeFormatter {
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * 时长格式化
     *
     * @param duration 以毫秒为单位
     * @return 时长字符串
     */
    public static String formatDuration(long duration) {
        // 转换为秒
        duration = duration / 1000;
        // 模60， 取秒
        long second = duration % 60;
        // 除60，并模60，取分
        long minute = duration / 60 % 60;
        // 除3600，取小时
        long hour = duration / 3600;

        // Example: 3,725,000 ms is 3725 s and gives 01:02:05; under an hour the hour field is
        // dropped, so 65,000 ms gives 01:05.
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    public static String formatRelativeTime(long timestamp) {
        // timestamp has to be in seconds, because it is compared with the current time divided by
        // 1000; a future timestamp gives a negative difference and the just-now label.
        long now = System.currentTimeMillis() / 1000;
        long diff = now - timestamp;
        if (diff < 60L) {
            return "刚刚";
        } else {
            // The labels step from minutes below an hour, to hours below a day, to days below
            // 1,296,000 seconds (15 days); anything older gets a fixed label.
            return diff < 3600L ? String.format(Locale.getDefault(), "%d分钟前", new Object[]{diff / 60L}) : (diff < 86400L ? String.format(Locale.getDefault(), "%d小时前", new Object[]{diff / 3600L}) : (diff < 1296000L ? String.format(Locale.getDefault(), "%d天前", new Object[]{diff / 86400L}) : "15天之前"));
        }
    }
}
