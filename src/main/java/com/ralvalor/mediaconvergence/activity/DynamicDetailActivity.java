/*
 * Shows one post, found by the id in the launching intent, with its author header, text with
 * highlighted hashtags, an image grid and a paged comment list, plus follow, like, share and
 * comment actions. onCreate requests the post, and only that request's success handler fills the
 * views, builds both adapters and asks for the first comment page; later pages come from the
 * refresh layout's load-more callback through loadComments. The post is kept in news, and follow
 * and like replies change it along with the selected state of the matching icons. Every request
 * runs on the io scheduler, reports on the main thread and is bound to the activity lifecycle
 * through lifecycleSubject.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.CommentViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.DynamicImageViewBinder;
import com.ralvalor.mediaconvergence.bean.CommentBean;
import com.ralvalor.mediaconvergence.bean.DynamicImageBean;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.information.Image;
import com.ralvalor.mediaconvergence.common.GridSpacingDecoration;
import com.ralvalor.mediaconvergence.common.dialog.CommentListDialogFragment;
import com.ralvalor.mediaconvergence.common.dialog.SendCommentDialogFragment;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.util.HashtagTextUtils;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.common.widget.ObservableScrollView;
import com.ralvalor.mediaconvergence.fragment.ImageViewerFragment;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicDetailActivity extends BaseActivity {

    /**
     * Compact author bar; updateTopBarVisibility keeps it GONE until the scroll offset passes the
     * in-page author block.
     */
    @BindView(R.id.ctl_top_up_info)
    ConstraintLayout ctlTopUpInfo;
    @BindView(R.id.top_up_avatar)
    MCImageView topUpAvatar;
    @BindView(R.id.tv_top_up_name)
    TextView tvTopUpName;
    /**
     * Selected state marks that the author is followed; tvFollowStatus mirrors it, and both are
     * always set together.
     */
    @BindView(R.id.tv_top_follow_status)
    ImageView tvTopFollowStatus;
    @BindView(R.id.ctl_up_info)
    ConstraintLayout ctlUpInfo;
    @BindView(R.id.up_avatar)
    MCImageView upAvatar;
    @BindView(R.id.tv_up_name)
    TextView tvUpName;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.tv_follow_status)
    ImageView tvFollowStatus;
    @BindView(R.id.tv_dynamic_content)
    TextView tvDynamicContent;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.comment_list)
    RecyclerView commentList;
    /**
     * Shown when the first comment page comes back empty and hidden once a comment exists.
     */
    @BindView(R.id.status_layout)
    TextView statusLayout;
    @BindView(R.id.scroll_view)
    ObservableScrollView scrollView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;

    /**
     * Read from the intent; onCreate finishes first when the extra is absent, so the 0 default is
     * never requested.
     */
    private int dynamicId = 0;
    private MultiTypeAdapter imageAdapter;
    private List<DynamicImageBean> dynamicImages = new ArrayList<>();
    /**
     * Number of the last page asked for; 0 means none yet, and loadComments raises it before each
     * request, so the first request asks for page 1.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;

    MultiTypeAdapter commentAdapter;
    /**
     * Backing list of commentAdapter: fetched pages are appended and a newly sent comment is
     * inserted at index 0, followed by a notify on the adapter.
     */
    List<CommentBean> comments = new ArrayList<>();

    /**
     * Null until the detail request succeeds. enterPersonalHomePage, followUser, onLikeClick and
     * onWriteComment, which opens the box that sendComment answers, check it.
     */
    NewsBean news;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        ButterKnife.bind(this);

        // The return is needed because finish does not stop onCreate; without it the request below
        // would still be made.
        if (!getIntent().hasExtra("dynamicId")) {
            finish();
            return;
        }

        dynamicId = getIntent().getIntExtra("dynamicId", 0);

        // The same constant 4 is passed as the content type to the comment list, comment
        // submission and comment thread dialog. map sits before observeOn, so parseNews runs on
        // the io thread.
        ApiClient.getService().obtainNewsDetail(dynamicId, 4)
                .map(jsonObject -> parseNews(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<NewsBean>() {

                    @Override
                    public final void onNext(NewsBean newsBean) {
                        super.onNext(newsBean);

                        // Set before any view is filled; the click handlers that read news return
                        // early while it is still null.
                        news = newsBean;

                        tvTopUpName.setText(news.getUserName());
                        tvUpName.setText(news.getUserName());

                        topUpAvatar.setImageURI(news.getUserAvatar());
                        upAvatar.setImageURI(news.getUserAvatar());

                        tvTopFollowStatus.setSelected(news.getIsFollow() == 1);
                        tvFollowStatus.setSelected(news.getIsFollow() == 1);

                        // Read once, from the layout as it stands when the reply arrives: the
                        // in-page author block's top plus the compact bar's height. With a top of
                        // 300 px and a bar 120 px tall, the bar appears once the scroll offset
                        // reaches 420 px.
                        int point = ctlUpInfo.getTop() + ctlTopUpInfo.getHeight();
                        scrollView.setOnScrollListener(y -> updateTopBarVisibility(point, y));

                        // LinkMovementMethod is needed for the clickable spans of highlighted
                        // hashtags to react to taps; plain text does not get it.
                        if (HashtagTextUtils.containsHashtag(news.getContent())) {
                            tvDynamicContent.setText(HashtagTextUtils.highlightHashtags(news.getContent()));
                            tvDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            tvDynamicContent.setText(news.getContent());
                        }

                        tvCreateTime.setText(news.getCreatedTime());

                        // The grid gets an adapter only when the post has images; with none,
                        // recyclerView stays empty.
                        if (news.getImageList() != null && news.getImageList().size() > 0) {
                            for (int i = 0; i < news.getImageList().size(); i++) {
                                DynamicImageBean dynamicImageBean = new DynamicImageBean();
                                dynamicImageBean.setImageUrl(news.getImageList().get(i));
                                dynamicImageBean.setType(2);
                                dynamicImages.add(dynamicImageBean);
                            }

                            imageAdapter = new MultiTypeAdapter();
                            imageAdapter.setItems(dynamicImages);

                            // Same URLs in the same order as dynamicImages, so the tapped position
                            // indexes straight into this list when the viewer opens.
                            ArrayList<Image> list = new ArrayList<>();
                            for (int i = 0; i < dynamicImages.size(); i++) {
                                Image bean = new Image();
                                bean.setSrc(dynamicImages.get(i).getImageUrl());
                                list.add(bean);
                            }

                            imageAdapter.register(DynamicImageBean.class, new DynamicImageViewBinder(new DynamicImageViewBinder.DynamicImageListener() {
                                @Override
                                public void onDeleteClick(int position) {

                                }

                                @Override
                                public void onImageClick(int position) {
                                    ImageViewerFragment fragment = ImageViewerFragment.newInstance(list, position);
                                    fragment.show(getSupportFragmentManager(), "ZQImageViewer");
                                }
                            }));

                            // One or two images give two columns, three or more give three: four
                            // images lay out as a row of three and a row of one.
                            int spanCount = news.getImageList().size() > 2 ? 3 : 2;
                            GridLayoutManager mGridLayoutManager = new GridLayoutManager(DynamicDetailActivity.this, spanCount);
                            recyclerView.setLayoutManager(mGridLayoutManager);
                            recyclerView.addItemDecoration(new GridSpacingDecoration(DynamicDetailActivity.this, 5, spanCount));
                            recyclerView.setAdapter(imageAdapter);
                            imageAdapter.notifyDataSetChanged();
                        }

                        tvCommentCount.setText(String.valueOf(news.getCommentCount()));

                        ivLike.setSelected(news.getIsLike() == 1);

                        // Built once and backed by comments, so loadComments and sendComment only
                        // change the list and notify.
                        commentAdapter = new MultiTypeAdapter();
                        LinearLayoutManager manager = new LinearLayoutManager(DynamicDetailActivity.this, LinearLayoutManager.VERTICAL, false);
                        commentList.setLayoutManager(manager);
                        commentAdapter.register(CommentBean.class, new CommentViewBinder(new CommentViewBinder.CommentActionListener() {
                            @Override
                            public void onLikeChanged(int position, int flag) {
                                // Not logged in means no request. A flag of 0 sends 1 and any
                                // other flag sends 2; on success the comment's liked value becomes
                                // 1 for flag 0 and 0 otherwise, and only that row is redrawn.
                                if (checkLogin()) {
                                    ApiClient.getService().commentLike(
                                            comments.get(position).getId(), flag == 0 ? 1 : 2
                                    ).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                                            .subscribe(new ApiObserver<JSONObject>() {

                                                @Override
                                                public final void onNext(JSONObject obj) {
                                                    super.onNext(obj);
                                                    comments.get(position).setIsLiked(flag == 0 ? 1 : 0);
                                                    commentAdapter.notifyItemChanged(position);
                                                }

                                                @Override
                                                public final void onError(Throwable throwable) {
                                                    super.onError(throwable);
                                                    showToast(throwable.getMessage());
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onItemClick(int position) {
                                CommentBean comment = comments.get(position);
                                // Opens the comment's thread for this post, passing the same
                                // content type 4 and the tapped comment.
                                CommentListDialogFragment fragment = new CommentListDialogFragment();
                                fragment.contentType = 4;
                                fragment.contentId = news.getId();
                                fragment.comment = comment;
                                fragment.show(getSupportFragmentManager(), "CommentListDialogFragment");
                            }
                        }));
                        commentAdapter.setItems(comments);
                        commentList.setAdapter(commentAdapter);
                        commentAdapter.notifyDataSetChanged();

                        // Called only after commentAdapter exists and news is set, because its
                        // handler notifies the adapter and its request reads news.
                        loadComments();

                        // Pull-to-refresh is off; each load-more gesture goes through onRefresh to
                        // fetch the next page.
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) layout -> DynamicDetailActivity.this.onRefresh(layout));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                        showToast(throwable.getMessage());
                        // Without a parsed post nothing on the screen can be filled, so a failed
                        // load closes the activity after the message.
                        finish();
                    }
                });
    }

    /**
     * Takes the post from the response's content object and maps it to NewsBean.
     */
    private static NewsBean parseNews(JSONObject json) throws Exception {
        JSONObject newsJson = json.optJSONObject("content");
        return JsonUtils.fromJsonObject(newsJson, NewsBean.class);
    }

    /**
     * dy is the current scroll offset; GONE rather than INVISIBLE, so the bar takes no space while
     * hidden.
     */
    private void updateTopBarVisibility(int threshold, int dy) {
        if (dy >= threshold) {
            ctlTopUpInfo.setVisibility(View.VISIBLE);
        } else {
            ctlTopUpInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The layout argument is unused; every load-more simply asks for the page after pageIndex.
     */
    private void onRefresh(RefreshLayout layout) {
        loadComments();
    }

    /**
     * Requests the next page; pageIndex is raised before the call and stepped back if it fails, so
     * the failed page is asked again. Needs news to be set, so it must not run before the detail
     * load succeeds.
     */
    private void loadComments() {
        pageIndex++;
        ApiClient.getService().fetchCommentList(
                4, news.getId(), 0, pageSize, pageIndex
        ).map(json -> parseComments(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<List<CommentBean>>() {

                    @Override
                    public void onNext(List<CommentBean> commentBeans) {
                        super.onNext(commentBeans);

                        // The empty-state view is decided only by the first page; later empty
                        // pages leave it as it is.
                        if (pageIndex == 1) {
                            if (commentBeans.size() == 0) {
                                statusLayout.setVisibility(View.VISIBLE);
                            } else {
                                statusLayout.setVisibility(View.GONE);
                            }
                        }

                        // An empty page ends paging. With 23 comments and a page size of 10, pages
                        // 1 to 3 return 10, 10 and 3 items, and page 4 returns none, which marks
                        // no more data and stops further load-more.
                        if (commentBeans.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        // Appends in arrival order and ends the load-more animation so the next
                        // gesture can start.
                        comments.addAll(commentBeans);
                        commentAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        pageIndex--;
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Reads the response's list array and maps each element to a CommentBean.
     */
    private static List<CommentBean> parseComments(JSONObject json) throws Exception  {
        JSONArray listJson = json.optJSONArray("list");
        List<CommentBean> list = JsonUtils.fromJsonArray(listJson, CommentBean.class);
        return list;
    }

    /**
     * Bound to both avatars and both names; the null check covers taps made before the post
     * arrives.
     */
    @OnClick
    public void enterPersonalHomePage(View view) {
        if (news == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(DynamicDetailActivity.this, PersonalHomepageActivity.class);
        intent.putExtra("userId", news.getUserId());
        DynamicDetailActivity.this.startActivity(intent);
    }

    @OnClick
    public void followUser(View view) {
        if (!checkLogin() || news == null) {
            return;
        }

        // A followed author (1) sends 2 and any other state sends 1. The icons change only after
        // the reply, where 1 and 0 are swapped, so a failed request leaves them as they were.
        ApiClient.getService().followUser(news.getUserId(), news.getIsFollow() == 1 ? 2 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {

                    @Override
                    public final void onNext(JSONObject obj) {
                        super.onNext(obj);

                        news.setIsFollow(news.getIsFollow() == 1 ? 0 : 1);
                        tvFollowStatus.setSelected(news.getIsFollow() == 1);
                        tvTopFollowStatus.setSelected(news.getIsFollow() == 1);
                    }

                    @Override
                    public final void onError(Throwable throwable) {
                        super.onError(throwable);
                        showToast(throwable.getMessage());
                    }
                });
    }

    @OnClick
    public void onBackClick(View view) {
        finish();
    }

    @OnClick
    public void onShareClick(View view) {
        // The dialog gets whatever news holds when tapped.
        ShareDialog dialog = new ShareDialog(this);
        dialog.news = news;
        dialog.show();
    }

    @OnClick
    public void onWriteComment(View view) {
        if (!checkLogin() || news == null) {
            return;
        }

        // A bound mobile number is checked only after the login check passes.
        if (!checkMobileBound()) {
            return;
        }

        SendCommentDialogFragment dialogFragment = new SendCommentDialogFragment();
        // The dialog's reply goes to sendComment, which posts the text and adds the result to the
        // list.
        dialogFragment.listener = (content, type) ->
                DynamicDetailActivity.this.sendComment(content, type);
        dialogFragment.show(getSupportFragmentManager(), "");
    }

    @OnClick
    public void onCommentCountClick(View view) {
        statusLayout.getVisibility();
        // Puts the top of the comment list at the top of the scroll view; sendComment also calls
        // this after inserting a new comment.
        scrollView.scrollTo(0, commentList.getTop());
    }

    @OnClick
    public void onLikeClick(View view) {
        if (!checkLogin() || news == null) {
            return;
        }

        // An unliked post (0) sends 1 and a liked one sends 2. On success isLike is swapped
        // between 0 and 1 and the icon follows it.
        int flag = news.getIsLike() == 0 ? 1 : 2;
        ApiClient.getService().userLike(news.getId(), flag, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {

                    @Override
                    public final void onNext(JSONObject obj) {
                        super.onNext(obj);

                        news.setIsLike(news.getIsLike() == 0 ? 1 : 0);
                        ivLike.setSelected(news.getIsLike() == 1);
                    }

                    @Override
                    public final void onError(Throwable throwable) {
                        super.onError(throwable);
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Reached only from the comment dialog, which onWriteComment opens after news is set. The
     * server's returned CommentBean is put first in the list.
     */
    private void sendComment(String content, int type) {
        ApiClient.getService().submitComment(
                news.getId(), 4, content, 0
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<CommentBean>() {

                    @Override
                    public final void onNext(CommentBean comment) {
                        super.onNext(comment);

                        // A comment now exists, so the empty-state view is hidden if the first
                        // page had shown it.
                        if (statusLayout.getVisibility() == View.VISIBLE) {
                            statusLayout.setVisibility(View.GONE);
                        }

                        comments.add(0, comment);
                        commentAdapter.notifyDataSetChanged();

                        // The scroll is posted on the scroll view and runs 100 ms after the
                        // adapter was notified, not at once.
                        scrollView.postDelayed(() -> scrollToComments(), 100);
                    }

                    private void scrollToComments() {
                        // Passes null for the view, which onCommentCountClick does not read.
                        onCommentCountClick(null);
                    }

                    @Override
                    public final void onError(Throwable throwable) {
                        super.onError(throwable);
                        showToast(throwable.getMessage());
                    }
                });
    }
}
