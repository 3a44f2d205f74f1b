/*
 * Colours a topic in text and, when it is tapped, opens TopicDetailsActivity with the topic name
 * passed as the "title" extra.
 */
package com.ralvalor.mediaconvergence.common;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralvalor.mediaconvergence.activity.TopicDetailsActivity;

/**
 * Description:给话题文字加点击事件的类
 */
public final class HashtagSpan extends ClickableSpan {

  private String topicName;

  /**
   * description 构造
   *
   * @param spanName 带首尾标记的话题名字
   */
  public HashtagSpan(String spanName) {
    // Drops the first and last characters, which are the wrapping marks; for example, "#news#"
    // becomes "news". Input shorter than two characters makes substring throw.
    this.topicName = spanName.substring(1, spanName.length() - 1);
  }

  /**
   * description 给超文本文字设置颜色
   *
   * @param ds 需要设置颜色的地方
   */
  @Override
  public void updateDrawState(TextPaint ds) {
    // Only the text colour is set, because the superclass method is not called.
    ds.setColor(Color.parseColor("#628499"));
  }

  /**
   * description 点击出发的事件
   *
   * @param widget 需要被设置点击事件超文本位置
   */
  @Override
  public void onClick(View widget) {
    Intent intent = new Intent();
    intent.putExtra("title", topicName);
    intent.setClass(widget.getContext(), TopicDetailsActivity.class);
    widget.getContext().startActivity(intent);
  }
}
