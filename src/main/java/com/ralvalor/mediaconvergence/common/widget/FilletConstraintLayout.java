/*
 * A ConstraintLayout that each constructor, on API 21 and above, gives the item_background_shape
 * background and sets to clip its children to their outline. Children are then cut to the
 * background's shape. Below API 21 no background is set and nothing is clipped.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.ralvalor.mediaconvergence.R;

public class FilletConstraintLayout extends ConstraintLayout {

    public FilletConstraintLayout(Context context) {
        super(context);
        initBackground();
    }

    public FilletConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public FilletConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is left entirely to ConstraintLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.item_background_shape);
            setBackground(drawable);
            // Clipping follows the outline supplied by the background drawable set just above.
            setClipToOutline(true);
        }
    }

}
