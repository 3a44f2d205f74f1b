/*
 * Shows a small dialog with one text field, pre-filled from text, and a confirm button that passes
 * the edited string to listener and then dismisses. The window's soft input mode and a focus
 * request bring up the keyboard when the dialog opens. Each dismissal schedules hiding the
 * keyboard 200ms later.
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
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

public class EditTextDialogFragment extends DialogFragment {

    /**
     * Set by the caller before showing; it is copied into the field once in onCreateView.
     */
    public String text;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.bt_sure)
    Button btSure;

    /**
     * If this is null, confirm does nothing and the dialog stays open.
     */
    public OnEditListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseDialog dialog = new BaseDialog(getActivity());
        if (dialog.getWindow() != null) {
            dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // The window is fixed at 106dp tall.
        dialog.height = ScreenUtils.dpToPx(106.0F);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this::onDialogDismiss);
        return dialog;
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        // Hiding is posted with a 200ms delay on the edit field's message queue rather than run
        // during the dismiss callback.
        etNickname.postDelayed(this::hideKeyboard, 200);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_nickname, container, false);
        ButterKnife.bind(this, view);
        btSure.setOnClickListener(this::onSureClicked);
        etNickname.setText(text);
        // The field is made focusable and then asked for focus, so the keyboard opened by the soft
        // input mode types into it.
        etNickname.setFocusable(true);
        etNickname.setFocusableInTouchMode(true);
        etNickname.requestFocus();
        return view;
    }

    private void onSureClicked(View view) {
        // The dialog dismisses only after a listener has received the text.
        if (listener != null) {
            listener.onEdit(etNickname.getText()
                .toString());
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface OnEditListener {

        void onEdit(String text);
    }

    private void hideKeyboard() {
        // Uses the window token of whichever view currently has focus in the host activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
