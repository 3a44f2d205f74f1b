/*
 * Connects PublishDynamicActivity to its layout. The constructor looks up required views by id,
 * stores three of them in the activity's fields and wires the publish, cancel and select-topic
 * clicks to the activity's handler methods. unbind releases those fields and can succeed only once
 * per binding.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.TEditText;

public class PublishDynamicActivity_ViewBinding implements Unbinder {
  private PublishDynamicActivity target;

  private View tvPublishView;

  private View tvCancelView;

  private View tvSelectTopicView;

  public PublishDynamicActivity_ViewBinding(final PublishDynamicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the message text names the field
    // and method involved.
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onPublishClick'");
    target.tvPublish = Utils.castView(view, R.id.tv_publish, "field 'tvPublish'", TextView.class);
    tvPublishView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of clicks starts only one
    // publish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublishClick(v);
      }
    });
    target.etPublishContent = Utils.findRequiredViewAsType(source, R.id.et_publish_content, "field 'etPublishContent'", TEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_topic, "method 'onSelectTopic'");
    tvSelectTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTopic(v);
      }
    });
  }

  @Override
  public void unbind() {
    PublishDynamicActivity target = this.target;
    // A second unbind call fails here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the click listeners stay on the views.
    target.tvPublish = null;
    target.etPublishContent = null;
    target.recyclerView = null;
  }
}
