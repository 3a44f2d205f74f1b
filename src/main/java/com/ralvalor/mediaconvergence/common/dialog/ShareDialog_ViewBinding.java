/*
 * Binds a ShareDialog's share row, extra-action row and that row's container from the source view
 * into the dialog's fields. It also routes cancel taps to the dialog's onCancelClick. The view ids
 * are the same ones the fragment binding uses. unbind releases the target and the three view
 * fields on its first call and throws IllegalStateException on any later call.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class ShareDialog_ViewBinding implements Unbinder {

    private ShareDialog target;

    private View cancelView;

    public ShareDialog_ViewBinding(final ShareDialog target, View source) {

        this.target = target;
        View view;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.otherFun = Utils.findRequiredViewAsType(source, R.id.other_fun, "field 'otherFun'", RecyclerView.class);
        target.llOther = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'llOther'", LinearLayout.class);
        // If the cancel view is missing, binding fails here, and the handler method is named in
        // the error message.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ShareDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.otherFun = null;
        target.llOther = null;
    }
}
