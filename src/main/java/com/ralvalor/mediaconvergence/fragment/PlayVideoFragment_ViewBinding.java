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

        target.mRecyclerView = butterknife.a.b.a(source, R.id.rcv_list, "field 'mRecyclerView'", RecyclerView.class);
        // img_play is looked up once and used both for the imgPlay field and as the click target,
        // so it must be an ImageView.
        View view = butterknife.a.b.a(source, R.id.img_play, "field 'imgPlay' and method 'onVideoPlay'");
        target.imgPlay = butterknife.a.b.b(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
        // The reference is kept so the click listener can be removed when the binding is released.
        imgPlayView = view;
        view.setOnClickListener(new butterknife.a.a() {
            @Override
            public void a(View clicked) {
                target.onVideoPlay(clicked);
            }
        });
        target.refreshLayout = butterknife.a.b.a(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.ivGuide = butterknife.a.b.a(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
        target.ctlGuide = butterknife.a.b.a(source, R.id.ctl_guide, "field 'ctlGuide'", ConstraintLayout.class);
    }
}
