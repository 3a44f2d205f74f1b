/*
 * Shortens counts of 10000 or more into units of ten thousand followed by a caller-given suffix,
 * keeping at most one truncated decimal.
 */
package com.ralvalor.mediaconvergence.common.util;

import java.math.BigDecimal;

public final class NumberFormatter {
    public static String formatCount(int count, String suffix) {
        String result;
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            float f = (float)((double) count / 10000.0);
            boolean wholeNumber;
            double value;
            value = (double)f;
            // Counts from 1,000,000 up, and exact multiples of 10000, are rounded to a whole
            // number: 1,234,567 gives 123 and 20000 gives 2.
            if (!(value >= 100.0) && count % 10000 != 0) {
                wholeNumber = false;
            } else {
                wholeNumber = true;
            }

            if (wholeNumber) {
                result = Math.round(f) + suffix;
            } else {
                // Otherwise the decimal is cut, not rounded: 12345 gives 1.2, while 10050 gives
                // 1.0 and falls back to 1.
                result = String.valueOf(new BigDecimal(count).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN));
                if (result.endsWith(".0")) {
                    result = Math.round(f) + suffix;
                } else {
                    result = result + suffix;
                }
            }
            return result;
        }
    }
}
