/*
 * Builds a bottom-sheet menu that shares one news item to one of four social platforms and can
 * show a second row of other actions. onCreateDialog inflates the layout, binds the views and
 * fills the share row. When showOtherMenu is set, it also fills an extra row whose entries depend
 * on canReport and canDelete, so these fields must be set before the dialog is created. A tap on a
 * share entry reports a tracking event, tells the backend about the share, builds share parameters
 * for that platform through ShareSDK and then dismisses the sheet. A tap in the other row calls
 * deleteListener only for the delete entry, and then dismisses.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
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

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialogFragment extends BottomSheetDialogFragment {

    /**
     * The item to share. While it is null, share taps do nothing and the sheet stays open.
     */
    public NewsBean newsBean;
    /**
     * Handed back unchanged to deleteListener when the delete entry is chosen.
     */
    public int itemPosition;
    public ItemDeleteListener deleteListener;
    public boolean canDelete;
    public boolean canReport;

    // where the dialog was opened from; picks the reported place and share type
    private int shareSource = 1;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.other_fun)
    RecyclerView otherFun;

    @BindView(R.id.ll_other)
    LinearLayout llOther;

    /**
     * Taken from the content view's parent in onCreateDialog and used in onStart, so onStart
     * relies on onCreateDialog having run first.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Sent as the secondary target of the tracking event when shareSource is 1.
     */
    private int lastIndex;

    public interface ItemDeleteListener {
        void onItemDelete(int position);
    }

    /**
     * Read only in onCreateDialog, so changing it after the dialog exists does not change the rows
     * shown.
     */
    public boolean showOtherMenu = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_share_layout, null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        // The sheet container becomes the view's parent only after setContentView, so this lookup
        // must follow that call.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Order matters because the tapped position selects both the platform in shareToPlatform
        // and the tracked op type. For example, the third entry gives position 2, which means Sina
        // Weibo and op type 90003.
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(R.drawable.ic_share_weixin, "\u5fae\u4fe1"));
        items.add(new ShareItem(R.drawable.ic_share_circle_of_firends, "\u670b\u53cb\u5708"));
        items.add(new ShareItem(R.drawable.ic_share_sina, "\u5fae\u535a"));
        items.add(new ShareItem(R.drawable.ic_share_qq, "QQ"));
        BaseRecyclerAdapter adapter = new ShareAdapter(getContext());
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this.getContext(),34));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.itemClickListener = this::shareToPlatform;

        // If both canReport and canDelete are false, the extra row is still made visible but holds
        // no entries.
        if (showOtherMenu) {
            llOther.setVisibility(View.VISIBLE);
            List<ShareItem> otherItems = new ArrayList<>();
            // The report entries come first, so the delete entry's position moves with canReport.
            // For that reason clicks are told apart by the icon tag, not by position.
            if (canReport) {
                otherItems.add(new ShareItem(R.drawable.ic_dialog_no_interested, "\u4e0d\u611f\u5174\u8da3"));
                otherItems.add(new ShareItem(R.drawable.ic_dialog_report, "\u4e3e\u62a5"));
            }
            if (canDelete) {
                otherItems.add(new ShareItem(R.drawable.ic_dialog_delete, "\u5220\u9664"));
            }

            BaseRecyclerAdapter otherAdapter = new ShareAdapter(getContext());
            otherAdapter.setItems(otherItems);

            otherFun.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
            otherFun.addItemDecoration(new SpaceItemDecoration(this.getContext(), 34));
            otherFun.setAdapter(otherAdapter);
            otherAdapter.notifyDataSetChanged();
            otherAdapter.itemClickListener = this::onOtherItemClick;
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully instead of at its peek height, each time the fragment starts.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onOtherItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // bindItem stores each row's drawable id as the icon view's tag, and that tag identifies
        // the entry here.
        ImageView iv = view.findViewById(R.id.iv_share_item);
        // With no listener or no tag, nothing is called, but the sheet still closes below.
        if (deleteListener != null && iv.getTag() != null) {
            switch ((int) iv.getTag()) {
                case R.drawable.ic_dialog_delete:
                    deleteListener.onItemDelete(itemPosition);
                    break;
            }
        }
        dismiss();
    }

    //分享
    private void shareToPlatform(BaseRecyclerAdapter RecyclerAdapter, View view, int position) {
        if (newsBean == null) {
            return;
        }

        //上报
        int id = newsBean.getId();
        {
            TrackEvent trackEvent = new TrackEvent();
            // Event time is in whole seconds since the epoch.
            trackEvent.setLocalTime(System.currentTimeMillis() / 1000);
            trackEvent.setOpTarget(String.valueOf(id));
            // Positions 0 to 3 give op types 90001 to 90004.
            trackEvent.setOpType(90001 + position);
            // shareSource picks the reported place. A value of 1 gives place 103 and adds
            // lastIndex as a secondary target, 0 gives 100, and any other value gives 401.
            if (shareSource == 1) {
                trackEvent.setOpPlace(103);
                trackEvent.setOpTargetOther(String.valueOf(lastIndex));
            } else if (shareSource == 0) {
                trackEvent.setOpPlace(100);
            } else {
                trackEvent.setOpPlace(401);
            }
            TrackEventReporter.report(trackEvent, true);
        }

        // Notifies the backend on an io thread without waiting for it. The second argument is 2
        // only when shareSource is 3, and 1 otherwise. The share below goes ahead whatever this
        // call returns.
        ApiClient.getService().contentShare(id, shareSource == 3 ? 2 : 1)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver());

        Platform.ShareParams sp = new Platform.ShareParams();
        // Type 4 content shares its content text as the title, plus its first image if there is
        // one. Every other type shares its title and cover URL.
        if(newsBean.getType() == 4){
            sp.setTitle(newsBean.getContent());
            if(newsBean.getImageList()!=null&&newsBean.getImageList().size()>0){
                sp.setImageUrl(newsBean.getImageList().get(0));
            }
        }else{
            sp.setTitle(newsBean.getTitle());//分享标题
            sp.setImageUrl(newsBean.getCoverUrl());
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform platform;
        // Position 0 and any other unmatched position fall through to WeChat. QQ takes the link
        // through setTitleUrl while the others use setUrl, and only Weibo also gets the title as
        // body text.
        switch (position) {
            case 1:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setUrl(buildShareUrl(newsBean));
                break;
            case 2:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                sp.setText(newsBean.getTitle());
                sp.setUrl(buildShareUrl(newsBean));
                break;
            case 3:
                platform = ShareSDK.getPlatform(QQ.NAME);
                sp.setTitleUrl(buildShareUrl(newsBean));
                break;
            case 0:
            default:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                sp.setUrl(buildShareUrl(newsBean));
                break;
        }

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Log.d("", "");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.d("", "");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.d("", "");
            }
        });
        platform.SSOSetting(false);
        platform.share(sp);

        // Dismisses right after starting the share. The listener above is attached to the
        // platform, not to this fragment.
        dismiss();
    }

    /**
     * Picks the H5 page path by type: types 2, 3 and 4 each have their own page, and any other
     * type uses the video page. Type 4 passes the id as contentId and the others pass it as
     * videoId. For example, type 3 with id 57 gives host + "/news/index.html?videoId=57&customId="
     * + customId + "&type=3".
     */
    private static String buildShareUrl(NewsBean bean) {
        if (bean.getType() == 2) {
            return GlobalConfig.getH5Host() + "/new-video/index.html?videoId=" + bean.getId() + "&customId=" + GlobalConfig.customId + "&type=" + bean.getType();
        } else if (bean.getType() == 3) {
            return GlobalConfig.getH5Host() + "/news/index.html?videoId=" + bean.getId() + "&customId=" + GlobalConfig.customId + "&type=" + bean.getType();
        } else if(bean.getType() == 4){
            return GlobalConfig.getH5Host() + "/moving/index.html?contentId=" + bean.getId() + "&customId=" + GlobalConfig.customId + "&type=" + bean.getType();
        }else{
            return GlobalConfig.getH5Host() + "/video/index.html?videoId=" + bean.getId() + "&customId=" + GlobalConfig.customId + "&type=" + bean.getType();
        }
    }

    /**
     * The binding class hooks this to the cancel view and forwards its taps here.
     */
    @OnClick
    void onCancelClick(View view) {
        dismiss();
    }

    /**
     * One menu entry: a drawable id, which also serves as the click tag, and its label.
     */
    final class ShareItem {

        int iconRes;

        String label;

        ShareItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    /**
     * Used by both rows, and every item bound to it must be a ShareItem.
     */
    final class ShareAdapter extends BaseRecyclerAdapter {

        ShareAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(inflateLayout(R.layout.list_item_share, parent));
        }

        @Override
        public void bindItem(BaseViewHolder holder, Object dataObj) {
            // These casts assume each item is a ShareItem and each holder came from
            // createItemViewHolder. Any other type throws ClassCastException.
            ShareViewHolder vh = (ShareViewHolder) holder;
            ShareItem item = (ShareItem) dataObj;
            vh.ivShareItem.setImageResource(item.iconRes);
            // onOtherItemClick reads this tag back to tell entries apart.
            vh.ivShareItem.setTag(item.iconRes);
            vh.tvShareText.setText(item.label);
        }

        class ShareViewHolder extends BaseViewHolder {

            @BindView(R.id.iv_share_item)
            ImageView ivShareItem;

            @BindView(R.id.tv_share_text)
            TextView tvShareText;

            ShareViewHolder(View itemView) {
                super(itemView);
                // Fills the two view fields through the holder's binding class, so they are ready
                // before bindItem uses them.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
