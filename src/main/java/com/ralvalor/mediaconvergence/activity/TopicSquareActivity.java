/*
 * Shows a screen with two lists, hot topics and hot content, and one pull-to-refresh layout drives
 * both. A refresh resets the page to 1, empties both lists and zips the hot-topic request with the
 * first content page, so the lists fill only when both replies have arrived. The first refresh is
 * started by autoRefresh at the end of onCreate. The zip combiner replaces the topics and news
 * fields, and onNext hands the new lists to the adapters, while load-more appends further content
 * pages to news. Taps open topic or content detail screens, and the like and share actions on
 * content rows look up the tapped NewsBean in news by adapter position.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.BigCoverItemBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.DynamicViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.ShortVideoViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SmallCoverViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.TopicItemViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.VideoViewBinder;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TopicItemBean;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

/**
 * Unchecked warnings are suppressed for the class because the adapters, parseTopicsAndNews and the
 * ApiObserver subclasses use raw List and observer types.
 */
@SuppressWarnings("unchecked")
public class TopicSquareActivity extends BaseActivity {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    @BindView(R.id.topic_list)
    RecyclerView topicList;
    @BindView(R.id.hot_content_list)
    RecyclerView hotContentList;
    @BindView(R.id.tv_topic_hot)
    TextView tvTopicHot;
    @BindView(R.id.tv_featured_content)
    TextView tvFeaturedContent;

    /**
     * Backing list of the topic adapter. parseTopicsAndNews replaces it on each refresh, so any
     * code that needs it must read the field again rather than keep an old reference.
     */
    List<TopicItemBean> topics = new ArrayList<>();
    MultiTypeAdapter topicAdapter;

    MultiTypeAdapter hotContentAdapter;
    /**
     * Backing list of the content adapter. Every position-based handler (open, like, share)
     * indexes into it directly, so it must stay in step with what the adapter shows.
     */
    List<NewsBean> news = new ArrayList<>();

    /**
     * Number of the last content page loaded. A refresh sets it to 1, and load-more raises it only
     * after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Items requested per content page, used by both refresh and load-more.
     */
    private final int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_square);
        ButterKnife.bind(this);
        showTitle(R.string.topic_square);

        // Pull-down runs refreshContent and pull-up runs loadMoreContent. Each of them ends its
        // own indicator through finishRefresh or finishLoadMore.
        refreshLayout.setOnRefreshListener(this::refreshContent);
        refreshLayout.setOnLoadMoreListener(this::loadMoreContent);

        /**
         * 话题列表
         */
        topicAdapter = new MultiTypeAdapter();
        // The adapter starts on the empty topics list. After each refresh, onNext calls setItems
        // again because the field then points at a newly parsed list.
        topicAdapter.setItems(topics);
        // A topic tap passes its adapter position to openTopicDetails, which reads the title from
        // topics at that index.
        topicAdapter.register(TopicItemBean.class, new TopicItemViewBinder(this::openTopicDetails));
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicList.addItemDecoration(new SpaceItemDecoration(this, 3));
        topicList.setAdapter(topicAdapter);
        topicList.setNestedScrollingEnabled(false);
        topicAdapter.notifyDataSetChanged();

        /**
         * 热门内容列表
         */
        hotContentAdapter = new MultiTypeAdapter();
        SmallCoverViewBinder smallCoverBinder = new SmallCoverViewBinder(this::openNewsItem);
        BigCoverItemBinder bigCoverBinder = new BigCoverItemBinder(this::openNewsItem);
        // Dynamic rows get open, like and share handling here, while their follow and close
        // callbacks are empty, so those taps do nothing on this screen.
        DynamicViewBinder dynamicBinder = new DynamicViewBinder(true, 3, new DynamicViewBinder.ItemActionListener() {

            @Override
            public void onItemClick(int position) {
                openNewsItem(position);
            }

            @Override
            public void onLikeClick2(int position) {
                // Nothing is sent when checkLogin returns false.
                if (checkLogin()) {
                    NewsBean bean = news.get(position);
                    // The current state picks the request: 2 is sent when the item is already
                    // liked (isLike == 1) and 1 otherwise, so each tap toggles.
                    boolean isLiked = bean.getIsLike() == 1;
                    ApiClient.getService().userLike(bean.getId(), isLiked ? 2 : 1, bean.getType())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                            .subscribe(new ApiObserver() {
                                @Override
                                public void onNext(Object o) {
                                    // The reply is cast to JSONObject before it is passed on, so
                                    // the service must deliver a JSONObject here.
                                    JSONObject jsonObject = (JSONObject) o;
                                    super.onNext(jsonObject);
                                    // The local state changes only after a successful reply. For
                                    // example, isLike 1 becomes 0, and the count is replaced by
                                    // the server's like_total_count, which optInt reads as 0 when
                                    // the key is absent.
                                    bean.setIsLike(isLiked ? 0 : 1);
                                    bean.setLikeCount(jsonObject.optInt("like_total_count"));
                                    // The "refresh" payload asks the adapter for a partial rebind
                                    // of just this row.
                                    hotContentAdapter.notifyItemChanged(position, "refresh");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the bean is left unchanged and only the error
                                    // message is shown.
                                    super.onError(e);
                                    showToast(e.getMessage());
                                }
                            });
                }
            }

            @Override
            public void onFollowClick2(int position) {
            }

            @Override
            public void onShareClick2(int position) {
                // The share dialog receives the NewsBean at the tapped position through its public
                // news field before it is shown.
                ShareDialog shareDialog = new ShareDialog(TopicSquareActivity.this);
                shareDialog.news = news.get(position);
                shareDialog.show();
            }

            @Override
            public void onItemCloseClick2(int position, View view, int itemViewType) {
            }
        });

        // The video binder's callbacks repeat the same open, like-toggle and share handling used
        // for dynamic rows.
        VideoViewBinder videoBinder = new VideoViewBinder(new VideoViewBinder.OnVideoActionListener() {
            @Override
            public void onItemClick(int position) {
                openNewsItem(position);
            }

            @Override
            public void onLikeClick(int position) {
                // Same toggle as in onLikeClick2: request 2 to unlike and 1 to like, then flip
                // isLike and take like_total_count on success.
                if (checkLogin()) {
                    NewsBean bean = news.get(position);
                    boolean isLiked = bean.getIsLike() == 1;
                    ApiClient.getService().userLike(bean.getId(), isLiked ? 2 : 1, bean.getType())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                            .subscribe(new ApiObserver() {
                                @Override
                                public void onNext(Object o) {
                                    JSONObject jsonObject = (JSONObject) o;
                                    super.onNext(jsonObject);
                                    bean.setIsLike(isLiked ? 0 : 1);
                                    bean.setLikeCount(jsonObject.optInt("like_total_count"));
                                    hotContentAdapter.notifyItemChanged(position, "refresh");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    showToast(e.getMessage());
                                }
                            });
                }
            }

            @Override
            public void onShareClick(int position) {
                ShareDialog shareDialog = new ShareDialog(TopicSquareActivity.this);
                shareDialog.news = news.get(position);
                shareDialog.show();
            }
        });

        // Short-video rows reuse the same open, like and share handlers, and their close callback
        // is empty.
        ShortVideoViewBinder shortVideoBinder = new ShortVideoViewBinder(3,
                new ShortVideoViewBinder.ItemActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        openNewsItem(position);
                    }

                    @Override
                    public void onLikeClick4(int position) {
                        if (checkLogin()) {
                            NewsBean bean = news.get(position);
                            boolean isLiked = bean.getIsLike() == 1;
                            ApiClient.getService().userLike(bean.getId(), isLiked ? 2 : 1, bean.getType())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                                    .subscribe(new ApiObserver() {
                                        @Override
                                        public void onNext(Object o) {
                                            JSONObject jsonObject = (JSONObject) o;
                                            super.onNext(jsonObject);
                                            bean.setIsLike(isLiked ? 0 : 1);
                                            bean.setLikeCount(jsonObject.optInt("like_total_count"));
                                            hotContentAdapter.notifyItemChanged(position, "refresh");
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            showToast(e.getMessage());
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onShareClick4(int position) {
                        ShareDialog shareDialog = new ShareDialog(TopicSquareActivity.this);
                        shareDialog.news = news.get(position);
                        shareDialog.show();
                    }

                    @Override
                    public void onItemClose(int position, int itemViewType) {
                    }
                });
        // All five binders are registered for NewsBean, and the class linker picks one per item
        // through getItemBinderClass, so a row's layout depends only on its type and isBigCover
        // fields.
        hotContentAdapter.register(NewsBean.class)
                .to(smallCoverBinder, bigCoverBinder,
                        shortVideoBinder,
                        dynamicBinder,
                        videoBinder)
                .withClassLinker((position, news) -> getItemBinderClass(position, (NewsBean) news));
        // The adapter holds the initial news list. As with topics, it is set again after each
        // refresh because the field is replaced.
        hotContentAdapter.setItems(news);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        hotContentList.setLayoutManager(layoutManager);
        hotContentList.setAdapter(hotContentAdapter);
        hotContentList.setNestedScrollingEnabled(false);
        hotContentAdapter.notifyDataSetChanged();

        // Starts the first load by running the refresh listener, so no separate initial request is
        // needed.
        refreshLayout.autoRefresh();
    }

    /**
     * Opens TopicDetailsActivity with the tapped topic's title as its only extra.
     */
    private void openTopicDetails(int position) {
        Intent intent = new Intent();
        intent.putExtra("title", topics.get(position).getTitle());
        intent.setClass(this, TopicDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * 选择指定的ViewBinder
     *
     * @param position 列表项下标
     * @param news     数据源
     * @return ViewBinder类
     */
    private static Class getItemBinderClass(int position, NewsBean news) {
        // Type 4 maps to DynamicViewBinder and type 2 to ShortVideoViewBinder. Any other type uses
        // BigCoverItemBinder when isBigCover is 1 and SmallCoverViewBinder otherwise, so type 3
        // with isBigCover 0 gets the small-cover layout. The position argument is not consulted.
        if (news.getType() == 4) { //动态
            return DynamicViewBinder.class;
        } else if (news.getType() == 2) {//视频
            return ShortVideoViewBinder.class;
        } else {
            if (news.getIsBigCover() == 1) {
                return BigCoverItemBinder.class;
            }
            return SmallCoverViewBinder.class;
        }
    }

    /**
     * Runs as the zip combiner once both replies are in, before the switch to the main thread. It
     * swaps the topics and news fields for lists parsed from each reply's "list" array, and onNext
     * then reads those fields.
     */
    private List parseTopicsAndNews(JSONObject topicJson, JSONObject newsJson) throws Exception{
        List out = new ArrayList();
        topics = JsonUtils.fromJsonArray(topicJson.optJSONArray("list"), TopicItemBean.class);
        news = JsonUtils.fromJsonArray(newsJson.optJSONArray("list"), NewsBean.class);
        // The returned list is always empty; it only gives zip a value to emit.
        return out;
    }

    /**
     * 跳转到内容详情页
     * @param position 列表项
     */
    final void openNewsItem(int position) {
        // The bean is taken from news by adapter position, so the position must index the current
        // list.
        NewsBean bean = news.get(position);
        Intent intent = new Intent();
        // Type 1 opens VideoPlayActivity with videoId, and type 4 opens DynamicDetailActivity with
        // dynamicId. Every other type opens PlayVideoActivity with a one-item list holding just
        // this bean, plus its id and a from value of 1007.
        if(bean.getType() == 1) {
            intent.setClass(this, VideoPlayActivity.class);
            intent.putExtra("videoId", bean.getId());
        } else if (bean.getType() == 4) {
            intent.setClass(this, DynamicDetailActivity.class);
            intent.putExtra("dynamicId", bean.getId());
        } else{
            intent.setClass(this, PlayVideoActivity.class);
            ArrayList<NewsBean> items = new ArrayList<>();
            items.add(news.get(position));
            intent.putParcelableArrayListExtra("list", items);
            intent.putExtra("id", news.get(position).getId());
            intent.putExtra("from", 1007);
        }
        startActivity(intent);
    }

    /**
     * Requests page + 1 without changing page first, so a failed or empty request leaves page as
     * it was and the next pull asks for the same page again. For example, after a refresh page is
     * 1, this asks for page 2, and a non-empty reply sets page to 2 and appends the items.
     */
    private void loadMoreContent(RefreshLayout refreshLayout) {
        // 请求下一页
        ApiClient.getService().fetchHotContentList(pageSize, page + 1, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        JSONObject data = (JSONObject) o;
                        super.onNext(data);
                        List<NewsBean> temp = JsonUtils.fromJsonArray(data.optJSONArray("list"), NewsBean.class);
                        // An empty page marks the footer as having no more data and leaves page
                        // and news unchanged.
                        if (temp.size() == 0) {
                            TopicSquareActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            page++;
                            // New items are appended to the same news list the adapter holds, and
                            // then the whole list is redrawn.
                            news.addAll(temp);
                            hotContentAdapter.notifyDataSetChanged();
                            TopicSquareActivity.this.refreshLayout.finishLoadMore();
                        }
                    }

                    // On error the load-more indicator is finished as failed and a toast is
                    // shown.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        TopicSquareActivity.this.refreshLayout.finishLoadMore(false);
                    }
                });
    }

    /**
     * 刷新热门话题数据
     */
    private void refreshContent(RefreshLayout refreshToken) {
        /**
         * 同时拉取热门话题和推荐内容列表
         */
        page = 1;
        // The content request is built after page has been reset, so it always asks for page 1.
        Observable<JSONObject> hotTopicObservable = ApiClient.getService().fetchHotTopic();
        Observable<JSONObject> recommendNewsObservable = ApiClient.getService().fetchHotContentList(pageSize, page, 0);
        // Both lists are emptied and redrawn before the replies arrive, so stale rows vanish while
        // loading. The fields are replaced afterwards by parseTopicsAndNews.
        topics.clear();
        news.clear();
        topicAdapter.notifyDataSetChanged();
        hotContentAdapter.notifyDataSetChanged();
        // zip emits only once both requests have replied. If either one fails, onError runs and
        // neither list is filled.
        Observable.zip(hotTopicObservable, recommendNewsObservable, (topicJson, newsJson) ->
                parseTopicsAndNews(topicJson, newsJson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<List>() {
                    @Override
                    public void onNext(List o) {
                        super.onNext(o);
                        // When both lists are empty, the status layout shows its data-error view.
                        // Otherwise each section header is made visible if its list is non-empty,
                        // and the status layout is hidden.
                        if (topics.size() == 0 && news.size() == 0) {
                            statusLayout.showDataError("暂无数据");
                        } else {
                            if (topics.size() > 0) {
                                tvTopicHot.setVisibility(View.VISIBLE);
                            }
                            if (news.size() > 0) {
                                tvFeaturedContent.setVisibility(View.VISIBLE);
                            }
                            statusLayout.setVisibility(View.GONE);
                        }
                        // The adapters are pointed at the newly parsed lists; without this they
                        // would keep showing the lists cleared before the request.
                        topicAdapter.setItems(topics);
                        topicAdapter.notifyDataSetChanged();
                        hotContentAdapter.setItems(news);
                        hotContentAdapter.notifyDataSetChanged();
                        TopicSquareActivity.this.refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On a network error the status layout shows the network error view and
                        // the refresh ends as failed; other errors show a toast and end the
                        // refresh.
                        if (ApiException.isNetworkError(e)) {
                            statusLayout.showNetError();
                            TopicSquareActivity.this.refreshLayout.finishRefresh(false);
                        } else {
                            showToast(e.getMessage());
                            TopicSquareActivity.this.refreshLayout.finishRefresh();
                        }
                    }
                });
    }

}
