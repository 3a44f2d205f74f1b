/*
 * Connects a TopicItemViewBinder.TopicItemViewHolder to its background, avatar, title,
 * introduction and divider views by id. unbind clears all five fields once, and a second call
 * throws IllegalStateException.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import butterknife.internal.Utils;

public class TopicItemViewBinder$TopicItemViewHolder_ViewBinding implements Unbinder {
  private TopicItemViewBinder.TopicItemViewHolder target;

  public TopicItemViewBinder$TopicItemViewHolder_ViewBinding(
      TopicItemViewBinder.TopicItemViewHolder target, View source) {
    this.target = target;

    // Both itemBackground and avatar must be MCImageView instances, or the lookup fails with an
    // error naming the field.
    target.itemBackground = Utils.findRequiredViewAsType(source, R.id.item_background, "field 'itemBackground'", MCImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.topic_avatar, "field 'avatar'", MCImageView.class);
    target.tvTopicTitle = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'tvTopicTitle'", TextView.class);
    target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.topic_introduction, "field 'tvIntroduction'", TextView.class);
    // The divider is fetched as a plain View with no type cast, so any view type at dividing_line
    // is accepted.
    target.divdingLine = Utils.findRequiredView(source, R.id.dividing_line, "field 'divdingLine'");
  }

  @Override
  public void unbind() {
    TopicItemViewBinder.TopicItemViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemBackground = null;
    target.avatar = null;
    target.tvTopicTitle = null;
    target.tvIntroduction = null;
    target.divdingLine = null;
  }
}
