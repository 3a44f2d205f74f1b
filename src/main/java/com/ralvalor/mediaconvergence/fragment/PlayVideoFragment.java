/*
 * Shows a vertically paged list of short videos and plays them with one shared MCPlayerView
 * instance, which is moved into whichever page is showing. initViews reads the arguments and
 * splits the passed list so the requested video is first. It also builds the pager and wires the
 * adapter's item actions. The layout manager's page callbacks drive playback: onInitComplete
 * starts the first video and later prepends the held-back items; onPageRelease detaches and stops
 * the player and reports progress; onPageSelected starts child 0 and, at the bottom, calls
 * loadVideoList to fetch and append the next page. The visibility and lifecycle callbacks use
 * isPlaying to pick resume (tryLoadData), start (playVideoAt), pause (isParentVisible) or stop
 * (dispatchVisibilityToChildren), and none starts playback until isReady is set.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dravilix.player.widget.YfCloudPlayer;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.framework.preferences.PrefsFactory;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.PageScrollListener;
import com.ralvalor.mediaconvergence.common.ViewPagerLayoutManager;
import com.ralvalor.mediaconvergence.common.adapter.PlayVideoAdapter;
import com.ralvalor.mediaconvergence.common.dialog.CommentListDialogFragment;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.dialog.VideoMoreDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.event.PlaceholderEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Extends LazyLoadFragment, which supplies getLayoutId, initViews, loadData and the
 * lifecycleSubject that ties each request here to this fragment's lifecycle.
 */
public class PlayVideoFragment extends LazyLoadFragment {
    @BindView(R.id.rcv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_guide)
    ImageView ivGuide;
    @BindView(R.id.ctl_guide)
    ConstraintLayout ctlGuide;
    private PlayVideoAdapter adapter;
    /**
     * Set only by onInitComplete; until then, visibility and resume callbacks never start
     * playback.
     */
    private boolean isReady = false;
    /**
     * Items handed to the adapter; loadVideoList appends pages here and insertPrevList prepends
     * prevList here before notifying the adapter of the inserted range.
     */
    private List<NewsBean> videoList = new ArrayList<>();
    /**
     * Items that came before the requested video in the passed list; they are held back so the
     * requested video sits at index 0, then prepended once by insertPrevList and cleared.
     */
    private List<NewsBean> prevList = new ArrayList<>();

    /**
     * Id of the video to open first, 0 when the argument is absent.
     */
    private int id = 0;
    /**
     * Last position from onPageSelected, -1 before any; used to skip a repeated selection and to
     * ignore releases for other pages.
     */
    private int pendingPosition = -1;
    /**
     * Only a default: initViews overwrites it with 1002 when arguments exist but lack from, and
     * loadVideoList picks its endpoint from it.
     */
    private int from = 1003;  //短视频列表来源
    /**
     * Keyword sent only for source 1003.
     */
    private String search = "";
    /**
     * 0 while idle, 1 while a list request is in flight; loadVideoList returns early when nonzero,
     * and the retry, success and error paths each set it back to 0.
     */
    AtomicInteger loadingFlag = new AtomicInteger();

    /**
     * NewsBean tag of the item view last passed to playVideoAt; reportPlay uses its id on release
     * and stop.
     */
    private NewsBean currentVideo;
    /**
     * True after playVideoAt or tryLoadData, false after a page release or
     * dispatchVisibilityToChildren; isParentVisible pauses without clearing it, so the next
     * visible callback resumes instead of restarting.
     */
    private boolean isPlaying;
    /**
     * Reused for every video; playVideoAt retargets it before handing it to the player.
     */
    private TrackEvent trackEvent = new TrackEvent();  //视频播放打点

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_play_video;
    }

    /**
     * Reset to 0 after any reply that is not retried, so each empty page gets at most one retry.
     */
    private int retryCount = 0;   //重试加载次数
    /**
     * Starts at the page argument and advances after each non-empty load, except for source 1002.
     */
    private int page = 1;  //页码
    /**
     * Owner whose content is fetched for sources 1004 and 1006.
     */
    private int userId;

    /**
     * Reads arguments and builds the pager and its callbacks; playback waits for onInitComplete.
     */
    @Override
    public final void initViews() {
        if (getArguments() != null) {
            id = getArguments().getInt("id", 0);
            from = getArguments().getInt("from", 1002);
            search = getArguments().getString("search", "");
            page = getArguments().getInt("page", 1);
            // The list argument must be supplied whenever arguments exist, since its size is read
            // directly.
            videoList = getArguments().getParcelableArrayList("list");
            userId = getArguments().getInt("userId", 0);
            if (videoList.size() > 0) {
                // Copies the leading run before the first item whose id equals id: for ids [5,7,9]
                // and id 9, prevList becomes [5,7]. If nothing matches, every item is copied and
                // videoList ends up empty.
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).getId() == id) {
                        break;
                    }
                    prevList.add(videoList.get(i));
                }
                // Removing index 0 once per copied item drops exactly that run, leaving [9] in the
                // example.
                for (int i = 0; i < prevList.size(); i++) {
                    videoList.remove(0);
                }
            }
        }
        // Pull-down refresh is disabled, so the refresh listener below does not fire from the
        // gesture.
        refreshLayout.setEnableRefresh(false);
        // Bound to onLoadMore, which loads with direction 0.
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this::onLoadMore);
        // Load-more is bound to onRefresh, which loads with direction 1.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onRefresh);
        adapter = new PlayVideoAdapter(getContext());
        // followList is true only for source 1004.
        adapter.followList = from == 1004;
        adapter.setItems(videoList);
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager();
        mRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, inserted or removed pages are not animated while the pager reads
        // children by index.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);

        adapter.actionListener = new PlayVideoAdapter.ActionListener() {
            @Override
            public void onLikeClick(boolean isLike, int position) {
                // A signed-out user is sent to login, and the item is redrawn with the refresh
                // payload from its unchanged NewsBean.
                if (!UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                    adapter.notifyItemPayload(position, "refresh");
                    return;
                }
                final NewsBean news = adapter.getItem(position);
                // Sends 1 to like and 2 to unlike; on success isLike is stored as 1 or 0 and the
                // count is taken from like_total_count in the reply.
                ApiClient.getService().userLike(news.getId(), isLike ? 1 : 2, 2)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                        .subscribe(new ApiObserver() {
                            @Override
                            public void onNext(Object o) {
                                JSONObject jsonObject = (JSONObject) o;
                                super.onNext(jsonObject);

                                news.setIsLike(isLike ? 1 : 0);
                                news.setLikeCount(jsonObject.optInt("like_total_count"));
                                adapter.notifyItemPayload(position, "refresh");
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                showToast(t.getMessage());
                                // Redrawn on failure too, so the item shows the bean's unchanged
                                // like state.
                                adapter.notifyItemPayload(position, "refresh");
                            }
                        });
            }

            @Override
            public void onShareClick(int position) {
                // Skipped when detached, since the dialog needs a context.
                if (getContext() == null)
                    return;
                final ShareDialog dialog = new ShareDialog(getContext());
                dialog.setShareData(adapter.getItem(position), 3, -1);
                dialog.show();
            }

            @Override
            public void onPauseClick() {
                // Pauses without clearing isPlaying.
                isParentVisible();
            }

            @Override
            public void onMoreClick(int position) {
                VideoMoreDialog moreDialog = new VideoMoreDialog();
                // Confirming in the more dialog deletes the item at this position.
                moreDialog.listener = () -> {
                    deleteItem(position);
                };
                moreDialog.show(getChildFragmentManager(), "moreFunc");
            }

            // Deletes on the server by id and type, posts a PlaceholderEvent, then removes the
            // page. The host activity finishes when no item remains; otherwise child 0 plays after
            // a delay.
            private void deleteItem(int position) {
                ApiClient.getService().deleteContent(adapter.getItem(position).getId(), adapter.getItem(position).getType())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                        .subscribe(new ApiObserver() {
                            @Override
                            public void onNext(Object o) {
                                super.onNext((JSONObject) o);
                                EventBus.getDefault().post(new PlaceholderEvent());
                                // toAdapterPosition maps the list index to the index used for the
                                // removal notice, while the list itself is indexed by position.
                                int index = adapter.toAdapterPosition(position);
                                adapter.notifyRemoved(index);
                                adapter.items.remove(position);
                                if (adapter.items.size() == 0) {
                                    getActivity().finish();
                                } else {
                                    // The delay lets the removal settle before playVideoAt reads
                                    // RecyclerView children; child 0 is the page left on screen.
                                    mRecyclerView.postDelayed(() -> playVideoAt(0), 200);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                showToast(t.getMessage());
                            }
                        });
            }

            @Override
            public void onCommentClick(int position) {
                // Id and comment count come from videoList at this position and are handed to the
                // comment sheet.
                int contentId = videoList.get(position).getId();
                int commentCount = videoList.get(position).getCommentCount();
                CommentListDialogFragment fragment = new CommentListDialogFragment();
                fragment.commentCount = commentCount;
                fragment.contentType = 2;
                fragment.contentId = contentId;
                fragment.show(getChildFragmentManager(), "CommentListDialogFragment");
            }

        };

        layoutManager.pageListener = new PageScrollListener() {
            // Detaches and stops the shared player on the page being left, shows its cover again,
            // hides the play button and reports how far the video got.
            @Override
            public void onPageRelease(boolean isBottom, int position) {
                Log.d("PlayVideoFragment", "释放位置:" + position + " 下一页:" + isBottom);

                // Releases are ignored once a different page has been selected, unless none has
                // been selected yet (-1).
                if (pendingPosition != position && pendingPosition != -1) {
                    return;
                }
                // Reads child 0 when isBottom is true, child 1 otherwise.
                int direction = isBottom ? 0 : 1;
                View itemView = mRecyclerView.getChildAt(direction);
                if (itemView != null) {
                    FrameLayout mPlayerContainer = itemView.findViewById(R.id.fl_video_layout);
                    ImageView mVideoCover = itemView.findViewById(R.id.mc_video_cover);
                    mPlayerContainer.removeView(MCPlayerView.getInstance());
                    MCPlayerView.getInstance().stop();
                    mVideoCover.animate().alpha(1f).start();
                    imgPlay.animate().alpha(0f).start();
                    imgPlay.setVisibility(View.GONE);
                    isPlaying = false;
                    Log.e("PlayVideoFragment", "releaseVideo");
                }
                // Reported even when no child was found, so currentVideo must already be set by
                // playVideoAt.
                reportPlay(currentVideo.getId(), MCPlayerView.getInstance().getCurrentPosition());
            }

            // A repeated selection of the recorded page is ignored; otherwise the position is
            // recorded, child 0 starts if nothing is playing, and reaching the bottom fetches
            // more.
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.d("PlayVideoFragment", "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                if (pendingPosition == position && pendingPosition != -1) {
                    return;
                }
                pendingPosition = position;
                if (!isPlaying) {
                    // Starts only when a release has cleared isPlaying, so a selection with no
                    // matching release keeps the current video.
                    playVideoAt(0);
                }
                if (isBottom) {
                    loadVideoList(1);
                }
            }

            // Marks the pager ready; if the fragment is visible, plays child 0 (the requested
            // video) and prepends the held-back items 100 ms later.
            @Override
            public void onInitComplete() {
                isReady = true;
                if (getUserVisibleHint()) {
                    playVideoAt(0);
                    if (prevList.size() > 0) {
                        mRecyclerView.postDelayed(this::insertPrevList, 100);
                    }
                }
            }

            private void insertPrevList() {
                // Example: prevList [5,7] and videoList [9] give [5,7,9]; 2 equals 3 - 1, so only
                // the requested video followed the held-back items, and the next page loads at
                // once.
                videoList.addAll(0, prevList);
                adapter.notifyRangeInserted(0, prevList.size());
                if (prevList.size() == videoList.size() - 1) {
                    loadVideoList(1);
                }
                // Cleared so a later onInitComplete finds it empty and inserts nothing again.
                prevList.clear();
            }
        };

        // The guide shows only once: the flag is written false right after its animation starts.
        if (PrefsFactory.getDefaultPrefs(getContext()).getBoolean("is_first", true)) {
            ctlGuide.setVisibility(View.VISIBLE);
            ctlGuide.setOnClickListener(this::onGuideClick);
            // Slides the guide image up by 150 dp, jumping back to 0 at each restart; 1000 repeats
            // follow the first run, 1.5 s each.
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivGuide, "translationY", 0, -ScreenUtils.dpToPx(150));
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(1000);
            animator.setDuration(1500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
            PrefsFactory.getDefaultPrefs(getContext()).putBoolean("is_first", false);
        }
    }

    private void onLoadMore(RefreshLayout layout) {
        loadVideoList(0);
    }

    private void onRefresh(RefreshLayout layout) {
        loadVideoList(1);
    }

    /**
     * Tapping anywhere on the guide overlay hides it.
     */
    private void onGuideClick(View view) {
        ctlGuide.setVisibility(View.GONE);
    }

    /**
     * Nothing to load: items come from the arguments and from loadVideoList.
     */
    @Override
    public final void loadData() {

    }

    /**
     * When shown and ready, resumes a paused video or starts child 0; otherwise pauses a playing
     * video but keeps isPlaying true, so the next show resumes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isReady) {
            if (isPlaying) {
                tryLoadData();
            } else {
                playVideoAt(0);
            }
        } else {
            if (isPlaying) {
                isParentVisible();
            }
        }
    }

    /**
     * Same resume-or-start rule when shown; when hidden, a playing video is stopped and reported,
     * which clears isPlaying so the next show goes through playVideoAt.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getUserVisibleHint() && isReady) {
            if (isPlaying) {
                tryLoadData();
            } else {
                playVideoAt(0);
            }
        } else {
            if (isPlaying) {
                dispatchVisibilityToChildren();
            }
        }
    }

    /**
     * Also requires the fragment not to be hidden; resumes if isPlaying survived a pause,
     * otherwise starts child 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isReady && !isHidden()) {
            if (isPlaying) {
                tryLoadData();
            } else {
                playVideoAt(0);
            }
        }
    }

    /**
     * Stops rather than pauses, clearing isPlaying, so onResume restarts through playVideoAt.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isPlaying) {
            dispatchVisibilityToChildren();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * position is a RecyclerView child index, not an adapter position. Returns early when that
     * child is missing; when its bean has no URL, currentVideo is still updated and a toast shown.
     */
    private void playVideoAt(int position) {
        View itemView = mRecyclerView.getChildAt(position);
        if (itemView == null) {
            return;
        }
        // Item views are expected to carry their NewsBean as the view tag.
        currentVideo = (NewsBean) itemView.getTag();
        if (TextUtils.isEmpty(currentVideo.getVideoPlayUrl())) {
            showToast("视频播放失败");
            return;
        }
        FrameLayout mPlayerContainer = itemView.findViewById(R.id.fl_video_layout);
        ImageView mVideoCover = itemView.findViewById(R.id.mc_video_cover);
        // A view can have only one parent, so the player is detached from any earlier page before
        // being added here.
        if (MCPlayerView.getInstance().getParent() != null) {
            ((ViewGroup) MCPlayerView.getInstance().getParent()).removeView(MCPlayerView.getInstance());
        }
        MCPlayerView.getInstance().stop();
        mPlayerContainer.addView(MCPlayerView.getInstance());
        MCPlayerView.getInstance().setVideoControlEnable(false);
        MCPlayerView.getInstance().setMCVideoPlayerListener(new MCPlayerView.PlayerListener() {
            @Override
            public void onPlaybackCompleted() {
                MCPlayerView instance = MCPlayerView.getInstance();
                instance.mYfPlayerKit.start();
                instance.mPlayView.setBackgroundResource(R.drawable.ic_video_status_pause);
            }

            @Override
            public void onPlayerPrepared(YfCloudPlayer player) {
                mVideoCover.animate().alpha(0f).setDuration(200).start();
                int videoWidth = player.getVideoWidth();
                int videoHeight = player.getVideoHeight();
                boolean isVertical = videoWidth < videoHeight;
                if (!isVertical) {/* 横屏 */
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() / 16 * 9);
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    mPlayerContainer.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPlayerInfo(int what) {

            }
        });
        // The reused trackEvent is retargeted to this video before the player receives it.
        MCPlayerView.getInstance().setVideoPath(currentVideo.getVideoPlayUrl());
        trackEvent.setOpTarget(String.valueOf(currentVideo.getId()));
        trackEvent.setOpPlace(401);
        MCPlayerView.getInstance().setTrackEvent(trackEvent);
        imgPlay.animate().alpha(0f).start();
        imgPlay.setVisibility(View.GONE);
        isPlaying = true;
        Log.e("PlayVideoFragment", "playVideo  " + currentVideo.getVideoPlayUrl());
    }

    /**
     * Pauses the player and shows the play button; isPlaying stays true, so visibility callbacks
     * resume with play() rather than reloading.
     */
    private void isParentVisible() {
        MCPlayerView.getInstance().pause();
        imgPlay.setVisibility(View.VISIBLE);
        imgPlay.animate().alpha(1f).start();
        Log.e("PlayVideoFragment", "videoPause");
    }

    /**
     * Progress is read and reported before stop is called, then isPlaying is cleared.
     */
    private void dispatchVisibilityToChildren() {
        reportPlay(currentVideo.getId(), MCPlayerView.getInstance().getCurrentPosition());
        MCPlayerView.getInstance().stop();
        imgPlay.setVisibility(View.VISIBLE);
        imgPlay.animate().alpha(1f).start();
        isPlaying = false;
        Log.e("PlayVideoFragment", "videoStop");
    }

    /**
     * Resumes the player already attached to the current page without changing its source.
     */
    private void tryLoadData() {
        MCPlayerView.getInstance().play();
        imgPlay.animate().alpha(0f).start();
        imgPlay.setVisibility(View.GONE);
        isPlaying = true;
        Log.e("PlayVideoFragment", "videoResume");
    }

    /**
     * Bound to img_play by the generated binding; ignored while the kit is playing, otherwise
     * resumes.
     */
    @OnClick
    void onVideoPlay(View view) {
        if (MCPlayerView.getInstance().mYfPlayerKit.isPlaying()) {
            return;
        }
        tryLoadData();
    }

    /**
     * Fetches 20 more items from the endpoint chosen by from, appends them and notifies the
     * adapter; direction only reaches the retry call, so 0 and 1 load the same way.
     */
    private void loadVideoList(int direction) {
        if (loadingFlag.get() != 0) {
            return;
        }
        Observable<JSONObject> observable;
        // Source 1002 sends no page; 1003 sends page and search; 1004 and 1006 send page and
        // userId; any other value uses obtainShortVideoLikedList with page.
        if (from == 1002) {   //推荐列表
            observable = ApiClient.getService().obtainNewRecommend(2, 20);
        } else if (from == 1003) {  //搜索列表
            observable = ApiClient.getService().searchByKeyword(page, 20, search, 2);
        } else if (from == 1006 || from == 1004) {
            observable = ApiClient.getService().fetchPersonalContentList(20, page, userId, 2);
        } else {
            observable = ApiClient.getService().obtainShortVideoLikedList(page, 20);
        }
        // Set only after the endpoint is chosen, right before subscribing.
        loadingFlag.set(1);
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        JSONObject jsonObject = (JSONObject) o;
                        super.onNext(jsonObject);
                        List<NewsBean> list = JsonUtils.fromJsonArray(jsonObject.optJSONArray("list"), NewsBean.class);
                        // An empty page that is not marked as the end gets exactly one retry. The
                        // current call clears loadingFlag first and then stops.
                        if (list.size() == 0 && jsonObject.optInt("is_end") == 0 && retryCount == 0) {
                            retryCount++;
                            loadingFlag.set(0);
                            loadVideoList(direction);
                            return;
                        }
                        // On the retried reply an empty list falls through: nothing is appended
                        // and the layout is marked as having no more data.
                        retryCount = 0;
                        // count is the old size, the index of the first new item; 10 items plus a
                        // page of 20 give count 10 and a 20-item range.
                        int count = videoList.size();
                        videoList.addAll(list);
                        if (list.size() > 0) {
                            // page moves forward for every paged source; the recommend list
                            // (1002) has no page.
                            if (from != 1002) {
                                ++page;
                            }
                            refreshLayout.finishLoadMore();
                            // The insert notice is posted 100 ms after finishLoadMore.
                            refreshLayout.postDelayed(() -> scrollAfterLoad(count), 100);
                        } else {
                            // Reached by an empty list either when is_end is nonzero or when the
                            // retry also came back empty.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        loadingFlag.set(0);
                    }

                    // Notifies the items appended since count, starting at the adapter index
                    // toAdapterPosition gives for count; size is read when the delayed call runs.
                    private void scrollAfterLoad(int count) {
                        int firstVisibleItem = adapter.toAdapterPosition(count);
                        int size = videoList.size();
                        adapter.notifyRangeInserted(firstVisibleItem, size - count);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        refreshLayout.finishLoadMore();
                        showToast(t.getMessage());
                        loadingFlag.set(0);
                    }
                });
    }

    /**
     * Sends two reports for one play: a timed track event with the progress as its result, and a
     * contentPlay call on an io thread.
     */
    private static void reportPlay(int contentId, int progress) {
        TrackEvent trackEvent = new TrackEvent();   //上报短视频播放进度
        // Seconds, e.g. 12345678 ms gives 12345.
        trackEvent.setLocalTime(System.currentTimeMillis() / 1000);
        trackEvent.setOpTarget(String.valueOf(contentId));
        trackEvent.setOpType(40001);
        trackEvent.setOpPlace(401);
        trackEvent.setOpResult(String.valueOf(progress));
        trackEvent.setType(2);
        TrackEventReporter.reportTimedEvent(trackEvent);

        // Not bound to any lifecycle, so the call proceeds even if the fragment goes away.
        ApiClient.getService().contentPlay(contentId, 2).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new ApiObserver());   //短视频播放上报
    }

}
