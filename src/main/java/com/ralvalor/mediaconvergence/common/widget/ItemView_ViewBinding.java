/*
 * ButterKnife binding that fills tvItemText from tv_item_text in its constructor and nulls it in
 * unbind; a second unbind throws because the target is already gone.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.mediaconvergence.R;

@SuppressWarnings("unchecked")
public class ItemView_ViewBinding implements Unbinder {
    private ItemView target;

    public ItemView_ViewBinding(ItemView target, View view) {
        this.target = target;
        // Fails at bind time when the id is missing or the view is not a TextView.
        target.tvItemText = Utils.findRequiredViewAsType(view, R.id.tv_item_text, "field 'tvItemText'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvItemText = null;
    }
}
