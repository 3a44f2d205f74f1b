/*
 * ButterKnife binding created by ButterKnife.bind in FilterBeautyDialog.onCreateView. The
 * constructor fills the dialog's @BindView fields from the inflated root and wires the two tab
 * views to onViewClick. unbind clears those fields again. Every lookup is required, so a layout
 * that lacks any of these ids fails at bind time rather than leaving a null field.
 */
package com.ralvalor.mediaconvergence.ksy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class FilterBeautyDialog_ViewBinding implements Unbinder {
    private FilterBeautyDialog target;

    private View beautyItemView;
    private View filterItemView;

    public FilterBeautyDialog_ViewBinding(FilterBeautyDialog target, View source) {
        this.target = target;

        target.mFilterOriginImage = Utils.findRequiredViewAsType(source, R.id.iv_filter_origin, "field 'mFilterOriginImage'", ImageView.class);
        target.mFilterOriginText = Utils.findRequiredViewAsType(source, R.id.tv_filter_origin, "field 'mFilterOriginText'", TextView.class);
        target.mBeautyOriginalView = Utils.findRequiredViewAsType(source, R.id.iv_beauty_origin, "field 'mBeautyOriginalView'", ImageView.class);
        target.mBeautyOriginalText = Utils.findRequiredViewAsType(source, R.id.tv_beauty_origin, "field 'mBeautyOriginalText'", TextView.class);
        target.beautyChoose = Utils.findRequiredViewAsType(source, R.id.beauty_choose, "field 'beautyChoose'", ViewGroup.class);
        target.filterChoose = Utils.findRequiredViewAsType(source, R.id.filter_choose, "field 'filterChoose'", ViewGroup.class);
        target.mFilterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_recyclerView, "field 'mFilterRecyclerView'", RecyclerView.class);
        target.mBeautyRecyclerView = Utils.findRequiredViewAsType(source, R.id.beauty_recyclerView, "field 'mBeautyRecyclerView'", RecyclerView.class);

        // DebouncingOnClickListener drops further clicks until the main thread has moved on, so a
        // rapid double tap on a tab calls onViewClick once.
        View beautyView = Utils.findRequiredView(source, R.id.item_beauty, "method 'onViewClick'");
        this.beautyItemView = beautyView;
        beautyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onViewClick(view);
            }
        });

        View filterView = Utils.findRequiredView(source, R.id.item_filter, "method 'onViewClick'");
        this.filterItemView = filterView;
        filterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onViewClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        FilterBeautyDialog target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared. The click listeners set in the constructor stay
        // attached to the views.
        target.mFilterOriginImage = null;
        target.mFilterOriginText = null;
        target.mBeautyOriginalView = null;
        target.mBeautyOriginalText = null;
        target.beautyChoose = null;
        target.filterChoose = null;
        target.mFilterRecyclerView = null;
        target.mBeautyRecyclerView = null;
    }
}
