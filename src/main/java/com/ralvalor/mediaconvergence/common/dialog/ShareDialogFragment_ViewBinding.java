/*
 * Connects the share dialog fragment to its inflated layout. It assigns the share row, the
 * extra-action row and that row's container to the fragment's fields, and forwards taps on the
 * cancel view to onCancelClick. The fragment binds this in onCreateDialog, before it fills either
 * row. unbind clears only the three view fields and works once; a second call throws
 * IllegalStateException.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class ShareDialogFragment_ViewBinding implements Unbinder {
    private ShareDialogFragment target;

    private View cancelView;

    public ShareDialogFragment_ViewBinding(final ShareDialogFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.otherFun = Utils.findRequiredViewAsType(source, R.id.other_fun, "field 'otherFun'", RecyclerView.class);
        target.llOther = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'llOther'", LinearLayout.class);
        // A layout without the cancel id fails here, and the handler's name goes into the error
        // message.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        cancelView = view;
        // The debouncing listener drops a tap that arrives before the previous one has been
        // handled, so a quick double tap dismisses only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ShareDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.otherFun = null;
        target.llOther = null;
    }
}
