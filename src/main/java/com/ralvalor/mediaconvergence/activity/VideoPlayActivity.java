/*
 * Shows one video item: it loads the item's details by the "videoId" intent extra, fills the
 * header text, embeds the player and loads the first page of comments. After the details arrive,
 * renderNews owns the screen; it resets the comment list, the adapter and the paging state and
 * re-attaches the player, and it runs again when another item is selected. The shared comments
 * list backs the adapter, so sending a comment, loading more and toggling likes all edit it and
 * then notify the adapter. FullScreenEvent moves the player between its inline frame and the
 * window content root, and every network call is bound to the activity lifecycle except the play
 * report.
 */
package com.ralvalor.mediaconvergence.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.dravilix.player.widget.YfCloudPlayer;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.event.FullScreenEvent;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.CommentViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SmallCoverViewBinder;
import com.ralvalor.mediaconvergence.apiservice.CommonService;
import com.ralvalor.mediaconvergence.bean.CommentBean;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.VolumeBrightnessController;
import com.ralvalor.mediaconvergence.common.dialog.SendCommentDialogFragment;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.ExpandableTextView;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.fragment.ReplyDetailsFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 视频播放页 <br>
 */
public class VideoPlayActivity extends BaseActivity {

    @BindView(R.id.fl_video_layout)
    FrameLayout flVideoLayout;
    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;
    @BindView(R.id.tv_play_count)
    TextView tvPlayCount;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.tv_video_introduction)
    ExpandableTextView tvVideoIntroduction;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.video_cover)
    MCImageView videoCover;
    @BindView(R.id.iv_replay)
    ImageView ivReplay;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ctl_reply)
    ConstraintLayout ctlReply;
    @BindView(R.id.ctl_title)
    ConstraintLayout ctlTitle;
    @BindView(R.id.tv_write_comment)
    TextView tvWriteComment;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.bottom_tool_bar)
    ConstraintLayout bottomToolBar;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.status_layout)
    TextView statusLayout;

    /**
     * Unwraps the "content" object of the details response into a NewsBean; used as the map step
     * in onCreate.
     */
    private static NewsBean parseNews(JSONObject object) throws Exception {
        return JsonUtils.fromJsonObject(object.optJSONObject("content"), NewsBean.class);
    }

    /**
     * Unwraps the "list" array of a comment-page response; used by loadMoreComments, which appends
     * rather than replaces.
     */
    private static List<CommentBean> parseComments(JSONObject object) throws Exception {
        return JsonUtils.fromJsonArray(object.optJSONArray("list"), CommentBean.class);
    }

    /**
     * Item list handed to the adapter by renderNews via setItems, so edits here show after a
     * notify call; entries are cast by position to CommentBean or NewsBean.
     */
    List<Object> comments = new ArrayList<>();

    private MCPlayerView playerView;
    /**
     * Window content root, used as the host for the player while it is full screen.
     */
    private ViewGroup contentView;
    /**
     * Lets onEvent tell leaving full screen apart from a plain "not full screen" event, which
     * closes the page instead.
     */
    private boolean inFullScreen = false;
    NewsBean news;

    /**
     * 1-based page number of the last comment request; renderNews resets it to 1 and
     * loadMoreComments moves it.
     */
    private int page = 1;
    private final int pageSize = 10;
    private CommonService commonService;
    MultiTypeAdapter multiTypeAdapter;

    @Override
    protected final int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.black);
    }

    @Override
    protected final boolean shouldFitStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        contentView = findViewById(android.R.id.content);
        // -1 is the default when the extra is absent and is treated as "no video to show".
        int id = getIntent().getIntExtra("videoId", -1);
        if (id == -1) {
            finish();
            // Returning here leaves playerView null and the object unregistered; after a finish in
            // onCreate only onDestroy runs, which checks playerView.
            return;
        }
        // Binding and EventBus registration happen only after the id check, so the early-finish
        // path skips both.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        playerView = (MCPlayerView) findViewById(R.id.player_view);

        commonService = ApiClient.getService();

        // The details request runs on the io thread, is parsed there by parseNews, and is
        // delivered on the main thread; the lifecycle binding stops delivery once the activity's
        // lifecycle ends.
        ApiClient.getService().obtainNewsDetail(id, 1)
                .map(VideoPlayActivity::parseNews)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<NewsBean>() {
                    @Override
                    public void onNext(NewsBean newsBean) {
                        super.onNext(newsBean);
                        // news must be set before renderNews, which reads it throughout.
                        news = newsBean;
                        renderNews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        // Without details the page has nothing to show, so a failed load closes it
                        // after the toast.
                        finish();
                    }
                });
    }

    private void selectNews(int id) {
        // Replaces the current item with the entry at the given adapter position and rebuilds the
        // whole page for it.
        news = (NewsBean) comments.get(id);
        renderNews();
    }

    private List replaceComments(JSONObject object) throws Exception {
        // Clears and refills the shared list in place instead of returning a new one, keeping the
        // adapter and the list callbacks pointed at the same object.
        comments.clear();
        List commentList = JsonUtils.fromJsonArray(object.optJSONArray("list"), CommentBean.class);
        comments.addAll(commentList);
        return comments;
    }

    @Override
    public void onStart() {
        super.onStart();
        // hasVideoSource is only set once renderNews has given the player a path, so starting
        // before the details load does not start playback.
        if (playerView.hasVideoSource) {
            playerView.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playerView.pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FullScreenEvent event) {
        // Entering full screen detaches the player from the inline frame and adds it to the
        // content root at full size with a volume and brightness helper; leaving reverses both
        // steps.
        if (event.fullScreen) {
            inFullScreen = true;
            setOrientation(0);
            // A view can have only one parent, so it is removed from its current parent before
            // being added elsewhere.
            if (playerView.getParent() != null)
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            playerView.setFullScreenPlay(false);
            playerView.setVLHelper(new VolumeBrightnessController(this));
            contentView.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            if (inFullScreen) {
                inFullScreen = false;
                setOrientation(1);
                if (playerView.getParent() != null)
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                playerView.setSmallScreenPlay();
                playerView.setVLHelper(null);
                flVideoLayout.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // playerView is null when onCreate finished early, hence the null checks.
        if (playerView != null && playerView.getParent() != null)
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        if (playerView != null)
            playerView.stop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tv_write_comment)
    public void onWriteComment(View view) {
        // The dialog is offered only to a logged-in user with a bound mobile number, and only
        // after the details have loaded.
        if (checkLogin() && checkMobileBound() && news != null) {
            SendCommentDialogFragment dialog = new SendCommentDialogFragment();
            dialog.listener = (content, id) -> sendComment(content, id);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    @OnClick(R.id.iv_share)
    public void onShareClick(View view) {
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareData(news, 1, 0);
        dialog.show();
    }

    @OnClick(R.id.tv_comment_count)
    public void onCommentCountClick(View view) {
        if (statusLayout.getVisibility() == View.VISIBLE) {
            // Scrolls so the comment area is at the top; with the empty-state text visible its top
            // is added too, e.g. parent top 800 plus status top 40 gives a scroll of 840.
            scrollView.scrollTo(0, statusLayout.getTop() + ((View) mRecyclerView.getParent()).getTop());
        } else {
            scrollView.scrollTo(0, ((View) mRecyclerView.getParent()).getTop() + 0);
        }
    }

    @OnClick(R.id.iv_like)
    public void onLikeClick(View view) {
        if (checkLogin() && news != null) {
            //1：点赞、2：取消点赞
            int code = news.getIsLike() == 0 ? 1 : 2;
            commonService.userLike(news.getId(), code, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                    .subscribe(new ApiObserver<JSONObject>() {
                        @Override
                        public void onNext(JSONObject o) {
                            super.onNext(o);
                            // Flips 0 to 1 or any other value to 0, then syncs the selected state
                            // of the icon.
                            news.setIsLike(news.getIsLike() == 0 ? 1 : 0);
                            ivLike.setSelected(news.getIsLike() == 1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showToast(e.getMessage());
                        }
                    });
        }
    }

    @OnClick(R.id.iv_replay)
    void onReplyClick(View view) {
        // Hides the replay overlay, restarts the video and reports a new play.
        ctlReply.setVisibility(View.GONE);
        playerView.play();
        reportPlay();
    }

    @OnClick(R.id.iv_page_back)
    void onBackClick(View view) {
        finish();
    }

    final void reportPlay() {
        // Fire-and-forget: no main-thread delivery and no lifecycle binding, so the report is sent
        // even if the page closes; it needs news to be loaded.
        ApiClient.getService().contentPlay(news.getId(), 1)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver());
    }

    final void renderNews() {
        tvVideoTitle.setText(news.getTitle());
        tvPlayCount.setText(String.format(Locale.getDefault(), "%d播放", news.getPlayCount()));
        tvCreateTime.setText(news.getCreatedTime());
        tvVideoIntroduction.setText(news.getContent());
        // A replay overlay left over from a previous item is hidden before the new item starts.
        if (ctlReply.getVisibility() == View.VISIBLE) {
            ctlReply.setVisibility(View.GONE);
        }
        if (playerView.getParent() != null)
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        // Stops the old source before the player is re-attached and given the new path, so
        // selecting another item restarts playback cleanly.
        playerView.stop();
        flVideoLayout.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setSmallScreenPlay();
        playerView.setTitle(news.getTitle());
        playerView.setVideoPath(news.getVideoPlayUrl());
        playerView.showLoading(true, 1);
        playerView.setMCVideoPlayerListener(new MCPlayerView.PlayerListener() {
            @Override
            public void onPlayerPrepared(YfCloudPlayer player) {
            }

            @Override
            public void onPlayerInfo(int info) {
                // Only info code 3 counts as a play; other info codes are ignored.
                if (info == 3) {
                    reportPlay();
                }
            }

            @Override
            public void onPlaybackCompleted() {
                // On completion the replay overlay appears once with the item's cover image; the
                // visibility check avoids resetting it again.
                if (ctlReply.getVisibility() == View.GONE) {
                    ctlReply.setVisibility(View.VISIBLE);
                    videoCover.setImageURI(news.getCoverUrl());
                }
            }
        });

        // A new item starts its comments from page 1, which replaceComments loads by replacing the
        // list, not appending to it.
        page = 1;
        Observable<List<CommentBean>> commentList = ApiClient.getService()
                .fetchCommentList(1, news.getId(), 0, pageSize, page)//根据内容id获取评论列表
                .map(this::replaceComments);
        // The adapter and both item binders are recreated on every render, so the click callbacks
        // below always use the current news.
        multiTypeAdapter = new MultiTypeAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        multiTypeAdapter.register(NewsBean.class, new SmallCoverViewBinder(id -> selectNews(id)));
        multiTypeAdapter.register(CommentBean.class, new CommentViewBinder(new CommentViewBinder.CommentActionListener() {
            @Override
            public void onLikeChanged(int position, int likeState) {
                // likeState is the state before the tap: 0 sends 1 and stores liked as 1, anything
                // else sends 2 and stores 0, and only that row is redrawn.
                if (checkLogin()) {
                    //1：点赞、2：取消点赞
                    ApiClient.getService().commentLike(((CommentBean) comments.get(position)).getId(), likeState == 0 ? 1 : 2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                            .subscribe(new ApiObserver<JSONObject>() {
                                @Override
                                public void onNext(JSONObject o) {
                                    super.onNext(o);
                                    ((CommentBean) comments.get(position)).setIsLiked(likeState == 0 ? 1 : 0);
                                    multiTypeAdapter.notifyItemChanged(position);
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
            public void onItemClick(int position) {
                // Opens the reply view for the tapped comment inside fl_container; the back stack
                // entry lets Back remove it.
                CommentBean commentBean = (CommentBean) comments.get(position);
                ReplyDetailsFragment fragment = new ReplyDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("comment", commentBean);
                bundle.putInt("contentId", news.getId());
                bundle.putInt("contentType", 1);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().addToBackStack("ReplyDetailsFragment")
                        .add(R.id.fl_container, fragment)
                        .commit();
            }
        }));
        commentList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<List<CommentBean>>() {
                    @Override
                    public void onNext(List<CommentBean> commentBeans) {
                        super.onNext(commentBeans);
                        // The empty-state text is shown only when the first page has no comments.
                        if (comments.size() == 0) {
                            statusLayout.setVisibility(View.VISIBLE);
                        } else {
                            statusLayout.setVisibility(View.GONE);
                        }
                        multiTypeAdapter.setItems(comments);
                        multiTypeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
        mRecyclerView.setAdapter(multiTypeAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Only pull-up paging is enabled; each pull calls loadMoreComments.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(refresh -> loadMoreComments(refresh));

        // A count of 0 is not written, so the text from the layout stays.
        if (news.getCommentCount() > 0) {
            tvCommentCount.setText(String.valueOf(news.getCommentCount()));
        }

        ivLike.setSelected(news.getIsLike() == 1);
    }

    private void sendComment(String content, int type) {
        // The new comment is posted against the current item only; the type passed in is not sent.
        ApiClient.getService().submitComment(news.getId(), 1, content, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<CommentBean>() {
                    @Override
                    public void onNext(CommentBean comment) {
                        super.onNext(comment);
                        if (statusLayout.getVisibility() == View.VISIBLE) {
                            statusLayout.setVisibility(View.GONE);
                        }
                        // The server's returned comment goes first in the list, matching the
                        // newest-first display.
                        comments.add(0, comment);
                        multiTypeAdapter.notifyDataSetChanged();
                        // The delay lets the list lay out the new row before onCommentCountClick
                        // reads view positions.
                        scrollView.postDelayed(() -> scrollToLatestComment(), 100L);
                    }

                    private void scrollToLatestComment() {
                        onCommentCountClick(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }

    private void loadMoreComments(RefreshLayout layout) {
        // The page is advanced before the request; e.g. after page 1 the first pull asks for page
        // 2.
        page += 1;
        ApiClient.getService()
                .fetchCommentList(1, news.getId(), 0, pageSize, page)
                .map(VideoPlayActivity::parseComments)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<List<CommentBean>>() {
                    @Override
                    public void onNext(List<CommentBean> commentBeans) {
                        super.onNext(commentBeans);
                        // An empty page means the end: paging is closed for good, and page keeps
                        // its advanced value.
                        if (commentBeans.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        comments.addAll(commentBeans);
                        multiTypeAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rolls page back so the next pull asks for the same page again.
                        page -= 1;
                        refreshLayout.finishLoadMore();
                    }
                });
    }
}
