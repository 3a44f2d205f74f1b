/*
 * Shows a transparent-backed prompt that cannot be cancelled. Its start button opens video
 * recording when a session is logged in and the login screen otherwise, and its close button only
 * dismisses. When onCreateView binds the inflated view, RecordVideoDialog_ViewBinding wires the
 * layout's start and close views to onStartClick and onCloseClick.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.activity.RecordVideoActivity;
import com.ralvalor.mediaconvergence.common.user.UserSession;

public class RecordVideoDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The window background is made transparent so only the inflated layout's own drawing
        // shows. The window can be null before attachment, which is why the check is there.
        Dialog dialog = new Dialog(requireContext(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        // Cancelling is turned off on both the Dialog and the fragment, because DialogFragment
        // re-applies its own flag to the dialog. If either were left true, back or an outside
        // touch could close the prompt without a choice.
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_record_video, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick
    void onStartClick(View view) {

        // Login state is read at click time, so a login that finished while the prompt was open is
        // seen. Logged in opens RecordVideoActivity; otherwise LoginActivity opens.
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        Intent intent = new Intent();
        if (isLogin) {
            intent.setClass(requireContext(), RecordVideoActivity.class);

        } else {

            intent.setClass(requireContext(), LoginActivity.class);
        }

        startActivity(intent);
        // The prompt dismisses after launching either screen, so it is not shown again on return.
        this.dismiss();
    }

    @OnClick
    void onCloseClick(View view) {
        dismiss();
    }
}
