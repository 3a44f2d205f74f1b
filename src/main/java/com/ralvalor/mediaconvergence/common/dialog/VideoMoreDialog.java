/*
 * A small dialog fragment with a single delete action, which calls an optional listener set by the
 * caller and then closes. onCreateDialog supplies a BaseDialog that is 50 dp tall and closes on
 * outside taps. onCreateView inflates the content and hooks up the delete view.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

public final class VideoMoreDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_video_more, container, false);
        rootView.findViewById(R.id.tv_delete).setOnClickListener(view -> this.onDeleteClick(view));
        return rootView;
    }

    private void onDeleteClick(View view) {
        // Without a listener, the tap only dismisses the dialog.
        if (listener != null) {
            listener.onDelete();
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseDialog dialog = new BaseDialog(requireContext());
        dialog.height = ScreenUtils.dpToPx(50.0F);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public OnDeleteListener listener;

    public interface OnDeleteListener {
        void onDelete();
    }
}
