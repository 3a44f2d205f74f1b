/*
 * Styles and handles taps on agreement links in text. On tap it opens WebViewActivity with sharing
 * turned off, a URL built from GlobalConfig's H5 host plus the customId query parameter, and a
 * title from string resources. The flag chosen at construction decides between the user-agreement
 * page and the privacy page.
 */
package com.ralvalor.mediaconvergence.common;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.WebViewActivity;

/**
 * Description:给文本中需要有特殊点击事件的文字加点击事件
 */
public final class LinkSpan extends ClickableSpan {

  /**
   * true selects the user agreement and false selects the privacy page; the constructor always
   * overwrites this default.
   */
  boolean isUserAgreement = true;

  public LinkSpan(boolean isUserAgreement) {
    this.isUserAgreement = isUserAgreement;
  }

  /**
   * description 给超文本文字设置颜色
   *
   * @param ds 需要设置颜色的地方
   */
  @Override
  public void updateDrawState(TextPaint ds) {
    ds.setColor(Color.parseColor("#FF265D"));
  }

  /**
   * description 点击出发的事件
   *
   * @param widget 需要被设置点击事件超文本位置
   */
  @Override
  public void onClick(View widget) {
    Intent intent = new Intent();
    intent.setClass(widget.getContext(), WebViewActivity.class);
    intent.putExtra("showShare", false);
    // The privacy page and its title go together in this branch; the agreement page and its title
    // go in the else branch.
    if (!isUserAgreement) {
      intent.putExtra("url",
          GlobalConfig.getH5Host() + "/agreement/privacy.html?customId="
              + GlobalConfig.customId);
      intent.putExtra("title", widget.getContext().getString(R.string.privacy_rule));
    } else {
      intent.putExtra("url",
          GlobalConfig.getH5Host() + "/agreement/index.html?customId="
              + GlobalConfig.customId);
      intent.putExtra("title", widget.getContext().getString(R.string.user_rule));
    }
    widget.getContext().startActivity(intent);
  }
}
