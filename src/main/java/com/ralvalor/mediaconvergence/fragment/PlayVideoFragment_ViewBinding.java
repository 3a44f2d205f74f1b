/*
 * Binds PlayVideoFragment's views: the constructor looks up each required view in source, assigns
 * it to the matching field and gives img_play a debouncing click listener that calls onVideoPlay.
 * unbind nulls those fields, and calling it a second time throws IllegalStateException.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;

public class PlayVideoFragment_ViewBinding implements Unbinder {
    private PlayVideoFragment target;

    private View imgPlayView;

    public PlayVideoFragment_ViewBinding(PlayVideoFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or of the wrong type, naming the field in its
        // message.
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'mRecyclerView'", RecyclerView.class);
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onVideoPlay'");
        target.imgPlay = butterknife.internal.Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
        imgPlayView = view;
        // Butter Knife's debouncing listener lets rapid repeated taps reach onVideoPlay only once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onVideoPlay(clicked);
            }
        });
        target.refreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.ivGuide = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
        target.ctlGuide = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ctl_guide, "field 'ctlGuide'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        PlayVideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail the check above.
        this.target = null;

        target.mRecyclerView = null;
        target.imgPlay = null;
        target.refreshLayout = null;
        target.ivGuide = null;
        target.ctlGuide = null;
    }
}
