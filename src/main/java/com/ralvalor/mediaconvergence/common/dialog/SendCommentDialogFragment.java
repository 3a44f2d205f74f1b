/*
 * Collects a comment or reply in a short dialog and hands the typed text to a caller-supplied
 * listener. onCreateDialog builds the window with the soft keyboard shown. onCreateView binds the
 * text field and confirm button and sets an @name hint when replying. Confirming calls
 * OnEditListener.onEdit with the text and the target comment id, then dismisses, and dismissal
 * schedules a keyboard hide. comment is read when the view is created and listener when confirm is
 * pressed, so set both before showing.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.CommentBean;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

import java.util.Locale;

public class SendCommentDialogFragment extends DialogFragment {
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.bt_sure)
    Button btSure;
    public OnEditListener listener;
    public CommentBean comment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        BaseDialog dialog = new BaseDialog(getActivity());

        if (dialog.getWindow() != null) {
            // STATE_VISIBLE opens the keyboard with the dialog, and ADJUST_PAN moves the window so
            // the focused field stays above the keyboard.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        dialog.height = ScreenUtils.dpToPx(106.0F);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> onDismissed(d));
        return dialog;
    }

    private void onDismissed(DialogInterface d) {
        // The hide runs 200 ms later through the text field's message queue, not at once inside
        // the dismiss callback.
        etNickname.postDelayed(this::hideKeyboard, 200);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_nickname, container, false);
        ButterKnife.bind(this, view);
        btSure.setOnClickListener((v) -> onSureClick(v));
        if (comment != null) {
            // A non-zero reply id marks a reply, and the hint becomes the addressed user's name
            // prefixed with @. Otherwise the layout's own hint stays.
            if (comment.getReplyId() != 0) {
                etNickname.setHint(String.format(Locale.getDefault(), "@%s", comment.getUserName()));
            }
        }
        // Focus is requested so the keyboard opened by the window's soft input mode types into
        // this field.
        etNickname.setFocusable(true);
        etNickname.setFocusableInTouchMode(true);
        etNickname.requestFocus();
        return view;
    }


    private void onSureClick(View v) {
        if (listener != null) {
            // With a comment, its getId() is passed; without one, the id is 0. When listener is
            // null nothing is sent, but the dialog still closes.
            if (comment != null) {
                listener.onEdit(etNickname.getText().toString(), comment.getId());
            } else {
                listener.onEdit(etNickname.getText().toString(), 0);
            }
        }
        this.dismiss();
    }

    private void hideKeyboard() {
        // Uses the window token of the activity's currently focused view; it is reached only
        // through the delayed post after dismissal.
        InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public interface OnEditListener {
        /**
         * content is the field's text as typed, possibly empty; id is the target comment's id or
         * 0.
         */
        void onEdit(String content, int id);
    }


}
