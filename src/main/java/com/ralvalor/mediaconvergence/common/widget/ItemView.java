/*
 * A row view that inflates group_item_layout into itself and fills its TextView's text and left
 * icon from the itemText and itemIcon attributes. ButterKnife binds tvItemText right after
 * inflation, so the view exists before any attribute is applied.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;

@SuppressWarnings({"unused","WeakerAccess"})
public class ItemView extends ConstraintLayout {

    @BindView(R.id.tv_item_text)
    TextView tvItemText;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.group_item_layout, this, true);
        ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        CharSequence text = typedArray.getText(R.styleable.ItemView_itemText);
        // Missing or empty text leaves whatever text the inflated layout defines.
        if (!TextUtils.isEmpty(text)) {
            tvItemText.setText(text);
        }
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.ItemView_itemIcon);
        if (leftDrawable != null) {
            // The drawable keeps its intrinsic size, and the top, right and bottom slots are set
            // to null.
            tvItemText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
        // The TypedArray is recycled once both attributes have been read.
        typedArray.recycle();
    }
}
