/*
 * Bottom sheet that shares a news item to one of four fixed platforms through ShareSDK, with an
 * optional second row of other actions. Callers pass the item, a place code and a source id
 * through setShareData. onCreate builds the rows, and onStart stretches the window across the
 * screen width. A tap on a share row records a track event, notifies the server, builds a link
 * with buildShareUrl, and hands title, image and link to the chosen platform before dismissing.
 * ShareAdapter draws rows from ShareItem values.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.BaseRecyclerAdapter;
import com.ralvalor.mediaconvergence.adapter.BaseViewHolder;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialog extends BottomSheetDialog {

    /**
     * The second row is populated only when showOtherFunctions is true in onCreate.
     */
    @BindView(R.id.other_fun)
    RecyclerView otherFun;
    @BindView(R.id.ll_other)
    LinearLayout llOther;
    /**
     * Where the share started. onShareItemClick uses it to pick the track event's place and the
     * server's share kind, and it stays 1 unless setShareData changes it.
     */
    private int place = 1;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Sent as the event's extra target only when place is 1.
     */
    private int sourceId;
    public NewsBean news;
    /**
     * Read once in onCreate, which runs on the first show, so it must be set before show() to have
     * any effect.
     */
    boolean showOtherFunctions = false;

    public ShareDialog(Context ctx) {
        super(ctx, R.style.ShareDialog);
    }

    /**
     * Must be called before a share row is tapped. While news is still null, a tap does nothing
     * and the dialog stays open.
     */
    public final void setShareData(NewsBean bean, int place, int sourceId) {
        this.news = bean;
        this.place = place;
        this.sourceId = sourceId;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Clearing the decor padding lets the sheet reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        WindowManager.LayoutParams lParams = window.getAttributes();
        DisplayMetrics dmetrics = getContext().getResources().getDisplayMetrics();

        // Width becomes the full display width in pixels, while the current height attribute is
        // kept.
        window.setLayout(dmetrics.widthPixels, lParams.height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_layout);

        ButterKnife.bind(this);

        final ShareAdapter recyclerAdapter = new ShareAdapter(getContext());
        // The order of these four entries is the position that onShareItemClick switches on: 0
        // WeChat friends, 1 Moments, 2 Weibo, 3 QQ. Reordering them here changes which platform
        // each icon opens.
        List<ShareItem> datas = new ArrayList<>();
        datas.add(new ShareItem(R.drawable.ic_share_weixin, "微信"));
        datas.add(new ShareItem(R.drawable.ic_share_circle_of_firends, "朋友圈"));
        datas.add(new ShareItem(R.drawable.ic_share_sina, "微博"));
        datas.add(new ShareItem(R.drawable.ic_share_qq, "QQ"));

        recyclerAdapter.setItems(datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 34));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
        // Clicks reach onShareItemClick through the adapter's listener field, with the tapped
        // row's position.
        recyclerAdapter.itemClickListener = this::onShareItemClick;
        if (showOtherFunctions) {
            llOther.setVisibility(View.VISIBLE);
            List<ShareItem> otherFuns = new ArrayList<>();
            // Both other-action rows only close the dialog, because onOtherItemClick ignores the
            // position.
            otherFuns.add(new ShareItem(R.drawable.ic_dialog_no_interested, "不感兴趣"));
            otherFuns.add(new ShareItem(R.drawable.ic_dialog_report, "举报"));
            ShareAdapter shareAdapter = new ShareAdapter(getContext());
            shareAdapter.setItems(otherFuns);
            otherFun.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            otherFun.addItemDecoration(new SpaceItemDecoration(getContext(), 34));
            otherFun.setAdapter(shareAdapter);
            shareAdapter.notifyDataSetChanged();
            shareAdapter.itemClickListener = this::onOtherItemClick;
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void onOtherItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int i) {
        this.dismiss();
    }

    private void onShareItemClick(BaseRecyclerAdapter adapter, View view, int position) {

        if (news == null) {
            return;
        }
        final int newsId = news.getId();
        String url = buildShareUrl(news);

        TrackEvent event = new TrackEvent();
        // Local time is stored in whole seconds by integer division; for example, 12,345 ms
        // becomes 12.
        event.setLocalTime(System.currentTimeMillis() / 1000);
        event.setOpTarget(String.valueOf(newsId));
        // The op type is 90001 plus the row position, so QQ at position 3 records 90004.
        event.setOpType(90001 + position);
        // Place 1 records place 103 plus the source id, place 0 records 100, and any other place,
        // including 3, records 401.
        if (place == 1) {
            event.setOpPlace(103);
            event.setOpTargetOther(String.valueOf(sourceId));
        } else if (place == 0) {
            event.setOpPlace(100);
        } else {
            event.setOpPlace(401);
        }
        TrackEventReporter.report(event, true);

        // A server notice sent on an IO thread without waiting: place 3 sends kind 2 and every
        // other place sends kind 1. Its result goes to a plain ApiObserver and does not affect the
        // share.
        ApiClient.getService().contentShare(newsId, place == 3 ? 2 : 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ApiObserver<>());

        Platform shareTo;
        Platform.ShareParams sp = new Platform.ShareParams();
        // Type 4 items take their title from the content and their image from the first image, if
        // the list is non-empty. Other types use the title and the cover URL.
        if (news.getType() == 4) {
            sp.setTitle(news.getContent());
            if (news.getImageList() != null && news.getImageList().size() > 0) {
                sp.setImageUrl(news.getImageList().get(0));
            }
        } else {
            sp.setTitle(news.getTitle());
            sp.setImageUrl(news.getCoverUrl());
        }
        sp.setShareType(4);
        // Unmatched positions, including 0, fall to WeChat friends. QQ gets the link through
        // setTitleUrl, while the others get it through setUrl, and Weibo also gets the title as
        // text.
        switch (position) {
            case 1:
                //朋友圈
                shareTo = ShareSDK.getPlatform(cn.sharesdk.wechat.moments.WechatMoments.NAME);
                sp.setUrl(url);
                break;
            case 2:
                //微博
                shareTo = ShareSDK.getPlatform(cn.sharesdk.sina.weibo.SinaWeibo.NAME);
                sp.setText(news.getTitle());
                sp.setUrl(url);
                break;
            case 3:
                //qq
                shareTo = ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME);
                sp.setTitleUrl(url);
                break;
            default:
                shareTo = ShareSDK.getPlatform(cn.sharesdk.wechat.friends.Wechat.NAME);
                sp.setUrl(url);
                break;
        }
        shareTo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("", "");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("", "");

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("", "");
            }
        });
        shareTo.SSOSetting(false);
        shareTo.share(sp);
        // The dialog closes as soon as the share starts, without waiting for the platform
        // callbacks.
        dismiss();
    }

    @NonNull
    private static String buildShareUrl(@NonNull NewsBean bean) {
        String url;
        if (bean.getType() == 2) {
            url = GlobalConfig.getH5Host() + "/new-video/index.html?videoId=" + bean.getId()
                    + "&customId=" + GlobalConfig.customId + "&type=" + bean.getType();
        } else if (bean.getType() == 3) {
            url = GlobalConfig.getH5Host() + "/news/index.html?videoId=" + bean.getId()
                    + "&customId=" + GlobalConfig.customId + "&type=" + bean.getType();
        } else if (bean.getType() == 4) {
            url = GlobalConfig.getH5Host() + "/moving/index.html?contentId=" + bean.getId()
                    + "&customId=" + GlobalConfig.customId
                    + "&type=" + bean.getType();
        } else {
            url = GlobalConfig.getH5Host() + "/video/index.html?videoId=" + bean.getId()
                    + "&customId=" + GlobalConfig.customId + "&type=" + bean.getType();
        }

        return url;
    }

    @OnClick
    void onCancelClick(View v) {
        dismiss();
    }

    /**
     * One row: a drawable icon and a label, both shown by ShareAdapter.
     */
    final class ShareItem {
        @SuppressWarnings("FieldCanBeLocal")
        int iconRes;
        String label;

        ShareItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    final class ShareAdapter extends BaseRecyclerAdapter {

        @Override
        public final void bindItem(BaseViewHolder holder, Object data) {
            final ShareViewHolder vh = (ShareViewHolder) holder;
            final ShareItem item = (ShareItem) data;

            vh.ivShareItem.setImageResource(item.iconRes);
            vh.tvShareText.setText(item.label);
        }

        ShareAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public final BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // All rows, in both the share list and the other-action list, use list_item_share.
            View itemView = inflateLayout(R.layout.list_item_share, parent);
            return new ShareViewHolder(itemView);
        }

        class ShareViewHolder extends BaseViewHolder {

            @BindView(R.id.iv_share_item)
            ImageView ivShareItem;
            @BindView(R.id.tv_share_text)
            TextView tvShareText;

            ShareViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }
}
