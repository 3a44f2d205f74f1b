/*
 * A vertical LinearLayout that shows a text child cut to maxCollapsedLines lines, with a toggle
 * view that expands it; the toggle is hidden when the text fits. After inflation, onFinishInflate
 * finds the text and toggle children by configurable ids and binds the toggle to an
 * ExpandIndicator, either an image button or a text view chosen by an XML attribute. setText lays
 * the text out at full height, then posts collapseCheck, which runs once the line count is known
 * and collapses longer text. toggleClickListener flips the expanded flag and the line limit
 * together, and the three-argument setText first seeds the flag from a SparseBooleanArray keyed by
 * list position.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.R;

/**
 * 可折叠显示的TextView
 */
public class ExpandableTextView extends LinearLayout {
    private static final String TAG = "ExpandableTextView";
    protected View expandToggleView;
    protected TextView contentTextView;
    /**
     * Starts true; only collapseCheck and the toggle listener set it false.
     */
    private boolean expanded = true;

    private ExpandIndicator expandIndicator;
    private int maxCollapsedLines;
    private float animAlphaStart;
    private int position;
    private SparseBooleanArray expandStates;
    /**
     * Set by setText and cleared on the next measure that happens while the view is not GONE.
     */
    private boolean needsRemeasure;
    private boolean clickToExpand;

    private OnExpandStateChangeListener expandStateListener;
    private int contentViewId = R.id.expandable_text;
    private int toggleViewId = R.id.expand_collapse;

    /**
     * When false, no click listeners are attached and onInterceptTouchEvent keeps touches away
     * from the children.
     */
    private boolean expandEnabled = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation == LinearLayout.HORIZONTAL) {
            // Horizontal orientation is rejected; init sets vertical.
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist under these ids inside this layout, since the calls below use
        // them directly.
        contentTextView = findViewById(contentViewId);
        if (clickToExpand && expandEnabled) {
            contentTextView.setOnClickListener(toggleClickListener);
        }

        expandToggleView = findViewById(toggleViewId);
        // The view has to be bound before applyExpandState, which writes to it.
        expandIndicator.bindView(expandToggleView);
        expandIndicator.applyExpandState(expanded);
        if (expandEnabled) {
            expandToggleView.setOnClickListener(toggleClickListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both branches measure the same way; the first also clears needsRemeasure.
        if (needsRemeasure && getVisibility() != GONE) {
            needsRemeasure = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    public void setText(CharSequence charSequence) {
        needsRemeasure = true;
        // Lifting the line limit lets the text lay out at full length, so collapseCheck reads the
        // true line count.
        contentTextView.setMaxLines(Integer.MAX_VALUE);
        contentTextView.setText(charSequence);
        expanded = true;
        // Null or empty text hides the whole view, matching the GONE state set in init.
        this.setVisibility(TextUtils.isEmpty(charSequence) ? GONE : VISIBLE);
        // Any earlier pending check is removed so only one collapseCheck runs for the latest text.
        contentTextView.removeCallbacks(collapseCheck);
        // Posting defers the check until after the text view has laid out the new text, when
        // getLineCount is meaningful.
        contentTextView.post(collapseCheck);
    }

    public void setText(CharSequence charSequence,
                        SparseBooleanArray expandStates, int position) {
        this.expandStates = expandStates;
        this.position = position;
        // A position with no stored entry counts as expanded; the array itself must be non-null.
        boolean expanded = expandStates.get(position, true);
        clearAnimation();
        this.expanded = expanded;
        expandIndicator.applyExpandState(this.expanded);
        setText(charSequence);
    }

    public TextView getTextView() {
        return contentTextView;

    }

    public CharSequence getText() {
        // Before inflation finishes there is no text view, so an empty string is returned.
        if (contentTextView == null) {
            return "";
        }
        return contentTextView.getText();
    }

    private Runnable collapseCheck = () -> {
        expandToggleView.setVisibility(GONE);

        // With the default of 8, text of 8 lines leaves the toggle hidden, while 9 lines collapses
        // to 8 and shows the toggle.
        if (contentTextView.getLineCount() <= maxCollapsedLines) {
            return;
        }

        if (expanded) {
            contentTextView.setMaxLines(maxCollapsedLines);
            expanded = false;
            expandIndicator.applyExpandState(expanded);
        }
        expandToggleView.setVisibility(VISIBLE);
    };


    private OnClickListener toggleClickListener = v -> {
        // A hidden toggle means the text fits, so clicks, including ones on the text, do nothing.
        if (expandToggleView.getVisibility() != VISIBLE) {
            return;
        }
        expanded = !expanded;
        if (expanded) {
            contentTextView.setMaxLines(Integer.MAX_VALUE);
        } else {
            contentTextView.setMaxLines(maxCollapsedLines);
        }
        expandIndicator.applyExpandState(expanded);
    };

    private void init(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ExpandableTextView);
        // Defaults are 8 collapsed lines, expansion enabled, 0.7 alpha, the two standard child
        // ids, and text-click toggling on.
        maxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8);
        expandEnabled = typedArray.getBoolean(R.styleable.ExpandableTextView_expandEnabled, true);
        animAlphaStart = typedArray.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);
        contentViewId = typedArray.getResourceId(R.styleable.ExpandableTextView_expandableTextId, R.id.expandable_text);
        toggleViewId = typedArray.getResourceId(R.styleable.ExpandableTextView_expandCollapseToggleId, R.id.expand_collapse);
        clickToExpand = typedArray.getBoolean(R.styleable.ExpandableTextView_expandToggleOnTextClick, true);
        // The indicator is created here, before any child exists; onFinishInflate binds it to the
        // toggle view.
        expandIndicator = createExpandIndicator(typedArray);
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // The view stays GONE until setText receives non-empty text.
        setVisibility(GONE);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true when expansion is disabled keeps every touch from reaching the children.
        return !expandEnabled;
    }


    private static ExpandIndicator createExpandIndicator(TypedArray a) {
        // 0, the default, builds an image indicator and 1 a text indicator; the same two
        // attributes are read as drawables or strings, and any other value throws.
        int expandType = a.getInt(R.styleable.ExpandableTextView_expandToggleType, 0);
        switch (expandType) {
            case 0:
                Drawable expandDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandIndicator);
                Drawable collapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseIndicator);
                return new ImageIndicator(expandDrawable, collapseDrawable);
            case 1:
                String expandText = a.getString(R.styleable.ExpandableTextView_expandIndicator);
                String collapseText = a.getString(R.styleable.ExpandableTextView_collapseIndicator);
                return new TextIndicator(expandText, collapseText);
            default:
                throw new IllegalStateException("Must be of enum: " +
                        "ExpandableTextView_expandToggleType, one of EXPAND_INDICATOR_IMAGE_BUTTON or " +
                        "EXPAND_INDICATOR_TEXT_VIEW.");
        }


    }


    @SuppressWarnings({"UnusedDeclaration", "EmptyMethod", "unused"})
    public interface OnExpandStateChangeListener {
    }

    /**
     * bindView must run before applyExpandState; true shows the expand resource and false the
     * collapse resource.
     */
    interface ExpandIndicator {
        void bindView(View view);

        void applyExpandState(boolean expanded);
    }

    static final class TextIndicator implements ExpandIndicator {
        private final String expandText;
        private final String collapseText;
        private TextView textView;

        public TextIndicator(String expand,
                             String collapseText) {
            this.expandText = expand;
            this.collapseText = collapseText;
        }

        @Override
        public final void applyExpandState(boolean isExpanded) {
            textView.setText(isExpanded ? expandText : collapseText);
        }

        @Override
        public final void bindView(View view) {
            // The toggle view must be a TextView, otherwise the cast throws.
            textView = ((TextView) view);
        }
    }

    static final class ImageIndicator implements ExpandIndicator {
        private final Drawable expandDrawable;
        private final Drawable collapseDrawable;
        private ImageButton imageButton;

        public ImageIndicator(Drawable expandDrawable,
                              Drawable collapseDrawable) {
            this.expandDrawable = expandDrawable;
            this.collapseDrawable = collapseDrawable;
        }

        @Override
        public final void applyExpandState(boolean isExpanded) {
            imageButton.setImageDrawable(isExpanded ? expandDrawable : collapseDrawable);
        }

        @Override
        public final void bindView(View view) {
            // The toggle view must be an ImageButton, otherwise the cast throws.
            imageButton = ((ImageButton) view);
        }
    }
}
