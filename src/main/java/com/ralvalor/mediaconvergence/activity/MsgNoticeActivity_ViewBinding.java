/*
 * Fills MsgNoticeActivity's three view fields from the source view and clears them again in
 * unbind. findRequiredViewAsType fails when a view is missing or is not of the stated class.
 * unbind throws if it is called a second time.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

public class MsgNoticeActivity_ViewBinding implements Unbinder {
    private MsgNoticeActivity target;

    public MsgNoticeActivity_ViewBinding(MsgNoticeActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
    }

    @Override
    public void unbind() {
        MsgNoticeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the activity no longer holds the views after unbinding.
        target.mRecyclerView = null;
        target.refreshLayout = null;
        target.statusLayout = null;
    }
}
