package com.ralvalor.mediaconvergence.common.util;

import java.util.Locale;

public final class TimeFormatter {
    /**
     * timestamp is in seconds; under a minute, minutes, hours, then days up to 15 days (1296000
     * s), and a fixed label beyond that.
     */
    public static String formatRelativeTime(long timestamp) {
        long now = System.currentTimeMillis() / 1000;
        long diff = now - timestamp;
        if (diff < 60L) {
            return "刚刚";
        } else {
            return diff < 3600L ? String.format(Locale.getDefault(), "%d分钟前", new Object[]{diff / 60L}) : (diff < 86400L ? String.format(Locale.getDefault(), "%d小时前", new Object[]{diff / 3600L}) : (diff < 1296000L ? String.format(Locale.getDefault(), "%d天前", new Object[]{diff / 86400L}) : "15天之前"));
        }
    }
}
