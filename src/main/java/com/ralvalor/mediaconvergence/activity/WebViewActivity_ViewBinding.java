/*
 * Connects WebViewActivity's fields to views in the inflated layout and wires the close, back and
 * share buttons to the activity's click methods. Each listener is a DebouncingOnClickListener, so
 * a second tap that arrives in quick succession is dropped instead of running the handler twice.
 * unbind nulls the three bound fields and may be called only once.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.RalvalorWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;
    private View titleCloseView;
    private View shareView;
    private View backView;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_title_close, "field 'mTvTitleClose' and method 'onClickClose'");
        // castView throws when the view at this id is not a TextView.
        target.mTvTitleClose = Utils.castView(view, R.id.tv_title_close, "field 'mTvTitleClose'", TextView.class);
        titleCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickClose();
            }
        });
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.zq_webview, "field 'mWebView'", RalvalorWebView.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitleText'", TextView.class);
        // The back button only gets a listener; the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onBackClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_top_share, "method 'onShareClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onShareClick();
            }
        });
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // A second unbind fails here, since the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitleClose = null;
        target.mWebView = null;
        target.mTitleText = null;
    }
}
