/*
 * Shows a dialog of actions for a message notice: reply, view original, cancel and report. Any tap
 * forwards to replyListener, when set, and then always dismisses. isReplyHidden is read in
 * onCreate, so it must be set before the dialog is shown. When true, it hides the reply row and
 * shortens the window from 258dp to 194dp. Instances come only from create(), because the
 * constructor is private.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

public class MsgNoticeReplyDialog extends BaseDialog {

    /**
     * May stay null; taps then just dismiss.
     */
    public ReplyActionListener replyListener;
    /**
     * Read once in onCreate, so changing it after the dialog is created has no effect.
     */
    public boolean isReplyHidden;

    public interface ReplyActionListener {

        void onReply();

        void onViewOriginal();

        void onCancel(Dialog dialog);

        void onReport();
    }

    private MsgNoticeReplyDialog(Context context) {
        super(context);
    }

    public static MsgNoticeReplyDialog create(Context context) {
        return new MsgNoticeReplyDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // A transparent window background lets the layout draw its own shape.
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        setContentView(R.layout.dialog_reply_msg_notice);
        if (isReplyHidden) {
            // Both the reply entry and its divider line are hidden, so the layout loses that row.
            height = ScreenUtils.dpToPx(194.0F);
            findViewById(R.id.tv_reply).setVisibility(View.GONE);
            findViewById(R.id.reply_line).setVisibility(View.GONE);
        } else {
            height = ScreenUtils.dpToPx(258.0F);
        }
        // Binding runs after setContentView because the views must already exist to be found.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_reply, R.id.tv_view_original, R.id.tv_cancel, R.id.tv_report})
    void onClick(View view) {
        if (replyListener != null) {
            // The cancel case hands over the dialog itself. The final branch covers tv_report, the
            // only other id bound to this handler.
            if (view.getId() == R.id.tv_reply) {
                replyListener.onReply();
            } else if (view.getId() == R.id.tv_view_original) {
                replyListener.onViewOriginal();
            } else if (view.getId() == R.id.tv_cancel) {
                replyListener.onCancel(this);
            } else {
                replyListener.onReport();
            }
        }
        // Runs whether or not a listener was set.
        dismiss();
    }
}
