/*
 * Wires a share row's icon and label views into its view holder and clears them again. The
 * constructor looks up each view by id and type. unbind works only once, because it drops the
 * target reference on the first call and throws IllegalStateException on any later call.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

public class ShareDialogFragment$ShareAdapter$ShareViewHolder_ViewBinding implements Unbinder {

    private ShareDialogFragment.ShareAdapter.ShareViewHolder target;

    public ShareDialogFragment$ShareAdapter$ShareViewHolder_ViewBinding(ShareDialogFragment.ShareAdapter.ShareViewHolder target, View source) {

        this.target = target;

        // A missing id or a view of another type fails right here, and the quoted field name goes
        // into the error message.
        target.ivShareItem = Utils.findRequiredViewAsType(source, R.id.iv_share_item, "field 'ivShareItem'", ImageView.class);
        target.tvShareText = Utils.findRequiredViewAsType(source, R.id.tv_share_text, "field 'tvShareText'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareDialogFragment.ShareAdapter.ShareViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivShareItem = null;
        target.tvShareText = null;
    }
}
