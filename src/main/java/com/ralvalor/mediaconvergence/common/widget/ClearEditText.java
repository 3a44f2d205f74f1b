/*
 * An edit text that shows a clear icon as its right compound drawable while it is focused and
 * holds text; a tap on the icon empties the field and calls an OnClearListener. The view registers
 * itself as its own touch, focus and text-change listener in init. The public setOnTouchListener
 * and setOnFocusChangeListener overrides only store outside listeners, which onTouch and
 * onFocusChange forward to, so callers can still listen without displacing the clear logic. The
 * drawable's own visible flag records whether the icon is showing, and onTouch reads it to decide
 * whether a touch lands on the icon.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

/**
 * 带有清除内容按钮的编辑框
 */
public class ClearEditText extends AppCompatEditText
        implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    private Drawable clearIcon;
    private OnClearListener clearListener;
    /**
     * Outside listeners are kept here rather than registered, because this view occupies the real
     * listener slots itself.
     */
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnTouchListener touchListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear_edit);
        // Both sides use the intrinsic height, so the icon is drawn as a square.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // These must be super calls: the overridden setters only store a listener for forwarding,
        // so calling them here would never register this view.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setPadding(getPaddingLeft(), getPaddingTop(),
                getPaddingRight() + ScreenUtils.dpToPx(10.0F), getPaddingBottom());
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only when there is text; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int x = (int) event.getX();
        // The hit test covers the strip just left of the right padding, e.g. width 300, padding 30
        // and icon width 24 count any x above 246.
        if (clearIcon.isVisible()
                && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Every event inside the icon strip is consumed, but only ACTION_UP clears the field,
            // so the forwarded listener never sees DOWN or MOVE events there.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
            return true;
        }
        // With no outside listener this returns false, letting normal editing handle the touch.
        return touchListener != null && touchListener.onTouch(v, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only while focused, so text set on an unfocused field does not reveal the icon.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        final Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
                visible ? clearIcon : null, compoundDrawables[3]);
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public interface OnClearListener {
        void onClear();
    }
}
