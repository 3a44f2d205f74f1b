/*
 * Wires the publish popup's two clickable views to handler methods on the target when it is built
 * from the inflated source view. Each click goes through a debouncing listener. unbind only drops
 * the target reference.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class PublishPopupWindow_ViewBinding implements Unbinder {
  private PublishPopupWindow target;

  public PublishPopupWindow_ViewBinding(PublishPopupWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, so the popup layout must contain
    // both views.
    view = Utils.findRequiredView(source, R.id.tv_publish_dynamic, "method 'onPublishDynamic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onPublishDynamic(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_video, "method 'onRecordVideoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onRecordVideoClick(v);
      }
    });
  }

  public void unbind() {
    target = null;
  }
}
