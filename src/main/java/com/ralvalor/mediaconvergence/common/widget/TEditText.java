/*
 * An EditText that colours every #topic# run in its text. A TextWatcher runs after each edit: it
 * reports the new length to the optional count listener, then removes itself while it refreshes.
 * The refresh strips the colour spans it added last time and adds fresh ones for each match of the
 * topic pattern, then the watcher is re-added. insertTopic wraps a name in # characters and
 * inserts it at the cursor, which goes through the same watcher.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralvalor.mediaconvergence.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1、支持根据#显示topic颜色
 */
public class TEditText extends AppCompatEditText {

    private CountChangedListener countListener;

    public interface CountChangedListener {
        void onCountChanged(int length);
    }

    private int textColor;
    private int backgroundColor;
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FF8C00");
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#FFDEAD");
    /**
     * Matches a # followed by one or more non-# characters and a closing #. For example, "a #x# b
     * #y#" yields "#x#" and "#y#", "##" yields nothing, and "#a#b#" yields only "#a#".
     */
    Pattern topicPattern = Pattern.compile("#[^#]+#");
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (countListener != null) {
                countListener.onCountChanged(s.toString().length());
            }
            removeTextChangedListener(watcher);
            refreshEditTextUI(s.toString());
            addTextChangedListener(watcher);
        }
    };
    /**
     * Holds the spans added by the last refresh, so the next refresh removes exactly these and
     * leaves other spans in the text alone.
     */
    private List<ForegroundColorSpan> spans = new ArrayList<>();

    public TEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public TEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the topic colours from XML attributes and falls back to the defaults when they are
        // unset; recycle releases the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TEditText);
        backgroundColor = a.getColor(R.styleable.TEditText_topicBackgroundColor, DEFAULT_BACKGROUND_COLOR);
        textColor = a.getColor(R.styleable.TEditText_topicTextColor, DEFAULT_TEXT_COLOR);
        a.recycle();
        registerWatcher();
    }

    /**
     * An instance created in code has no attributes, so it takes the default colours.
     */
    public TEditText(Context context) {
        super(context);
        textColor = DEFAULT_TEXT_COLOR;
        backgroundColor = DEFAULT_BACKGROUND_COLOR;
        registerWatcher();
    }

    private void registerWatcher() {
        addTextChangedListener(watcher);
    }

    public final void insertTopic(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        // getSelectionStart returns -1 when there is no cursor, and the insert is skipped in that
        // case.
        int selectionStart = getSelectionStart();
        Editable editable = getText();
        if (selectionStart >= 0 && editable != null) {
            // For example, the topic "news" becomes "#news#".
            String mTopic = String.format(Locale.getDefault(), "#%s#", topic);
            editable.insert(selectionStart, mTopic);
            setSelection(getSelectionStart());
        }
    }

    /**
     * Returns an empty string rather than null when there is no Editable.
     */
    public String getContent() {
        if (getText() == null) {
            return "";
        }
        return getText().toString();
    }

    private void refreshEditTextUI(String content) {
        Log.d("TEditText", "refreshEditTextUI " + content);
        Editable editable = getText();
        if (editable == null) {
           return;
        }
        for (ForegroundColorSpan o : spans) {
            editable.removeSpan(o);
        }
        spans.clear();
        // Matching runs on the string copy passed in from the watcher, which has the same
        // characters as the Editable, so the indices found line up with it.
        Matcher matcher = topicPattern.matcher(content);
        int findPosition = 0;
        while (matcher.find()) {
            String group = matcher.group();
            Log.d("TEditText", "group :" + group);
            // Searching from the end of the previous match finds where this match starts. For "#a#
            // and #a#", the first search from 0 gives 0, findPosition then becomes 3, and the
            // second search gives 8.
            findPosition = content.indexOf(group, findPosition);
            Log.d("TEditText", "findPosition :" + findPosition);
            if (findPosition != -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(textColor);
                // EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge out of the span; the
                // next refresh re-matches the text anyway.
                editable.setSpan(span, findPosition, group.length() + findPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spans.add(span);
                findPosition += group.length();
            }
        }
    }

    /**
     * Replaces any earlier count listener; passing null stops length reports.
     */
    public void setListener(CountChangedListener countListener) {
        this.countListener = countListener;
    }

}
