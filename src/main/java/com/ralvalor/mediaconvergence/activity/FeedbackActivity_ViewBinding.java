/*
 * Attaches FeedbackActivity's two EditText fields and its submit button to views found under
 * source, and undoes this in unbind. The constructor throws if a required view is missing or has
 * the wrong type. unbind may run only once; a second call throws IllegalStateException.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

/**
 * Binds FeedbackActivity's content and contact fields and its submit click.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View submitView;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
        // The button is kept in a field because unbind has to detach its listener later.
        submitView = Utils.findRequiredView(source, R.id.bt_submit, "method 'onSubmitClick'");
        // The debouncing listener drops a second tap in the same frame, which helps stop feedback
        // from being sent twice.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
        target.etContact = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
