/*
 * Presents a bottom sheet listing four fixed report reasons and a cancel button. onCreateDialog
 * inflates and binds the layout, fills a ReportAdapter with ReportItem rows, and copies in any
 * caller-supplied item click listener. onStart then forces the sheet fully open, using the
 * BottomSheetBehavior found during creation. The nested ShareViewHolder draws the rows, and its
 * text view is bound by its own binding class.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.BaseRecyclerAdapter;
import com.ralvalor.mediaconvergence.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportDialogFragment extends BottomSheetDialogFragment {

    /**
     * Captured in onCreateDialog and used in onStart, which relies on onCreateDialog having run
     * first.
     */
    private BottomSheetBehavior behavior;
    /**
     * Must be assigned before the dialog is created. onCreateDialog copies it into the adapter
     * only once, so setting it later does not reach the shown list.
     */
    public BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dlg = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated with no parent because the dialog has no content yet; the view gets its parent
        // only through setContentView.
        @SuppressLint("InflateParams")
        View v = View.inflate(getContext(), R.layout.dialog_report_layout, null);
        ButterKnife.bind(this, v);
        dlg.setContentView(v);
        // The behavior belongs to the sheet container that setContentView wrapped v in, so it can
        // only be looked up after that call.
        behavior = BottomSheetBehavior.from((View) v.getParent());

        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);

        List<ReportItem> datas = new ArrayList<>();
        datas.add(new ReportItem("内容质量差"));
        datas.add(new ReportItem("标题党"));
        datas.add(new ReportItem("低俗"));
        datas.add(new ReportItem("血腥暴力"));

        final ReportAdapter recyclerAdapter = new ReportAdapter(getContext());
        recyclerAdapter.setItems(datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
        // A null listener is not copied, which leaves the adapter's listener field as it was.
        if (itemClickListener != null) {
            recyclerAdapter.itemClickListener = itemClickListener;
        }

        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expanding on every start shows all report rows at once instead of a partly collapsed
        // sheet.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @OnClick
    void onCancelClick(View v) {
        dismiss();
    }

    /**
     * One report row; the adapter displays only its text.
     */
    final class ReportItem {
        @SuppressWarnings("FieldCanBeLocal")
        private int count = 0;
        String text;

        ReportItem(String text) {
            this.text = text;
        }
    }

    final class ReportAdapter extends BaseRecyclerAdapter {

        @Override
        public final void bindItem(BaseViewHolder holder, Object data) {
            final ShareViewHolder vh = (ShareViewHolder) holder;
            final ReportItem item = (ReportItem) data;
            vh.tvText.setText(item.text);
        }

        ReportAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public final BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Every row uses list_item_report, whatever the viewType.
            View itemView = inflateLayout(R.layout.list_item_report, parent);
            return new ShareViewHolder(itemView);
        }

        class ShareViewHolder extends BaseViewHolder {

            @BindView(R.id.tv_text)
            TextView tvText;

            ShareViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }
}
