/*
 * Finds the back button in the activity's layout and routes its clicks to onBackClick; unbind
 * removes that listener and releases the view.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class PlayVideoActivity_ViewBinding implements Unbinder {
    private PlayVideoActivity target;

    private View backView;

    public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
        this.target = target;

        View view;
        // Throws if iv_back is missing from source.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PlayVideoActivity target = this.target;
        // A second unbind throws here, before the listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        backView.setOnClickListener(null);
        backView = null;
    }
}
