/*
 * Shows a pull-to-refresh list of video news, either one channel's feed (channelId not -1) or a
 * recommendation feed (channelId -1). Refresh and load-more both go through loadContent, which
 * stops any playing video and then either pages the channel with a saved cursor or fetches a
 * recommendation batch, merging results into newsList for the adapter. One shared MCPlayerView
 * instance moves between a list row (PlayerContainerEvent), the activity content view for full
 * screen (FullScreenEvent) and back, while videoAdapter.lastPosition marks the row holding it.
 * Event-bus delivery spans onResume to onPause, and exposure, like and play events are sent
 * through TrackEventReporter.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dravilix.player.widget.YfCloudPlayer;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.framework.network.RetrofitClient;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.event.PlayerContainerEvent;
import com.ralvalor.mediaconvergence.event.FullScreenEvent;
import com.ralvalor.mediaconvergence.activity.BaseActivity;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.adapter.VideoNewsAdapter;
import com.ralvalor.mediaconvergence.apiservice.CommonService;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.RecommendCursor;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;
import com.ralvalor.mediaconvergence.common.VolumeBrightnessController;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import io.reactivex.Observable;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页推荐子栏目页
 */

public class SubHomePageFragment extends LazyLoadFragment {

    /**
     * Filled by SubHomePageFragment_ViewBinding, so this and mRecyclerView are null before binding
     * and after unbind.
     */
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    /**
     * -1 selects the recommendation feed; any other value is requested as a channel and also keys
     * the cursor saved in RecommendCursor.
     */
    int channelId;
    VideoNewsAdapter videoAdapter;
    /**
     * Handed to the adapter in initViews; every merge below mutates this list and then calls a
     * notify method on the adapter.
     */
    List<NewsBean> newsList = new ArrayList<>();
    /**
     * Created empty on the first refresh and not inserted then; later recommendation refreshes
     * move it to index newCount, right after the newly added items.
     */
    NewsBean placeholderNews;
    /**
     * The row view group from the last PlayerContainerEvent; restorePlayerToSmall puts the player
     * back into it, so it must be set before leaving full screen.
     */
    private ViewGroup playerContainer;
    private BaseActivity activity;
    /**
     * The activity's android.R.id.content view, which full-screen playback fills with the player
     * at match_parent (-1, -1).
     */
    private ViewGroup contentView;
    /**
     * Set when onPause finds the activity in landscape, so onConfigurationChanged can stop
     * playback once the screen is back in portrait.
     */
    private boolean resumeFullscreen;
    /**
     * Created with the fragment; playInContainer and the full-screen paths call methods on it
     * before handing it to the player.
     */
    private TrackEvent trackEvent = new TrackEvent();
    private CommonService commonService;
    /**
     * loadRecommend retries only while this is 0 and increments it first, so at most one immediate
     * retry happens while it stays above 0.
     */
    private int retryCount;
    /**
     * Paging cursor sent with channel requests; loaded in loadData and saved through
     * RecommendCursor after each successful channel response.
     */
    int lastNewsId;
    /**
     * Count of items the last refresh put at the head of newsList; shown in the prompt toast and
     * used as the placeholder index.
     */
    int newCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before initViews and loadData run their listeners and requests against it.
        commonService = RetrofitClient.create(CommonService.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sub_homepage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a BaseActivity, whose setOrientation the full-screen and pause paths
        // call.
        activity = (BaseActivity) getActivity();
        contentView = activity.findViewById(android.R.id.content);
    }

    @Override
    public final void loadData() {
        // Restores the saved cursor for a channel so the next request continues from the last
        // stored id; the recommendation feed keeps no cursor.
        if (channelId != -1) {
            lastNewsId = RecommendCursor.getLastNewsId(channelId);
        }
        // Goes through the refresh listener set in initViews, so the first load is onRefresh
        // calling loadContent(0).
        refreshLayout.autoRefresh();
    }

    @Override
    public final void initViews() {
        // Both listeners end in loadContent: mode 0 for pull-to-refresh, mode 1 for load-more.
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onLoadMore);
        videoAdapter = new VideoNewsAdapter(getContext());
        videoAdapter.itemListener = new VideoNewsAdapter.VideoNewsActionListener() {

            @Override
            public void onPlayClick(int position) {
                // Only one row may hold the player, so the previously playing row is reported and
                // restored before the new row takes it.
                if (videoAdapter.lastPosition != -1) {
                    // Play time is reported only when the player actually had a source loaded.
                    if (MCPlayerView.getInstance().hasVideoSource) {
                        reportContentPlay(videoAdapter.getItem(videoAdapter.lastPosition).getId(),
                                MCPlayerView.getInstance().getCurrentPosition());
                    }
                    videoAdapter.notifyItemPayload(videoAdapter.lastPosition, "restoreVideoView");
                }
                // The payload strings are read by the adapter; lastPosition is updated afterwards
                // so stopCurrentVideo and the scroll check find the new active row.
                videoAdapter.notifyItemPayload(position, "addVideoView");
                videoAdapter.lastPosition = position;
            }

            @Override
            public void onLikeChanged(boolean isLike, int position) {
                // Logged-out users are sent to LoginActivity, and neither a track event nor a like
                // request is sent.
                if (!UserSession.getInstance()
                                .isLoggedIn()) {
                    Intent i = new Intent();
                    i.setClass(getContext(), LoginActivity.class);
                    startActivity(i);
                    return;
                }

                final NewsBean bean = videoAdapter.getItem(position);
                TrackEvent event = new TrackEvent();
                // Local time is in whole seconds.
                event.setLocalTime(System.currentTimeMillis() / 1000);
                event.setOpTarget(String.valueOf(bean.getId()));
                event.setType(1);
                // Like and unlike are reported with different op types.
                if (isLike) {
                    event.setOpType(40005);
                } else {
                    event.setOpType(40011);
                }
                // Same place rule as the exposure and play events: a channel page uses place 103
                // and carries the channel id, and the recommend page uses 100.
                if (channelId != -1) {
                    event.setOpPlace(103);
                    event.setOpTargetOther(String.valueOf(channelId));
                } else {
                    event.setOpPlace(100);
                }
                TrackEventReporter.report(event, true);
                // Sends 1 for like and 2 for unlike; the bean is changed only after the server
                // answers, taking the count from like_total_count, which optInt reads as 0 when
                // absent.
                commonService.userLike(bean.getId(), isLike ? 1 : 2, 1)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                        .subscribe(new ApiObserver<JSONObject>() {
                            @Override
                            public void onNext(JSONObject jsonObject) {
                                super.onNext(jsonObject);
                                bean.setIsLike(isLike ? 1 : 0);
                                int likeCount = jsonObject.optInt("like_total_count");
                                bean.setLikeCount(likeCount);
                                // The "refresh" payload redraws only this row instead of the whole
                                // list.
                                videoAdapter.notifyItemPayload(position, "refresh");
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                showToast(t.getMessage());
                            }
                        });
            }

            @Override
            public void onShareClick5(int pos) {
                // getContext is null once the fragment is detached, so no dialog is built then.
                if (getContext() == null) {
                    return;
                }
                ShareDialog shareDialog = new ShareDialog(getContext());
                // The second argument is 1 on a channel page and 0 on the recommend page.
                shareDialog.setShareData(videoAdapter.getItem(pos), channelId != -1 ? 1 : 0, channelId);
                shareDialog.show();
            }

            @Override
            public void onRefreshClick() {
                refreshLayout.autoRefresh();
            }
        };
        videoAdapter.setItems(newsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 14, 5));
        mRecyclerView.setAdapter(videoAdapter);
        // Reports an exposure event each time a row is attached to the window, so a row scrolled
        // out and back is reported again.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = layoutManager.getPosition(view);
                NewsBean newsBean = videoAdapter.getItem(position);
                // Rows with no bean or an id of -1 are not reported.
                if (newsBean == null || newsBean.getId() == -1) {
                    return;
                }
                TrackEvent trackEvent = new TrackEvent();
                trackEvent.setOpType(40010);
                trackEvent.setOpTarget(String.valueOf(newsBean.getId()));
                trackEvent.setType(1);
                trackEvent.setLocalTime(System.currentTimeMillis() / 1000);
                // Place defaults to 100 and is replaced by 103, with the channel id as second
                // target, on a channel page.
                trackEvent.setOpPlace(100);
                if (channelId != -1) {
                    trackEvent.setOpTargetOther(String.valueOf(channelId));
                    trackEvent.setOpPlace(103);
                }
                TrackEventReporter.report(trackEvent);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) { }
        });
        videoAdapter.notifyDataSetChanged();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visibility check runs only while a video source is loaded.
                if (MCPlayerView.getInstance().hasVideoSource) {
                    if (dy > 0) {
                        //向下滚动
                        int lastVideoPos = videoAdapter.lastPosition;
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // When scrolling down, only the first visible row can be leaving the
                        // screen, so the check applies only when that row holds the player.
                        if (firstVisibleItemPosition == lastVideoPos) {
                            View view = layoutManager.findViewByPosition(lastVideoPos);
                            // For a 300 px row, the threshold is 100 px, so playback stops once
                            // the row's bottom is within 100 px of the list's top.
                            if (view.getBottom() - view.getHeight() / 3 <= mRecyclerView.getTop()) {
                                //超过2/3移出界面，停止播放
                                stopCurrentVideo(false);
                            }
                        }
                    } else if (dy < 0) {
                        //向上滚动
                        int lastVideoPos = videoAdapter.lastPosition;
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        // Mirror of the downward case: only the last visible row can leave through
                        // the bottom edge.
                        if (lastVisibleItemPosition == lastVideoPos) {
                            View view = layoutManager.findViewByPosition(lastVideoPos);
                            if (view.getTop() + view.getHeight() / 3 >= mRecyclerView.getBottom()) {
                                //超过2/3移出界面，停止播放
                                stopCurrentVideo(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Mode 0 prepends new items and mode 1 appends them; the video is stopped first because
     * prepending shifts positions, so lastPosition would point at another item.
     */
    private void loadContent(int refreshMode) {
        if (MCPlayerView.getInstance().hasVideoSource) {
            stopCurrentVideo(false);
        }
        if (channelId == -1) {
            loadRecommend(refreshMode);
            return;
        }
        // The cursor goes as a string; because subscribeOn applies upstream, the map that parses
        // the list also runs on the io scheduler.
        commonService.obtainChannelContent(1, channelId, String.valueOf(lastNewsId), "2", "15")
                .map(o -> {
                    List<NewsBean> list = parseNews(o);
                    //处理返回的新闻列表
                    return list;
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<List<NewsBean>>() {
                    @Override
                    public void onNext(List<NewsBean> newsList) {
                        super.onNext(newsList);
                        if (refreshMode == 0) {
                            //下拉刷新
                            newCount = newsList.size();
                            // New items go ahead of the existing ones.
                            SubHomePageFragment.this.newsList.addAll(0, newsList);
                            if (newCount != 0) {
                                // The cursor becomes the id of the last new item; new ids 50, 49,
                                // 48 leave lastNewsId at 48. An empty result leaves it unchanged.
                                lastNewsId = newsList.get(newCount - 1).getId();
                            }

                            // The first refresh only creates the placeholder; on later refreshes
                            // that bring items it is taken out of the list.
                            if (placeholderNews == null) {
                                placeholderNews = new NewsBean();
                            } else if (newCount != 0) {
                                SubHomePageFragment.this.newsList.remove(placeholderNews);
                                if (newCount == 0) {
                                    SubHomePageFragment.this.newsList.add(newCount, placeholderNews);
                                }
                            }
                            if (SubHomePageFragment.this.newsList.size() == 0) {
                                videoAdapter.showEmptyStatus("暂无数据");
                            } else {
                                videoAdapter.notifyDataSetChanged();
                            }

                            // The prompt toast uses a custom layout and is placed at the refresh
                            // layout's y position in the window, so it appears at the top of the
                            // list.
                            if (newCount != 0) {
                                Toast t = new Toast(getContext());
                                int[] xy = new int[2];
                                refreshLayout.getLocationInWindow(xy);
                                t.setGravity(Gravity.TOP, 0, xy[1]);
                                View toastView = LayoutInflater.from(getContext())
                                        .inflate(R.layout.refresh_text_prompt_layout, null);
                                TextView toastText = toastView.findViewById(R.id.tv_text);
                                toastText.setText(String.format(Locale.getDefault(),
                                        "为你推荐%d条内容", newCount));
                                t.setView(toastView);
                                t.setDuration(Toast.LENGTH_SHORT);
                                t.show();
                            }
                            refreshLayout.finishRefresh();
                        } else {
                            //上拉加载
                            SubHomePageFragment.this.newsList.addAll(newsList);
                            if (newsList.size() > 0) {
                                refreshLayout.finishLoadMore();
                                videoAdapter.notifyDataSetChanged();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // After load-more, the cursor is the id of the last item in the whole
                            // list, not just of this page.
                            if (SubHomePageFragment.this.newsList.size() > 0) {
                                lastNewsId = SubHomePageFragment.this.newsList.get(SubHomePageFragment.this.newsList.size() - 1).getId();
                            }
                        }
                        // Saved after both modes, keyed by channelId, so loadData resumes from it
                        // next time.
                        RecommendCursor.saveLastNewsId(channelId, lastNewsId);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Both indicators are finished because the same handler serves refresh and
                        // load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A connection failure shows the adapter's network-error state instead of
                        // a toast.
                        if (t instanceof ConnectException) {
                            videoAdapter.showNetworkError();
                            return;
                        }
                        showToast(t.getMessage());
                    }
                });
    }

    private void onRefresh(RefreshLayout event) {
        loadContent(0);
    }

    private void onLoadMore(RefreshLayout event) {
        loadContent(1);
    }

    private void loadRecommend(int refreshMode) {
        commonService.obtainNewRecommend(1, 15)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        List<NewsBean> newsList = JsonUtils.fromJsonArray(jsonObject.optJSONArray(
                                "list"), NewsBean.class);
                        // is_end missing also reads as 0. After the retry is started, this empty
                        // result is still processed below, so the retry's response arrives as a
                        // second call to onNext.
                        if (newsList.size() == 0 && jsonObject.optInt("is_end") == 0
                                && retryCount == 0) {
                            //没有数据，但未到底，立即重试一次
                            ++retryCount;
                            loadRecommend(refreshMode);
                        }
                        if (refreshMode == 0) {
                            //新内容
                            newCount = newsList.size();
                            SubHomePageFragment.this.newsList.addAll(0, newsList);
                            // Stops any fling before the list is reshuffled underneath it.
                            mRecyclerView.stopScroll();
                            if (SubHomePageFragment.this.newsList.size() == 0) {
                                videoAdapter.showEmptyStatus("暂无数据");
                            } else {
                                // With 3 new items prepended, the placeholder moves to index 3,
                                // between them and the older items; with none, it ends up at index
                                // 0.
                                if (placeholderNews == null) {
                                    placeholderNews = new NewsBean();
                                } else {
                                    SubHomePageFragment.this.newsList.remove(placeholderNews);
                                    SubHomePageFragment.this.newsList.add(newCount, placeholderNews);
                                }
                                videoAdapter.notifyDataSetChanged();
                            }
                            if (newCount != 0) {
                                Toast t = new Toast(getContext());
                                int[] xy = new int[2];
                                refreshLayout.getLocationInWindow(xy);
                                t.setGravity(Gravity.TOP, 0, xy[1]);
                                View toastView = LayoutInflater.from(getContext())
                                        .inflate(R.layout.refresh_text_prompt_layout, null);
                                TextView toastText = toastView.findViewById(R.id.tv_text);
                                toastText.setText(String.format(Locale.getDefault(),
                                        "为你推荐%d条内容", newCount));
                                t.setView(toastView);
                                t.setDuration(Toast.LENGTH_SHORT);
                                t.show();
                            }
                        } else {
                            //加载更多
                            SubHomePageFragment.this.newsList.addAll(newsList);
                            // Recommendation load-more only appends and never enters a
                            // no-more-data state.
                            videoAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if (t instanceof ConnectException) {
                            videoAdapter.showNetworkError();
                            return;
                        }
                        showToast(t.getMessage());
                    }
                });
    }

    /**
     * Reads the "list" array into beans; the declared exception is allowed inside the Rx map, and
     * any failure reaches the observer's onError.
     */
    private static List<NewsBean> parseNews(JSONObject jsonObject) throws Exception {
        return JsonUtils.fromJsonArray(jsonObject.optJSONArray("list"),
                NewsBean.class);
    }

    /**
     * Every registered instance receives the event, so pages that are not visible to the user
     * ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PlayerContainerEvent event) {
        if (!getUserVisibleHint()) {
            return;
        }
        final NewsBean bean = videoAdapter.getItem(event.position);
        if (bean != null) {
            playerContainer = event.container;
            // post defers the move to a later main-thread pass instead of doing it during event
            // delivery.
            playerContainer.post(() -> playInContainer(bean));
        }
    }

    /**
     * The shared player is stopped and detached from its current parent first, because an Android
     * view can have only one parent and addView throws otherwise.
     */
    private void playInContainer(final NewsBean bean) {
        if (playerContainer == null) {
            return;
        }
        MCPlayerView.getInstance().stop();
        if (MCPlayerView.getInstance().getParent() != null) {
            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
        }
        playerContainer.addView(MCPlayerView.getInstance(), -1, -1);
        MCPlayerView.getInstance().setSmallScreenPlay(false);
        MCPlayerView.getInstance().setTitle(bean.getTitle());
        MCPlayerView.getInstance().setAnchorName(bean.getAnchorName());
        MCPlayerView.getInstance().setVideoPath(bean.getVideoPlayUrl());
        // The shared trackEvent is given this item's id so later full-screen and small-screen
        // reports carry it.
        trackEvent.setOpTarget(String.valueOf(bean.getId()));
        MCPlayerView.getInstance().showLoading(true, 1);

        MCPlayerView.getInstance().setMCVideoPlayerListener(new MCPlayerView.PlayerListener() {

            @Override
            public void onPlayerPrepared(YfCloudPlayer player) {
            }

            // In small screen, completion stops with the "complete" payload. In full screen, it
            // leaves full screen first, then stops after a short timer on the main thread with
            // complete false.
            @Override
            public void onPlaybackCompleted() {
                if (!MCPlayerView.getInstance().isFullScreen()) {
                    stopCurrentVideo(true);
                    return;
                }
                MCPlayerView.getInstance().exitFullScreen();
                Observable.timer(100, TimeUnit.MICROSECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.observers.DisposableObserver<Object>() {
                            @Override
                            public void onNext(Object result) {
                                stopCurrentVideo(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }

            @Override
            public void onPlayerInfo(int what) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FullScreenEvent event) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (event.fullScreen) {
            activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (MCPlayerView.getInstance().getParent() != null) {
                ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
            }
            MCPlayerView.getInstance().setFullScreenPlay(false);

            trackEvent.setOpPlace(104);
            MCPlayerView.getInstance().setTrackEvent(trackEvent);
            MCPlayerView.getInstance().setVLHelper(new VolumeBrightnessController(getActivity()));
            contentView.addView(MCPlayerView.getInstance(), -1, -1);
        } else {
            restorePlayerToSmall();
        }
    }

    /**
     * Reverses the full-screen move: portrait orientation, place 100, no volume/brightness helper,
     * and the player back in playerContainer.
     */
    private void restorePlayerToSmall() {
        activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (MCPlayerView.getInstance().getParent() != null) {
            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
        }
        trackEvent.setOpPlace(100);
        MCPlayerView.getInstance().setTrackEvent(trackEvent);
        MCPlayerView.getInstance().setSmallScreenPlay(false);
        MCPlayerView.getInstance().setVLHelper(null);
        playerContainer.addView(MCPlayerView.getInstance(), -1, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregister in onPause, so bus events reach this page only
        // while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Leaving while in landscape returns the player to its row and pauses it rather than
        // stopping it; in any other orientation playback stops.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            resumeFullscreen = true;
            restorePlayerToSmall();
            MCPlayerView.getInstance().pause();
        } else {
            stopCurrentVideo(false);
        }
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Once back in portrait after a pause in landscape, the paused video is stopped.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && resumeFullscreen) {
            stopCurrentVideo(false);
        }
    }

    /**
     * Reports play time for the row at lastPosition when the adapter returns an item for it, tells
     * that row to drop the player, and resets lastPosition to -1.
     */
    private void stopCurrentVideo(boolean complete) {
        // The adapter does not exist until initViews, and setUserVisibleHint can call this before
        // then.
        if (videoAdapter == null) {
            return;
        }
        NewsBean bean = videoAdapter.getItem(videoAdapter.lastPosition);
        if (bean != null) {
            reportContentPlay(bean.getId(),
                    MCPlayerView.getInstance().getCurrentPosition());
        }
        int currentPosition = videoAdapter.lastPosition;
        if (!complete) {
            videoAdapter.notifyItemPayload(currentPosition, "removeVideoView");
        } else {
            videoAdapter.notifyItemPayload(currentPosition, "removeVideoViewComplete");
        }
        videoAdapter.lastPosition = -1;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page stops playback, but only when a row holds the player.
        if (!isVisibleToUser) {
            if (videoAdapter != null && videoAdapter.lastPosition != -1) {
                stopCurrentVideo(false);
            }
        }
    }

    /**
     * Sends two separate reports: a track event with the play position as its result string, and a
     * play-count request whose response is ignored.
     */
    private void reportContentPlay(int contentId, int playTime) {
        TrackEvent trackEvent = new TrackEvent();
        trackEvent.setLocalTime(System.currentTimeMillis() / 1000);
        trackEvent.setOpTarget(String.valueOf(contentId));
        trackEvent.setOpType(40001);
        if (channelId != -1) {
            trackEvent.setOpPlace(103);
            trackEvent.setOpTargetOther(String.valueOf(channelId));
        } else {
            trackEvent.setOpPlace(100);
        }
        trackEvent.setType(1);
        trackEvent.setOpResult(String.valueOf(playTime));

        //统计和播放计数分开
        TrackEventReporter.report(trackEvent, true);
        // This request is neither bound to the lifecycle nor observed on the main thread, and a
        // bare ApiObserver consumes it.
        ApiClient.getService().contentPlay(contentId, 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ApiObserver());
    }
}
