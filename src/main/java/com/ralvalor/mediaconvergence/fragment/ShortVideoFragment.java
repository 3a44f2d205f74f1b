/*
 * Shows a two-column grid of short videos from one of four sources, chosen by the "from" argument.
 * Searches pass 1003, a user's own videos 1004 or 1006, liked videos 1001, and anything else uses
 * the recommended feed. Refresh and load-more both go through fetchList, which picks the request
 * and then replaces or extends newsList, the list the adapter shows. pageNum is 0 until the first
 * load and is restored when a load fails. The fragment stays registered with EventBus for its
 * whole life, so the search tab can take a new keyword from a TokenEvent. A tap hands the loaded
 * list and the next page number to PlayVideoActivity.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.adapter.ShortVideoAdapter;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration2;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;
import com.ralvalor.mediaconvergence.event.TokenEvent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 小视频列表: the short video tab (no arguments), one's own or another user's short videos (from
 * 1004 / 1006 with userId), the liked ones (from 1001) and the search tab (from 1003 with search), two columns. A tap opens
 * PlayVideoActivity on the loaded list at that video.
 */
public class ShortVideoFragment extends LazyLoadFragment {

    /**
     * The four fields below are bound to views of the layout.
     */
    @BindView(R.id.rcv_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    @BindView(R.id.ll_container)
    LinearLayout llContainer;

    /**
     * Items asked for per request, for every source.
     */
    private final int pageSize = 20;
    private ArrayList<NewsBean> newsList = new ArrayList<>();
    private ShortVideoAdapter adapter;
    /**
     * Last page loaded; 0 means nothing has loaded yet, which both reloadSearch and the error path
     * check.
     */
    private int pageNum = 0;
    /**
     * Source code; 0 is the recommended feed.
     */
    private int from = 0;
    private int userId = 0;
    private String keyword = "";

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_short_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before the base view is built. A missing key keeps the default: from
        // 0, userId 0, and the empty keyword.
        if (getArguments() != null) {
            from = getArguments().getInt("from", from);
            userId = getArguments().getInt("userId", userId);
            keyword = getArguments().getString("search", keyword);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void loadData() {
        // The lazy first load is started by triggering a refresh, which reaches fetchList(true)
        // through the refresh listener.
        refreshLayout.autoRefresh();
    }

    @Override
    public final void initViews() {
        adapter = new ShortVideoAdapter(getContext());
        adapter.setItems(newsList);
        adapter.itemClickListener = (recyclerAdapter, view, position) -> openPlayer(position);
        // Two vertical columns whose items can differ in height.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration2(getContext()));
        mRecyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onLoadMore);
    }

    private void onRefresh(RefreshLayout layout) {
        fetchList(true);
    }

    private void onLoadMore(RefreshLayout layout) {
        fetchList(false);
    }

    /**
     * init=true starts again at page 1 and replaces the list once the page arrives; otherwise the
     * next page is appended. The tab pages by the id of the last video shown instead.
     */
    private void fetchList(boolean init) {
        // Kept so a failed request can put the page count back.
        final int prevPageNum = pageNum;
        // For example, on a refresh pageNum becomes 1, and after two loaded pages a load-more
        // makes it 3.
        pageNum = init ? 1 : pageNum + 1;
        Observable<JSONObject> observable;
        if (from == 1003) {
            observable = ApiClient.getService().searchByKeyword(pageNum, pageSize, keyword, 2);
        } else if (from == 1004 || from == 1006) {
            observable = ApiClient.getService().fetchPersonalContentList(pageSize, pageNum, userId, 2);
        } else if (from == 1001) {
            observable = ApiClient.getService().obtainShortVideoLikedList(pageNum, pageSize);
        } else {
            // The recommended feed continues from the id of the last video shown. It starts from
            // "0" on a refresh or when the list is empty. pageNum still moves here, only for the
            // page number passed to the player.
            String lastId = init || newsList.isEmpty() ? "0" : String.valueOf(newsList.get(newsList.size() - 1).getId());
            observable = ApiClient.getService().obtainShortVideo(2, lastId, "2", String.valueOf(pageSize));
        }
        // Runs the request on the IO scheduler, delivers to the main thread, and stops delivering
        // once the fragment is destroyed.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public final void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        List<NewsBean> list = JsonUtils.fromJsonArray(jsonObject.optJSONArray("list"), NewsBean.class);
                        // A refresh clears the old list only now, so a failed refresh leaves it on
                        // screen.
                        if (init) {
                            newsList.clear();
                        }
                        newsList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // The empty state depends on the whole list, not on this page. An empty
                        // load-more after earlier pages still hides the status view.
                        if (newsList.size() == 0) {
                            statusLayout.showDataError("暂无数据");
                        } else {
                            statusLayout.setVisibility(View.GONE);
                        }
                        // An empty load-more page means no more data.
                        if (init) {
                            refreshLayout.finishRefresh();
                        } else if (list.size() != 0) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        // A failed load keeps the page count of the list on screen; a failed first
                        // load keeps page 1, so a new search keyword still reloads this tab.
                        if (prevPageNum != 0) {
                            pageNum = prevPageNum;
                        }
                        if (init) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // A network failure shows the error view; any other failure shows only a
                        // toast with its message.
                        if (ApiException.isNetworkError(e)) {
                            statusLayout.showNetError();
                        } else {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * The player gets the whole loaded list and starts at the tapped video; it goes on with the
     * same source from the next page (the tab's videos continue as recommended ones, 1002).
     */
    private void openPlayer(int position) {
        // A detached fragment has no context to start the activity with.
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), PlayVideoActivity.class);
        intent.putParcelableArrayListExtra("list", newsList);
        intent.putExtra("id", newsList.get(position).getId());
        // The player gets code 1002 for the recommended feed.
        intent.putExtra("from", from != 0 ? from : 1002);
        intent.putExtra("userId", userId);
        intent.putExtra("search", keyword);
        // The page after the last one loaded. For example, after pages 1 and 2 the player
        // continues from page 3.
        intent.putExtra("page", pageNum + 1);
        startActivity(intent);
    }

    /**
     * EventBus delivers on the main thread, where the list and views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadSearch(TokenEvent event) {
        // Only the search tab follows a new keyword, and only once it has loaded.
        if (from == 1003) {
            keyword = event.token;
            // Before the first load only the keyword is stored, and the lazy load uses it later.
            if (pageNum != 0) {
                fetchList(true);
            }
        }
    }
}
