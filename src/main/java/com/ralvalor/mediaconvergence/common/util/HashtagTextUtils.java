/*
 * Turns post and search text into styled text. toHighlightHtml recolours em-tagged terms through
 * HTML, containsHashtag tests for a #…# tag, and highlightHashtags attaches a HashtagSpan to each
 * tag it finds.
 */
package com.ralvalor.mediaconvergence.common.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.ralvalor.mediaconvergence.common.HashtagSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class HashtagTextUtils {
    public static Spanned toHighlightHtml(String s) {
        // 使用正则表达式来替换<em>
        String beforeSearch = "<em>";
        String afterSearch = "</em>";
        String beforeReplace = "<font color=\"#FC4C27\">";
        String afterReplace = "</font>";
        // replaceAll takes regex patterns, but these tags contain no special characters and so
        // match literally. Every em pair becomes a font tag with a fixed colour before
        // Html.fromHtml parses the text.
        s = s.replaceAll(beforeSearch, beforeReplace).replaceAll(afterSearch, afterReplace);

        return Html.fromHtml(s);
    }

    /**
     * A tag is a #, then one or more non-# characters, then a #. "##" does not match, and in
     * "#a#b#" only "#a#" matches.
     */
    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#[^#]+#");

    public static boolean containsHashtag(String s) {
        Matcher matcher = HASHTAG_PATTERN.matcher(s);
        return matcher.find();
    }

    public static SpannableStringBuilder highlightHashtags(String s) {
        Matcher matcher = HASHTAG_PATTERN.matcher(s);
        SpannableStringBuilder spannable = new SpannableStringBuilder(s);
        int start = 0;
        while (matcher.find()) {
            String v = matcher.group();
            // hashtagged: #...#
            int pos = s.indexOf(v, start); // 当有两个标签相同时，不重复计算位置
            spannable.setSpan(new HashtagSpan(v), pos, pos + v.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = pos + v.length();
        }
        return spannable;
    }
}
