/*
 * A RecyclerView that sizes itself from its FlowLayoutManager. An EXACTLY spec is kept as given.
 * Otherwise the width is the screen width and the height is the manager's total content height
 * plus vertical padding.
 */
package com.library.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NestedRecyclerView extends RecyclerView {
    public NestedRecyclerView(Context context){
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public NestedRecyclerView(Context context, AttributeSet attributeSet, int defStyle){
        super(context,attributeSet,defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The normal RecyclerView measure runs first; setMeasuredDimension below then replaces its
        // result.
        super.onMeasure(widthSpec, heightSpec);
        // This cast requires a FlowLayoutManager, and any other layout manager throws
        // ClassCastException.
        FlowLayoutManager flowLayoutManager = (FlowLayoutManager) getLayoutManager();
        int width, height;
        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : getContext().getResources().getDisplayMetrics().widthPixels;
        // AT_MOST limits are ignored. For example, AT_MOST 1000 with total height 300 and padding
        // 8+8 gives 316, and content taller than 1000 would exceed the limit.
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : flowLayoutManager.getTotalHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
