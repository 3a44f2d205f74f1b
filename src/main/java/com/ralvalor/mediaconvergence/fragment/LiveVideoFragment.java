/*
 * Shows a pull-to-refresh feed that merges a live list with pages of one news channel, and plays
 * type 5 items inline through the shared MCPlayerView instance. A refresh zips the live request
 * with page 1 of the channel, while load-more fetches the next page and appends it to newsList,
 * the list the adapter shows. Row clicks, PlayerContainerEvent and FullScreenEvent move the single
 * player view between a row's container and the activity content root. releaseVideoView takes the
 * player out of its row, reports the watched position and clears adapter.selectedPosition. The
 * player is released or paused on scrolling away, pause, loss of visibility and playback end, and
 * row attachments and plays are reported as track events.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dravilix.player.widget.YfCloudPlayer;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.BaseActivity;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.VideoItemViewBinder;
import com.ralvalor.mediaconvergence.adapter.SelectionState;
import com.ralvalor.mediaconvergence.apiservice.CommonService;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;
import com.ralvalor.mediaconvergence.common.VolumeBrightnessController;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;
import com.ralvalor.mediaconvergence.event.FullScreenEvent;
import com.ralvalor.mediaconvergence.event.PlayerContainerEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveVideoFragment extends TopBarFragment {
    /**
     * Items requested per channel page. The live list in a refresh is requested as page 1 with 10
     * items.
     */
    private final int pageSize = 15;
    /**
     * While this is -1, exposure and play events use place 100. Otherwise they use place 103 and
     * carry this id as the other target.
     */
    private int parentId = -1;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    /**
     * Its selectedPosition marks the row that holds the inline player, or -1 when no row does.
     */
    private SelectionState adapter;
    /**
     * Given to the adapter in initViews, and every change to it is followed by
     * notifyDataSetChanged. Click, exposure and player code index it by adapter position.
     */
    private List<NewsBean> newsList = new ArrayList<>();

    /**
     * 1-based channel page last requested. A refresh resets it to 1.
     */
    private int page = 1;
    private final int channelId = 156;

    /**
     * Reused event handed to the player: playInFeed sets its target id, full screen sets place
     * 104, and returning to small screen sets place 100.
     */
    private TrackEvent trackEvent = new TrackEvent();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_page;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached for the orientation calls. The content root is where the player is placed in full
        // screen.
        activity = (BaseActivity) getActivity();
        fullScreenContainer = activity.findViewById(android.R.id.content);
    }

    @Override
    public boolean dispatchVisibilityToChildren() {
        return true;
    }

    @Override
    public final void loadData() {
        refreshLayout.autoRefresh();
    }


    /**
     * mode 0 is a refresh that replaces the list, and any other value loads the next page and
     * appends it. Any inline playback is released first, because the rows may change.
     */
    private void loadData(final int mode) {
        if (MCPlayerView.getInstance().hasVideoSource) {
            releaseVideoView(false);
        }

        CommonService api = ApiClient.getService();
        Observable<List<NewsBean>> observable;

        if (mode == 0) {
            Observable liveObservable = api.obtainLiveList(1, 10);
            page = 1;
            Observable videoObservable = api.fetchNewsChannelContent(1, channelId, pageSize, page);
            // zipWith emits once both calls have answered, pairing the live JSON with the channel
            // JSON. If either call fails, onError runs with mode 0.
            observable = liveObservable.zipWith(
                    videoObservable,
                    (BiFunction<JSONObject, JSONObject, List<NewsBean>>) (liveJson, videoJson) -> parseMergedNews(liveJson, videoJson));
        } else {
            // Page is advanced before the request and stepped back if it fails.
            page++;
            observable = api.fetchNewsChannelContent(1, channelId, pageSize, page)
                    .map(json -> parseNews(json));
        }

        // Requests run on the io scheduler and results arrive on the main thread. The lifecycle
        // binding ends the subscription according to the fragment's lifecycle events.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<List<NewsBean>>() {
                    @Override
                    public void onNext(List<NewsBean> newsList) {
                        super.onNext(newsList);
                        // The parameter shadows the field, so the field is reached through
                        // LiveVideoFragment.this. An empty refresh clears the shown list. The
                        // empty status appears only when nothing is left, so an empty next page
                        // keeps the existing items.
                        if (newsList.size() == 0) {
                            if (mode == 0) {
                                LiveVideoFragment.this.newsList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (LiveVideoFragment.this.newsList.size() == 0) {
                                statusLayout.showDataError("暂无数据");
                            }
                        } else {
                            statusLayout.setVisibility(View.GONE);
                            // clear followed by addAll at index 0 leaves only the new items.
                            if (mode == 0) {
                                LiveVideoFragment.this.newsList.clear();
                                LiveVideoFragment.this.newsList.addAll(0, newsList);
                            } else {
                                LiveVideoFragment.this.newsList.addAll(newsList);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Every path finishes the refresh or load-more indicator. An empty next
                        // page puts the footer into its no-more-data state; for example, if page 4
                        // returns no items, no page 5 is offered.
                        if (mode == 0) {
                            refreshLayout.finishRefresh();
                        } else {
                            if (newsList.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (mode == 0) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Undoes the increment made before the request. For example, a failed
                            // load of page 3 leaves page at 2, so the next load-more asks for page
                            // 3 again.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                        // A network failure shows the network error view, and any other failure
                        // shows its message as a toast.
                        if (ApiException.isNetworkError(t)) {
                            statusLayout.showNetError();
                        } else {
                            showToast(t.getMessage());
                        }
                    }
                });
    }

    /**
     * Live items come first, then channel items. A missing "list" array reaches fromJsonArray as
     * null through optJSONArray.
     */
    private static List<NewsBean> parseMergedNews(JSONObject json1, JSONObject json2) throws Exception {
        List liveNewsList = JsonUtils.fromJsonArray(json1.optJSONArray("list"), NewsBean.class);
        List videoNewsList = JsonUtils.fromJsonArray(json2.optJSONArray("list"), NewsBean.class);
        List newsList = new ArrayList();
        newsList.clear();
        newsList.addAll(liveNewsList);
        newsList.addAll(videoNewsList);
        return newsList;
    }

    private static List<NewsBean> parseNews(JSONObject json) throws Exception {
        return JsonUtils.fromJsonArray(json.optJSONArray("list"), NewsBean.class);
    }

    @Override
    public String isParentVisible() {
        return getString(R.string.bnb_title_live);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Pull-down and pull-up go to onRefresh and onLoadMore, which call loadData with mode 0
        // and mode 1.
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) refreshLayout -> onLoadMore(refreshLayout));

        adapter = new SelectionState();
        // VideoItemViewBinder binds each NewsBean row, and its callbacks receive the adapter
        // position, which indexes newsList.
        adapter.register(NewsBean.class, new VideoItemViewBinder(new VideoItemViewBinder.OnVideoItemActionListener() {
            @Override
            public void onItemClick(int position) {
                NewsBean news = newsList.get(position);
                // Type 5 items play inline in the list: the old selection is reported and
                // restored first, so only one row ever holds the player. Other types open the full
                // play screen.
                if (news.getType() == 5) {
                    if (adapter.selectedPosition != -1) {
                        // The watch position of the previous row is reported only while the player
                        // actually has a source.
                        if (MCPlayerView.getInstance().hasVideoSource) {
                            reportPlay(newsList.get(adapter.selectedPosition).getId(),
                                    MCPlayerView.getInstance().getCurrentPosition());
                        }
                        adapter.notifyVideoState(adapter.selectedPosition, "restoreVideoView");
                    }
                    adapter.notifyVideoState(position, "addVideoView");
                    adapter.selectedPosition = position;
                } else {
                    // getContext is null once the fragment is detached, and then there is nothing
                    // to start the activity from.
                    if (LiveVideoFragment.this.getContext() == null) {
                        return;
                    }
                    NewsBean newNews = newsList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), VideoPlayActivity.class);
                    // The play screen receives the item id under the "videoId" extra.
                    intent.putExtra("videoId", newNews.getId());
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onShareClick(int position) {
                if (LiveVideoFragment.this.getContext() == null) {
                    return;
                }
                ShareDialog shareDialog = new ShareDialog(getContext());
                shareDialog.news = newsList.get(position);
                shareDialog.show();
            }
        }));

        adapter.setItems(newsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 10, 0));

        mRecyclerView.setAdapter(adapter);

        // Each time a row is attached to the window, an exposure event (op type 40010, type 1,
        // local time in seconds) is reported for its item. A row that scrolls back into view is
        // therefore reported again.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = mRecyclerView.getChildAdapterPosition(view);
                // A row that is being removed or is not yet bound has no adapter position.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                NewsBean news = newsList.get(position);
                // Items with id -1 are not reported.
                if (news == null || news.getId() == -1) {
                    return;
                }
                TrackEvent e = new TrackEvent();
                e.setOpType(40010);
                e.setOpTarget(String.valueOf(news.getId()));
                e.setType(1);
                e.setLocalTime(System.currentTimeMillis() / 1000);
                e.setOpPlace(100);
                if (parentId != -1) {
                    e.setOpTargetOther(String.valueOf(parentId));
                    e.setOpPlace(103);
                }
                TrackEventReporter.report(e);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        adapter.notifyDataSetChanged();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Release the inline player once the playing item has mostly scrolled out of the list
                if (MCPlayerView.getInstance().hasVideoSource) {
                    // dy > 0 moves content up, so the playing row leaves at the top; this is
                    // checked only while it is the first visible row. With a 300 px row,
                    // restoreHeight is 100. A bottom at getTop() + 90 then gives 90 - 100 <= 0,
                    // and the player is released.
                    if (dy > 0) {
                        int playingPosition = adapter.selectedPosition;
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition == playingPosition) {
                            View itemView = layoutManager.findViewByPosition(playingPosition);
                            int itemBottom = itemView.getBottom();
                            int restoreHeight = itemView.getHeight() / 3;
                            if (itemBottom - restoreHeight <= mRecyclerView.getTop()) {
                                releaseVideoView(false);
                            }
                        }
                    } else if (dy < 0) {
                        int playingPosition = adapter.selectedPosition;
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItemPosition == playingPosition) {
                            View itemView = layoutManager.findViewByPosition(playingPosition);
                            int itemTop = itemView.getTop();
                            int restoreHeight = itemView.getHeight() / 3;
                            if (itemTop + restoreHeight >= mRecyclerView.getBottom()) {
                                releaseVideoView(false);
                            }
                        }
                    }
                }
            }
        });
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        mRecyclerView.stopScroll();
        loadData(0);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadData(1);
    }

    /**
     * Container of the row that currently hosts the inline player. Leaving full screen puts the
     * player back here.
     */
    private ViewGroup playerContainer;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerContainerEvent event) {
        // Handled only while this page is visible to the user. Bus registration also limits events
        // to the time between onResume and onPause.
        if (!getUserVisibleHint()) {
            return;
        }
        NewsBean news = newsList.get(event.position);
        if (news != null) {
            playerContainer = event.container;
            // Playback starts in a post on the container, so it runs after the current event has
            // been handled.
            playerContainer.post(() -> playInFeed(news));
        }
    }

    /**
     * Stops the shared player, then moves it from any previous parent into the row container and
     * fills it (-1 is MATCH_PARENT). A view that still has a parent cannot be added elsewhere, so
     * the removal must come first.
     */
    private void playInFeed(final NewsBean news) {
        if (playerContainer == null) return;

        MCPlayerView.getInstance().stop();
        if (MCPlayerView.getInstance().getParent() != null) {
            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
        }
        playerContainer.addView(MCPlayerView.getInstance(), -1, -1);
        MCPlayerView.getInstance().setSmallScreenPlay(true);
        MCPlayerView.getInstance().setTitle(news.getTitle());
        MCPlayerView.getInstance().setAnchorName(news.getAnchorName());
        MCPlayerView.getInstance().setVideoPath(news.getVideoPlayUrl());
        // Stores the item id in the shared track event, which the full-screen and small-screen
        // switches hand to the player.
        trackEvent.setOpTarget(String.valueOf(news.getId()));
        MCPlayerView.getInstance().showLoading(true, 1);
        MCPlayerView.getInstance().setMCVideoPlayerListener(new MCPlayerView.PlayerListener() {
            @Override
            public void onPlayerInfo(int msgType) {

            }

            @Override
            public void onPlayerPrepared(YfCloudPlayer player) {

            }

            @Override
            public void onPlaybackCompleted() {
                // In small screen, the row's player is removed with the complete state. In full
                // screen, the player first leaves full screen and is released only when a short
                // main-thread timer fires after that call.
                if (!MCPlayerView.getInstance().isFullScreen()) {
                    releaseVideoView(true);
                } else {
                    MCPlayerView.getInstance().exitFullScreen();
                    Observable.timer(100, TimeUnit.MICROSECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new io.reactivex.observers.DisposableObserver<Object>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onNext(Object o) {
                                    releaseVideoView(false);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FullScreenEvent event) {
        if (!getUserVisibleHint()) {
            return;
        }
        // Entering full screen forces landscape and moves the player to the activity content root,
        // with place 104 and a volume and brightness controller. Leaving full screen returns it to
        // the row container.
        if (event.fullScreen) {
            activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (MCPlayerView.getInstance().getParent() != null) {
                ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
            }
            MCPlayerView.getInstance().setFullScreenPlay(true);
            trackEvent.setOpPlace(104);
            MCPlayerView.getInstance().setTrackEvent(trackEvent);
            MCPlayerView.getInstance().setVLHelper(new VolumeBrightnessController(this.getActivity()));
            fullScreenContainer.addView(MCPlayerView.getInstance(), -1, -1);
        } else {
            restoreSmallScreenPlay();
        }
    }

    private ViewGroup fullScreenContainer;
    private BaseActivity activity;

    /**
     * Puts the player back into playerContainer in portrait, with place 100 and no volume and
     * brightness controller. playerContainer must already have been set by a PlayerContainerEvent.
     */
    private void restoreSmallScreenPlay() {
        activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (MCPlayerView.getInstance().getParent() != null) {
            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
        }
        trackEvent.setOpPlace(100);
        MCPlayerView.getInstance().setTrackEvent(trackEvent);
        MCPlayerView.getInstance().setSmallScreenPlay(true);
        MCPlayerView.getInstance().setVLHelper(null);
        playerContainer.addView(MCPlayerView.getInstance(), -1, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so bus events reach this fragment only while it is
        // resumed.
        EventBus.getDefault().register(this);
    }

    private boolean pendingPortraitRestore;

    @Override
    public void onPause() {
        // When paused in landscape, the player is put back into its row and paused instead of
        // released. The flag lets onConfigurationChanged release it once the device is back in
        // portrait.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            pendingPortraitRestore = true;
            restoreSmallScreenPlay();
            MCPlayerView.getInstance().pause();
        } else {
            releaseVideoView(false);
        }
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && pendingPortraitRestore) {
            releaseVideoView(false);
        }
    }

    /**
     * Reports the watched position of the selected row and asks the adapter to take the player out
     * of that row. It sends 'removeVideoViewComplete' when playback finished, otherwise
     * 'removeVideoView', and then clears the selection. Nothing happens while no row is selected.
     */
    private void releaseVideoView(final boolean complete) {
        int selectedPosition = adapter.selectedPosition;
        if (adapter != null && selectedPosition >= 0) {
            if (newsList.get(selectedPosition) instanceof NewsBean) {
                NewsBean news = (NewsBean) newsList.get(selectedPosition);
                if (news != null) {
                    int currentPosition = MCPlayerView.getInstance().getCurrentPosition();
                    reportPlay(news.getId(), currentPosition);
                }
                if (!complete) {
                    adapter.notifyVideoState(selectedPosition, "removeVideoView");
                } else {
                    adapter.notifyVideoState(selectedPosition, "removeVideoViewComplete");
                }
                adapter.selectedPosition = -1;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // adapter is null before initViews, and only a selected row holds a player to release.
            if (adapter != null && adapter.selectedPosition != -1) {
                releaseVideoView(false);
            }
        }
    }

    /**
     * Records a play with op type 40001 and type 1, with the given player position as its result,
     * and reports it with the second argument true.
     */
    private void reportPlay(int id, int time) {
        TrackEvent e = new TrackEvent();
        e.setLocalTime(System.currentTimeMillis() / 1000);
        e.setOpTarget(String.valueOf(id));
        e.setOpType(40001);
        if (parentId != -1) {
            e.setOpPlace(103);
            e.setOpTargetOther(String.valueOf(parentId));
        } else {
            e.setOpPlace(100);
        }
        e.setType(1);
        e.setOpResult(String.valueOf(time));
        TrackEventReporter.report(e, true);
        // Also sends a contentPlay call for the id on the io scheduler, and the result goes only
        // to a plain ApiObserver.
        ApiClient.getService().contentPlay(id, 1).subscribeOn(Schedulers.io()).subscribe(new ApiObserver<Object>());
    }
}
