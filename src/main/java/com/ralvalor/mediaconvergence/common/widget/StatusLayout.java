/*
 * A ConstraintLayout that inflates status_layout into itself and binds its icon and message views.
 * It offers two calls that make it visible: one with a network-error icon and a fixed message, the
 * other with a data-error icon and caller-supplied text. Nothing here hides it again; callers
 * change its visibility themselves.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;

public class StatusLayout extends ConstraintLayout {

    @BindView(R.id.tv_error)
    public TextView tvError;

    @BindView(R.id.iv_status)
    public ImageView ivStatus;

    /**
     * Every constructor ends in initView, so the child views exist however the layout is created.
     */
    public StatusLayout(Context context) {
        super(context);
        initView(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the children directly, so
        // ButterKnife.bind(this) can find them by id.
        LayoutInflater.from(context).inflate(R.layout.status_layout, this);
        ButterKnife.bind(this);
    }

    public final void showNetError() {
        setVisibility(VISIBLE);
        ivStatus.setImageResource(R.drawable.ic_status_net_error);
        tvError.setText("网络出错请重试");
    }

    /**
     * The message is passed straight to setText; a null errorMsg shows empty text.
     */
    public final void showDataError(String errorMsg) {
        setVisibility(VISIBLE);
        ivStatus.setImageResource(R.drawable.ic_status_data_error);
        tvError.setText(errorMsg);
    }
}
