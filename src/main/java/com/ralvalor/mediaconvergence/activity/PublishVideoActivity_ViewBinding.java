/*
 * Attaches PublishVideoActivity's title field, cover image and publish button, and sends clicks on
 * the cover and the button to onCoverClick and onPublishClick. The cover and the button are each
 * both a field and a click target, so each is found once, cast to its type and kept for unbind.
 * unbind clears the three fields and detaches both listeners, and a second call throws
 * IllegalStateException.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

/**
 * Binds PublishVideoActivity's title field, cover and publish button with their clicks.
 */
public class PublishVideoActivity_ViewBinding implements Unbinder {
    private PublishVideoActivity target;

    private View coverView;

    private View publishView;

    public PublishVideoActivity_ViewBinding(final PublishVideoActivity target, View source) {
        this.target = target;

        // One local variable is reused for both lookups that are a field and a click target at
        // once.
        View view;
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_cover, "field 'ivCover' and method 'onCoverClick'");
        // castView throws if the view under this id is not an ImageView, and the message names the
        // field.
        target.ivCover = Utils.castView(view, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        coverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCoverClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_publish, "field 'btPublish' and method 'onPublishClick'");
        target.btPublish = Utils.castView(view, R.id.bt_publish, "field 'btPublish'", Button.class);
        publishView = view;
        // Debouncing drops a second tap in the same frame, alongside the button being disabled
        // inside onPublishClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPublishClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PublishVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etTitle = null;
        target.ivCover = null;
        target.btPublish = null;

        coverView.setOnClickListener(null);
        coverView = null;
        publishView.setOnClickListener(null);
        publishView = null;
    }
}
