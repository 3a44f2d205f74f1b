/*
 * Binds SelectTopicActivity's list, refresh layout and status view fields to views found by id
 * under the source view, and nulls them on unbind. findRequiredViewAsType throws, naming the
 * field, when a view is absent or has the wrong type. A second unbind throws because the first
 * clears the target reference.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

public class SelectTopicActivity_ViewBinding implements Unbinder {
    private SelectTopicActivity target;

    public SelectTopicActivity_ViewBinding(SelectTopicActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectTopicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.statusLayout = null;
    }
}
