/*
 * Shows a list of recommended news that the user can pull down to refresh or scroll to load more.
 * loadData starts the refresh animation, the refresh and load-more listeners both call loadNews,
 * and each response's list array is parsed into NewsBean items. Those items are prepended on
 * refresh or appended on load-more. The newsList field is the single list the adapter displays,
 * and the click, impression and report callbacks all read or remove its entries by adapter
 * position. Each item is drawn by one of three binders, chosen from its cover flag and image
 * count.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.NewsDetailActivity;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.BigCoverItemBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SmallCoverViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.ThreeImageViewBinder;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.ReportPopupWindow;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

public class NewsFragment extends TopBarFragment {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    /**
     * Backing list shared with the adapter through setItems; any change to it needs a notify call
     * on the adapter before the list redraws.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private MultiTypeAdapter adapter;

    @Override
    public final void loadData() {
        // autoRefresh plays the refresh animation and fires the refresh listener, so the first
        // load goes through onRefresh and loadNews(true); initViews must already have set that
        // listener.
        refreshLayout.autoRefresh();
    }

    @Override
    public final void initViews() {
        // The parent's setup runs first, before the list and refresh views are configured.
        super.initViews();
        refreshLayout.setOnRefreshListener((OnRefreshListener) NewsFragment.this::onRefresh);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) NewsFragment.this::onLoadMore);

        adapter = new MultiTypeAdapter();
        // All three binders are registered for the same NewsBean class, and the class linker below
        // picks which one draws each item; every binder gets the same report callback.
        adapter.register(NewsBean.class)
                .to(
                        new BigCoverItemBinder(NewsFragment.this::onBigCoverClick,
                                1,
                                NewsFragment.this::showReportPopup),
                        new SmallCoverViewBinder(NewsFragment.this::onSmallCoverClick,
                                1,
                                NewsFragment.this::showReportPopup),
                        new ThreeImageViewBinder(NewsFragment.this::onThreeImageClick,
                                1,
                                NewsFragment.this::showReportPopup))
                .withClassLinker((index, news) -> getItemType(index, (NewsBean) news));
        // The adapter receives newsList itself, so later changes to that list appear once the
        // adapter is notified.
        adapter.setItems(newsList);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        rvList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public final void onChildViewAttachedToWindow(View view) {
                // The attached view's adapter position indexes newsList directly, which relies on
                // the list and the adapter holding the same items in the same order.
                int pos = rvList.getLayoutManager().getPosition(view);
                final NewsBean news = newsList.get(pos);
                // The impression event is built but not reported
                TrackEvent trackEvent = new TrackEvent();
                trackEvent.setOpType(40010);
                trackEvent.setOpTarget(String.valueOf(news.getId()));
                trackEvent.setOpTargetOther(String.valueOf(news.getChannelId()));
            }

            @Override
            public final void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    private void onRefresh(RefreshLayout layout) {
        loadNews(true);
    }

    private void onLoadMore(RefreshLayout layout) {
        loadNews(false);
    }

    private void onBigCoverClick(int position) {
        openNewsDetail(newsList.get(position));
    }

    private void onSmallCoverClick(int position) {
        openNewsDetail(newsList.get(position));
    }

    private void onThreeImageClick(int position) {
        openNewsDetail(newsList.get(position));
    }

    /**
     * Example: isBigCover 1 gives the big-cover binder whatever the images; isBigCover 0 with
     * exactly one image gives the small-cover binder; any other image count, such as three, gives
     * the three-image binder.
     */
    private static Class getItemType(int index, NewsBean news) {
        if (news.getIsBigCover() == 1) {
            return BigCoverItemBinder.class;
        }
        if (news.getImageList().size() == 1) {
            return SmallCoverViewBinder.class;
        }
        return ThreeImageViewBinder.class;
    }

    private void loadNews(boolean isRefresh) {
        // Because subscribeOn applies to the whole chain above it, both the request and the
        // parsing run on the IO scheduler, and results return on the main thread. The lifecycle
        // binding ends the subscription at the matching fragment lifecycle event, so a late
        // response does not reach released views.
        ApiClient.getService()
                .obtainNewRecommend(3, 10)
                .map(NewsFragment::parseNewsList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(NewsFragment.this.lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public final void onNext(Object obj) {
                        List<NewsBean> newsList = (List<NewsBean>) obj;
                        super.onNext(newsList);
                        // Refresh puts the new batch in front of the existing items: with 10 shown
                        // and 10 returned, the list holds 20 with the new 10 first.
                        if (isRefresh) {
                            NewsFragment.this.newsList.addAll(0, newsList);
                            // The error screen appears only when the whole list is still empty,
                            // not merely when this batch is empty.
                            if (NewsFragment.this.newsList.size() == 0) {
                                statusLayout.showDataError("暂无数据");
                            } else {
                                // The prompt is a custom toast at the top of the window, pushed
                                // down to the refresh layout's y position, giving the number of
                                // items in this batch.
                                if (newsList.size() != 0) {
                                    Toast mToast = new Toast(getContext());
                                    int[] location = new int[2];
                                    refreshLayout.getLocationInWindow(location);
                                    mToast.setGravity(Gravity.TOP, 0, location[1]);
                                    @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_text_prompt_layout, null);
                                    TextView tvToastText = view.findViewById(R.id.tv_text);
                                    tvToastText.setText(String.format(Locale.getDefault(), "为你推荐%d条内容", newsList.size()));
                                    mToast.setView(view);
                                    mToast.setDuration(Toast.LENGTH_SHORT);
                                    mToast.show();
                                }

                                adapter.setItems(NewsFragment.this.newsList);
                                adapter.notifyDataSetChanged();
                            }
                            // finishRefresh runs on both branches, so the header animation stops
                            // after every refresh response.
                            refreshLayout.finishRefresh();
                        } else {
                            // Load-more appends the batch at the end.
                            NewsFragment.this.newsList.addAll(newsList);
                            if (newsList.size() > 0) {
                                if (newsList.size() != 0) {
                                    Toast mToast = new Toast(getContext());
                                    int[] location = new int[2];
                                    refreshLayout.getLocationInWindow(location);
                                    mToast.setGravity(Gravity.TOP, 0, location[1]);
                                    @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_text_prompt_layout, null);
                                    TextView tvToastText = view.findViewById(R.id.tv_text);
                                    tvToastText.setText(String.format(Locale.getDefault(), "为你推荐%d条内容", newsList.size()));
                                    mToast.setView(view);
                                    mToast.setDuration(Toast.LENGTH_SHORT);
                                    mToast.show();
                                }
                                refreshLayout.finishLoadMore();
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty batch ends paging: the footer switches to its
                                // no-more-data state instead of finishing normally.
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        // A network error finishes the refresh or load-more animation, shows the
                        // error screen and returns.
                        if (ApiException.isNetworkError(e)) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            statusLayout.showNetError();
                            return;
                        }
                        // Other errors show their message as a toast. Both finish calls run
                        // because this observer serves refresh and load-more alike.
                        showToast(e.getMessage());
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private static List parseNewsList(JSONObject data) throws Exception {
        // The items come from the list array of the response data.
        return JsonUtils.fromJsonArray(data.optJSONArray("list"), NewsBean.class);
    }

    private void openNewsDetail(NewsBean news) {
        // A null context means the fragment is detached, so nothing is started.
        if (getContext() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getContext(), NewsDetailActivity.class);
        // The whole NewsBean travels in the intent, so it has to be Serializable or Parcelable.
        intent.putExtra("news", news);
        startActivity(intent);

        new TrackEvent().setOpResult(String.valueOf(news.getId()));
    }

    private void showReportPopup(final int pos, View anchor, int channelId) {
        ReportPopupWindow reportPopupWindow = new ReportPopupWindow(getContext(), getActivity().getWindow());
        // The item index is captured when the popup opens, and confirming a report removes that
        // index from the feed.
        reportPopupWindow.reportListener = () -> removeNewsItem(pos);
        reportPopupWindow.showPopup(anchor);
    }

    private void removeNewsItem(int position) {
        // The list changes before notifyItemRemoved so the adapter already sees the new size when
        // it animates the removal.
        newsList.remove(position);
        adapter.notifyItemRemoved(position);

        showToast("将减少推荐此类内容");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public final String isParentVisible() {
        return null;
    }

    @Override
    public final boolean dispatchVisibilityToChildren() {
        return false;
    }
}
