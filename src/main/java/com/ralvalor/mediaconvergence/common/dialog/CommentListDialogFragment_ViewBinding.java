/*
 * Binds the comment dialog's views by id into the fragment's fields and routes tv_write_comment
 * clicks to onWriteComment. Each lookup is required, so a missing id or a view of the wrong type
 * throws while binding. unbind reverses this by nulling the fields and removing the click
 * listener. A second call throws because target is already null.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

public class CommentListDialogFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private CommentListDialogFragment target;
    /**
     * Kept only so unbind can detach the click listener from this view.
     */
    private View writeCommentView;

    public CommentListDialogFragment_ViewBinding(CommentListDialogFragment commentListDialogFragment, View view) {
        this.target = commentListDialogFragment;
        commentListDialogFragment.ivTopBack = Utils.findRequiredViewAsType(view, R.id.iv_top_back, "field 'ivTopBack'", ImageView.class);
        commentListDialogFragment.tvPageTitle = Utils.findRequiredViewAsType(view, R.id.tv_page_title, "field 'tvPageTitle'", TextView.class);
        commentListDialogFragment.tvAlignRight = Utils.findRequiredViewAsType(view, R.id.tv_align_right, "field 'tvAlignRight'", TextView.class);
        commentListDialogFragment.topTitleBar = Utils.findRequiredViewAsType(view, R.id.top_title_bar, "field 'topTitleBar'", ConstraintLayout.class);
        commentListDialogFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
        commentListDialogFragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        commentListDialogFragment.flContainer = Utils.findRequiredViewAsType(view, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        // One lookup serves both the field and the click handler, and the description names both
        // for the error message.
        View findRequiredView = Utils.findRequiredView(view, R.id.tv_write_comment, "field 'tvWriteComment' and method 'onWriteComment'");
        commentListDialogFragment.tvWriteComment = Utils.castView(findRequiredView, R.id.tv_write_comment, "field 'tvWriteComment'", TextView.class);
        this.writeCommentView = findRequiredView;
        // ButterKnife's debouncing listener drops repeated clicks that arrive before the first one
        // has been handled.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                commentListDialogFragment.onWriteComment(view2);
            }
        });
        commentListDialogFragment.bottomToolBar = Utils.findRequiredViewAsType(view, R.id.bottom_tool_bar, "field 'bottomToolBar'", ConstraintLayout.class);
        commentListDialogFragment.statusLayout = Utils.findRequiredViewAsType(view, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
    }

    @Override
    public void unbind() {
        CommentListDialogFragment commentListDialogFragment = this.target;
        // Guards against unbinding twice.
        if (commentListDialogFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        commentListDialogFragment.ivTopBack = null;
        commentListDialogFragment.tvPageTitle = null;
        commentListDialogFragment.tvAlignRight = null;
        commentListDialogFragment.topTitleBar = null;
        commentListDialogFragment.mRecyclerView = null;
        commentListDialogFragment.refreshLayout = null;
        commentListDialogFragment.flContainer = null;
        commentListDialogFragment.tvWriteComment = null;
        commentListDialogFragment.bottomToolBar = null;
        commentListDialogFragment.statusLayout = null;
        // Detaching the listener stops the view from calling back into the fragment after unbind.
        this.writeCommentView.setOnClickListener(null);
        this.writeCommentView = null;
    }
}
