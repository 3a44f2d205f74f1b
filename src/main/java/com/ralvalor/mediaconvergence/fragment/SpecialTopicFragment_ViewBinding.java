/*
 * Looks up five required views of a SpecialTopicFragment inside the given root view and assigns
 * them to the fragment's fields, then nulls them in unbind. The lookups happen at construction, so
 * the fragment can use container, both RecyclerViews, refreshLayout and statusLayout right after
 * binding. Only the first unbind succeeds.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

public class SpecialTopicFragment_ViewBinding implements Unbinder {
  private SpecialTopicFragment target;

  public SpecialTopicFragment_ViewBinding(SpecialTopicFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has a different class; the quoted text
    // names the field in that failure.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.rvMoreVideoList = Utils.findRequiredViewAsType(source, R.id.rv_more_video_list, "field 'rvMoreVideoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SpecialTopicFragment target = this.target;
    // A repeated unbind fails here, since the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binder keeps no link to the
    // fragment afterwards.
    this.target = null;

    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.statusLayout = null;
    target.container = null;
    target.rvMoreVideoList = null;
  }
}
