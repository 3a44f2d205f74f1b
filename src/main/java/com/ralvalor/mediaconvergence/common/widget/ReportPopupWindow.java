/*
 * Shows a report popup next to an anchor view and dims the host window while the popup is open.
 * The constructor inflates and binds the layout, measures its height once, and registers a dismiss
 * hook that restores full window alpha. showPopup places the popup above or below the anchor based
 * on the anchor's y position in the window. It stores that choice and the anchor position so
 * onReportItemClick can move the popup when the collapsible report section is toggled. Choosing
 * "not interested" dismisses the popup and notifies reportListener.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

public class ReportPopupWindow extends PopupWindow {

    private View contentView;
    @BindView(R.id.ll_report_content)
    LinearLayout llReportContent;
    @BindView(R.id.ll_dialog)
    LinearLayout llDialog;

    private Window window;

    private boolean showAbove = false;

    /**
     * showPopup fills this with the anchor's x and y in its window; only the y value at index 1 is
     * read.
     */
    private int[] anchorLocation = new int[2];
    /**
     * Measured with UNSPECIFIED specs, so it is the content's natural height as inflated, before
     * any toggling of the report section.
     */
    private int contentHeight;

    public ReportPopupWindow(Context context, Window window) {
        this.window = window;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_report, null, false);
        ButterKnife.bind(this, contentView);

        // setClipToOutline only exists from API 21, hence the version guard; below that the dialog
        // corners are not clipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启圆角
            llDialog.setClipToOutline(true);
        }

        setContentView(contentView);

        //宽，高度
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // which runs onDismiss and restores the window alpha.
        setFocusable(true);
        setOutsideTouchable(true);

        //测量弹窗高度
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = contentView.getMeasuredHeight();

        llReportContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setOnDismissListener(this::onDismiss);
    }

    private void onDismiss() {
        setWindowAlpha(1.0f, window);
    }

    @OnClick
    void onReportItemClick(View view) {
        // This toggles the report section. When the popup sits above the anchor, it is moved so it
        // stays above it: collapsing returns y to anchorY minus contentHeight, and expanding uses
        // anchorY minus 280dp. For example, an anchor at y=900 with contentHeight 300 gives y=600
        // when collapsed. The -1 width and height tell update to keep the current size.
        if (llReportContent.getVisibility() == View.VISIBLE) {
            llReportContent.setVisibility(View.GONE);
            if (showAbove) {
                update(0, anchorLocation[1] - contentHeight, -1, -1);
            }
        } else {
            llReportContent.setVisibility(View.VISIBLE);
            if (showAbove) {
                update(0, anchorLocation[1] - ScreenUtils.dpToPx(280.0f), -1, -1);
            }
        }
    }

    /**
     * Dismisses before calling the listener, so the listener sees the popup already closed.
     */
    @OnClick
    void onNoInterested(View view) {
        dismiss();
        if (reportListener != null) {
            reportListener.onReportClick();
        }
    }

    /**
     * The popup goes above only when the anchor's y exceeds 280dp, the same height the expanded
     * popup is given in onReportItemClick. Otherwise it drops down below the anchor.
     */
    public final void showPopup(View anchor) {
        //取控件anchor当前所在屏幕（包括状态栏）的xy坐标
        anchor.getLocationInWindow(anchorLocation);
        if (anchorLocation[1] > ScreenUtils.dpToPx(280.0f)) {
            showAbove = true;
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorLocation[1] - contentHeight);
        } else {
            showAbove = false;
            showAsDropDown(anchor);
        }
        // Dims the host window after either branch; onDismiss undoes it.
        setWindowAlpha(0.3f, window);
    }


    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Every use of this four-argument form also dims the host window.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);

        setWindowAlpha(0.3f, window);
    }

    /**
     * Writes the alpha into the host window's attributes with FLAG_DIM_BEHIND set. The same helper
     * restores alpha to 1.0 on dismiss.
     */
    private static void setWindowAlpha(float alpha, Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    public interface ReportClickListener {
        void onReportClick();
    }

    /**
     * Public field that callers assign; when it is null, "not interested" only dismisses the
     * popup.
     */
    public ReportClickListener reportListener;
}
