/*
 * Shows the privacy agreement in a plain Dialog with scrollable content. The tail of the rule line
 * becomes two tappable LinkSpan ranges. Both buttons only dismiss. Every dismissal, including a
 * touch outside, stores the current time in seconds in the "Setting" preferences under
 * privacy_show_timestamp.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.framework.preferences.PrefsFactory;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.LinkSpan;

public class PrivacyAgreementDialog extends DialogFragment {

    private View rootView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_privacy_content)
    TextView tvPrivacyContent;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_privacy_rule)
    TextView tvPrivacyRule;
    @BindView(R.id.tv_only_browse)
    TextView tvOnlyBrowse;
    @BindView(R.id.tv_agree)
    TextView tvAgree;

    /**
     * The only-browse handler is kept in a field and then attached in onCreateView.
     */
    View.OnClickListener onlyBrowseListener = this::onOnlyBrowseClicked;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with default sizing; a touch outside closes it.
        Dialog dialog = new Dialog(requireContext());
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path before the base handling. Milliseconds are divided by 1000,
        // so 5,000 ms is stored as 5.
        PrefsFactory.getPrefs(AppContextHolder.getContext(), "Setting")
            .putLong("privacy_show_timestamp", System.currentTimeMillis() / 1000);
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_privacy_agreement, container, false);
        ButterKnife.bind(this, rootView);
        // Lets the content text scroll inside its own bounds.
        tvPrivacyContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        SpannableStringBuilder activityTextSs = new SpannableStringBuilder(
            tvPrivacyRule.getText());
        // The rule text needs at least 9 characters. With a length of 20, the first span covers 11
        // to 15 and the second covers 16 to 20, so the character at index 15 is not linked. The
        // exclusive flags keep text inserted at either edge out of the spans.
        activityTextSs.setSpan(new LinkSpan(true), tvPrivacyRule.getText().length() - 9,
            tvPrivacyRule.getText().length() - 5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activityTextSs.setSpan(new LinkSpan(false), tvPrivacyRule.getText().length() - 4,
            tvPrivacyRule.getText().length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrivacyRule.setText(activityTextSs);
        // LinkMovementMethod is what lets clicks reach the spans.
        tvPrivacyRule.setMovementMethod(LinkMovementMethod.getInstance());

        tvAgree.setOnClickListener(this::onAgreeClicked);
        tvOnlyBrowse.setOnClickListener(onlyBrowseListener);

        return rootView;
    }

    /**
     * Agreeing only dismisses; the timestamp is written in onDismiss.
     */
    private void onAgreeClicked(View view) {
        dismiss();
    }

    /**
     * Same as agreeing: only dismisses.
     */
    private void onOnlyBrowseClicked(View view) {
        dismiss();
    }
}
