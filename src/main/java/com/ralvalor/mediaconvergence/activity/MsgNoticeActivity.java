/*
 * Shows a paged list of message notices with pull-to-refresh and load-more, plus a menu on each
 * item to reply, open the original content or report it. setFullScreen handles paging: it sets
 * pageIndex, fetches pageSize items, parses them on the io thread and updates noticeList, which
 * the MultiTypeAdapter draws with one of two binders chosen per item. Tapping an item opens
 * MsgNoticeReplyDialog. Its listener either sends a reply through SendCommentDialogFragment, or
 * fetches the content and starts a screen chosen by content type. Every request is bound to the
 * activity lifecycle through lifecycleSubject.
 */
package com.ralvalor.mediaconvergence.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ItemClickListener;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.MsgNoticeViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SystemNoticeViewBinder;
import com.ralvalor.mediaconvergence.bean.CommentBean;
import com.ralvalor.mediaconvergence.bean.MsgNoticeBean;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.dialog.MsgNoticeReplyDialog;
import com.ralvalor.mediaconvergence.common.dialog.SendCommentDialogFragment;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

public class MsgNoticeActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    MultiTypeAdapter adapter;
    /**
     * The adapter is given this same list instance, which is changed in place, so each change
     * needs a notify call afterwards.
     */
    List<MsgNoticeBean> noticeList = new ArrayList<>();

    /**
     * Page number of the last requested page, starting at 1. setFullScreen resets or advances it
     * before each request.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice);
        ButterKnife.bind(this);
        showTitle(R.string.msg_notice);

        // The refresh gesture is routed through onLoadMore and the load-more gesture through
        // onRefresh. Following those methods, a refresh ends in setFullScreen(true) and a load
        // more in setFullScreen(false).
        refreshLayout.setOnRefreshListener((OnRefreshListener)this::onLoadMore);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener)this::onRefresh);

        adapter = new MultiTypeAdapter();
        // One class is mapped to two binders. MultiType asks the class linker set below which
        // binder each MsgNoticeBean uses.
        adapter.register(MsgNoticeBean.class)
                .to(new SystemNoticeViewBinder(), new MsgNoticeViewBinder(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes noticeList directly, which works because the adapter's
                        // items are that same list.
                        final MsgNoticeBean bean = noticeList.get(position);
                        final MsgNoticeReplyDialog dialog = MsgNoticeReplyDialog.create(MsgNoticeActivity.this);

                        dialog.replyListener = new MsgNoticeReplyDialog.ReplyActionListener() {
                            @Override
                            public void onReply() {
                                SendCommentDialogFragment fragment = new SendCommentDialogFragment();
                                fragment.listener = new SendCommentDialogFragment.OnEditListener() {
                                    @Override
                                    public void onEdit(String content, int bizId) {
                                        // A reply is sent only when checkMobileBound() returns
                                        // true. It targets the notice's content id, content type
                                        // and comment id, with the typed text as its body.
                                        if (checkMobileBound()) {
                                            ApiClient.getService().submitComment(bean.getContentId(), bean.getContentType(), content, bean.getCommentId())
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                                                    .subscribe(new ApiObserver<CommentBean>() {
                                                        @Override
                                                        public final void onNext(CommentBean data) {
                                                            super.onNext(data);
                                                            showToast("回复成功");
                                                        }

                                                        @Override
                                                        public final void onError(Throwable e) {
                                                            super.onError(e);
                                                            showToast(e.getMessage());
                                                        }
                                                    });
                                        }
                                    }
                                };
                                fragment.show(getSupportFragmentManager(), "");
                            }

                            @Override
                            public void onViewOriginal() {
                                // Fetches the notice's content and keeps only its "content"
                                // object, parsed into a NewsBean on the io thread.
                                ApiClient.getService().obtainNewsDetail(bean.getContentId(), bean.getContentType())
                                        .map(content -> parseNews(content)).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                                        .subscribe(new ApiObserver<NewsBean>() {
                                            @Override
                                            public final void onNext(NewsBean data) {
                                                super.onNext(data);
                                                Intent intent = new Intent();
                                                // The destination depends on the notice's
                                                // contentType: 3 opens NewsDetailActivity with the
                                                // parsed bean, 2 opens PlayVideoActivity, 4 opens
                                                // DynamicDetailActivity by id, and any other value
                                                // opens VideoPlayActivity.
                                                switch (bean.getContentType()) {
                                                    case 3:
                                                        intent.putExtra("news", data);
                                                        intent.setClass(MsgNoticeActivity.this, NewsDetailActivity.class);
                                                        break;
                                                    case 2:
                                                        intent.setClass(MsgNoticeActivity.this, PlayVideoActivity.class);
                                                        // PlayVideoActivity gets a list holding only this
                                                        // item, the id to start at, and a from code of 1001.
                                                        ArrayList<NewsBean> list = new ArrayList<NewsBean>();
                                                        list.add(data);
                                                        intent.putExtra("id", data.getId());
                                                        intent.putParcelableArrayListExtra("list", list);
                                                        intent.putExtra("from", 1001);
                                                        break;
                                                    case 4:
                                                        intent.setClass(MsgNoticeActivity.this, DynamicDetailActivity.class);
                                                        intent.putExtra("dynamicId", data.getId());
                                                        break;
                                                    default:
                                                        intent.setClass(MsgNoticeActivity.this, VideoPlayActivity.class);
                                                        // The default case passes the notice's own
                                                        // contentId, not the id of the fetched bean.
                                                        intent.putExtra("videoId", bean.getContentId());
                                                        break;
                                                }
                                                startActivity(intent);
                                            }

                                            @Override
                                            public final void onError(Throwable e) {
                                                super.onError(e);
                                                showToast(e.getMessage());
                                            }
                                        });

                            }

                            @Override
                            public void onReport() {
                                showToast("举报成功");
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        };
                        // Notices of type 1 hide the reply option; the flag has to be set before
                        // show().
                        dialog.isReplyHidden = bean.getType() == 1;
                        dialog.show();
                    }
                }))
                .withClassLinker((index, bean) -> MsgNoticeActivity.this.resolveViewBinder(index, bean));
        adapter.setItems(noticeList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // autoRefresh starts the refresh animation and fires the refresh listener, which loads
        // page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * Handler for the refresh gesture (see onCreate); it reloads from page 1.
     */
    private void onLoadMore(RefreshLayout refreshEvent) {
        setFullScreen(true);
    }

    /**
     * Handler for the load-more gesture; it requests the next page.
     */
    private void onRefresh(RefreshLayout refreshEvent) {
        setFullScreen(false);
    }

    private static NewsBean parseNews(JSONObject content) throws Exception {
        // Unwraps the response's "content" object. Because this runs inside map, an exception
        // thrown here reaches the observer's onError.
        JSONObject contentObject = content.optJSONObject("content");
        return JsonUtils.fromJsonObject(contentObject, NewsBean.class);
    }

    private static List<MsgNoticeBean> parseNoticeList(JSONObject content) throws Exception {
        // Reads the "list" array; optJSONArray returns null when the key is missing or is not an
        // array.
        List<MsgNoticeBean> beans = JsonUtils.fromJsonArray(content.optJSONArray("list"), MsgNoticeBean.class);
        return beans;
    }

    // type 3 notices use the system notice layout
    private static Class resolveViewBinder(int index, MsgNoticeBean bean) {
        if (bean.getType() == 3) {
            return SystemNoticeViewBinder.class;
        }
        return MsgNoticeViewBinder.class;
    }

    /**
     * true restarts at page 1 and replaces the list; false increments pageIndex before the
     * request, and a failed load-more steps the index back.
     */
    private void setFullScreen(final boolean isRefresh) {
        // Example: after pages 1 and 2 have loaded, pageIndex is 2. A load more then asks for page
        // 3 of size 10, while a refresh asks for page 1 again.
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex ++;
        }

        // Parsing runs on the io thread, and results come back on the main thread, where the views
        // can be updated.
        ApiClient.getService().fetchNoticeList(pageSize, pageIndex)
                .map(data -> parseNoticeList(data)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<List<MsgNoticeBean>>() {
                    @Override
                    public final void onNext(List<MsgNoticeBean> data) {
                        super.onNext(data);
                        // For a non-empty page, a refresh replaces the list and a load more
                        // appends to it.
                        if (data.size() > 0) {
                            if (isRefresh) {

                                // The list is cleared only once new data has arrived, so old items
                                // stay visible while a refresh is running.
                                noticeList.clear();
                            }
                            // Hides the status overlay that may be showing an empty or network
                            // error state.
                            statusLayout.setVisibility(View.GONE);
                            noticeList.addAll(data);
                            adapter.setItems(noticeList);
                            adapter.notifyDataSetChanged();
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }else {
                            // For an empty page, a refresh clears the list and shows the empty
                            // message. In either case the footer is finished and marked as having
                            // no more data.
                            if (isRefresh) {
                                noticeList.clear();
                                statusLayout.showDataError("暂无消息");
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                            }
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        // Network failures show the status layout's network error view; any other
                        // error only shows its message in a toast.
                        if (ApiException.isNetworkError(e)) {
                            statusLayout.showNetError();
                        } else {
                            showToast(e.getMessage());
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Example: if page 3 fails, pageIndex returns to 2, so the next load
                            // more requests page 3 again.
                            pageIndex --;
                            // false tells the footer that this load failed.
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }
}
