/*
 * Assigns FansFollowActivity's three annotated view fields from source by id, and unbind clears
 * them again. No click listeners are bound, so unbind only nulls the fields. A second unbind call
 * throws IllegalStateException.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

public class FansFollowActivity_ViewBinding implements Unbinder {
  private FansFollowActivity target;

  public FansFollowActivity_ViewBinding(FansFollowActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
  }

  @Override
  public void unbind() {
    FansFollowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.statusLayout = null;
  }
}
