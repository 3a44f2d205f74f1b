/*
 * Shows one news item. It takes a parcelled news entry from the launching intent, fetches the full
 * article, builds an HTML page from its title, body and link, image and video placeholders, and
 * loads that page into a WebView. Each image first shows a bundled placeholder and is swapped in
 * through the page's setImage script once its file is downloaded; downloads that finish before the
 * page has loaded wait in imageUrls and are pushed in onPageFinished. The comment list gets its
 * adapter and first page only after the page finishes, and later pages are appended through the
 * shared page counter. The like, share, comment and scroll actions all read the same newsBean,
 * which the detail response replaces.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.mob.MobSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.CommentViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SmallCoverViewBinder;
import com.ralvalor.mediaconvergence.bean.CommentBean;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.information.Image;
import com.ralvalor.mediaconvergence.bean.information.Information;
import com.ralvalor.mediaconvergence.bean.information.Link;
import com.ralvalor.mediaconvergence.bean.information.Video;
import com.ralvalor.mediaconvergence.common.dialog.CommentListDialogFragment;
import com.ralvalor.mediaconvergence.common.dialog.SendCommentDialogFragment;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.util.BlurImageLoader;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;
import com.ralvalor.mediaconvergence.common.widget.ObservableScrollView;
import com.ralvalor.mediaconvergence.fragment.ImageViewerFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

/**
 * Relies on BaseActivity for lifecycleSubject, checkLogin, checkMobileBound and showToast. Every
 * request here is bound to the activity's lifecycle through RxLifecycleAndroid.bindActivity.
 */
public class NewsDetailActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.wv_content)
    WebView wv_content;

    @BindView(R.id.statusLayout)
    TextView statusLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.tvCommentCount)
    TextView tvCommentCount;

    @BindView(R.id.ivLike)
    ImageView ivLike;

    @BindView(R.id.scrollView)
    ObservableScrollView scrollView;

    @BindView(R.id.videoFullVideo)
    FrameLayout videoFullVideo;

    /**
     * Set to true in onPageFinished and never reset. It decides whether a downloaded image is
     * pushed straight into the page or parked in imageUrls.
     */
    boolean pageLoaded = false;
    // Local image files downloaded before the page finished loading, keyed by image index
    SparseArray<String> imageUrls = new SparseArray<>();

    /**
     * Starts as the intent extra, is replaced by the object parsed from the detail response, and
     * is replaced again in jumpToNews; every request reads its id.
     */
    NewsBean newsBean;

    /**
     * The list object the adapter renders. replaceCommentList clears and refills it for page 1,
     * loadMoreComments appends to it and sendComment inserts at its front.
     */
    List<Object> commentList = new ArrayList<>();
    MultiTypeAdapter adapter;
    /**
     * Number of the last comment page requested, counting from 1; onPageFinished resets it to 1.
     */
    int page = 1;
    private final int pageSize = 10;

    /**
     * Set from the detail response. The viewimage links exist only in HTML built from it, so the
     * URL handler can read its image list when one is tapped.
     */
    Information information;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the "news" extra there is nothing to show, so the activity closes before
        // inflating a layout. The return is needed because the code below dereferences newsBean.
        Parcelable parcelable = getIntent().getParcelableExtra("news");
        if (parcelable == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_news_detail);
        // Binding has to follow setContentView; run before it, the injected views would stay null.
        ButterKnife.bind(this);

        newsBean = getIntent().getParcelableExtra("news");

        // 为WebView设置参数
        wv_content.getSettings().setSupportZoom(true);
        wv_content.getSettings().setBuiltInZoomControls(true);
        wv_content.getSettings().setDisplayZoomControls(false);
        wv_content.getSettings().setAllowFileAccess(true);
        // JavaScript must be on for the setImage calls and the bundled information.js script.
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_content.getSettings().setDomStorageEnabled(true);
        wv_content.getSettings().setDatabaseEnabled(true);
        wv_content.getSettings().setUserAgentString(wv_content.getSettings().getUserAgentString() + "ZQAndroid");

        // An HTML5 video going full screen hands its player view here. The view is put into the
        // videoFullVideo overlay and the screen turns to landscape; onHideCustomView empties the
        // overlay and turns back to portrait.
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                videoFullVideo.setVisibility(View.VISIBLE);
                videoFullVideo.addView(view);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                videoFullVideo.setVisibility(View.GONE);
                // Removing the old player view leaves the overlay empty for the next full-screen
                // video.
                videoFullVideo.removeAllViews();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // 设置WebView的客户端
        wv_content.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                // On Lollipop and later this sets the page's mixed-content mode to always allow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toLowerCase().startsWith("portal://viewimage/")) {
                    ImageViewerFragment imageViewerFragment = ImageViewerFragment.newInstance((ArrayList<Image>)information.getImages(), Integer.valueOf(url.substring("portal://viewimage/".length())));
                    imageViewerFragment.show(getSupportFragmentManager(), "ZQImageViewer");
                } else if (!super.shouldOverrideUrlLoading(view, url)) {
                    Intent intent = new Intent(MobSDK.getContext(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "网页");
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                for (int i = 0; i < imageUrls.size(); i++) {
                    String js = "javascript:setImage(" + imageUrls.keyAt(i) + ",'"+ imageUrls.valueAt(i) + "');";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // evaluateJavascript exists only from KitKat on. If it throws, or on older
                        // versions, the same script runs by loading it as a javascript: URL.
                        try {
                            wv_content.evaluateJavascript(js, null);
                        } catch (Exception e) {
                            wv_content.loadUrl(js);
                        }
                    } else {
                        wv_content.loadUrl(js);
                    }
                }

                // Comments are set up only here, so they appear once the article has rendered;
                // each run starts again from page 1.
                page = 1;
                Observable<JSONObject> jsonObservable = ApiClient.getService().fetchCommentList(3, newsBean.getId(), 0, pageSize, page);

                adapter = new MultiTypeAdapter();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NewsDetailActivity.this, LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                // The NewsBean binder reports the tapped position to jumpToNews.
                adapter.register(NewsBean.class, new SmallCoverViewBinder(position -> {
                    jumpToNews(position);
                }));
                adapter.register(CommentBean.class, new CommentViewBinder(new CommentViewBinder.CommentActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The binder's position indexes commentList directly, because the
                        // adapter's items are that same list.
                        CommentBean comment = (CommentBean)commentList.get(position);

                        CommentListDialogFragment commentListDialogFragment = new CommentListDialogFragment();
                        // The same 3 that the comment and detail requests pass, together with the
                        // news id, tells the dialog which thread to open.
                        commentListDialogFragment.contentType = 3;
                        commentListDialogFragment.contentId = newsBean.getId();
                        commentListDialogFragment.comment = comment;

                        commentListDialogFragment.show(getSupportFragmentManager(), "CommentListDialogFragment");
                    }

                    @Override
                    public void onLikeChanged(final int position, final int isLiked) {
                        if (!checkLogin()) {
                            return;
                        }

                        // 如果已点赞，则取消点赞，取消点赞类型为2
                        int likeType = (isLiked == 0) ? 1 : 2;

                        // Sends likeType for the comment at this position. The request goes out on
                        // the io scheduler and its result comes back on the main thread.
                        ApiClient.getService()
                            .commentLike(((CommentBean) commentList.get(position)).getId(), likeType)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                            .subscribe(new ApiObserver<JSONObject>() {
                                @Override
                                public void onNext(JSONObject json) {
                                    super.onNext(json);
                                    ((CommentBean) commentList.get(position)).setIsLiked((isLiked==0) ? 1 : 0);
                                    // The local flag is flipped only after the server accepts, for
                                    // example from 0 to 1, and only that row is redrawn.
                                    adapter.notifyItemChanged(position);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    showToast(e.getMessage());
                                }
                            });
                    }
                }));

                // replaceCommentList runs inside map on the io thread and refills commentList. The
                // observer then runs on the main thread and shows the empty-state text when the
                // first page has no comments.
                jsonObservable.map(json -> replaceCommentList(json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                    .subscribe(new ApiObserver<List>() {
                        @Override
                        public void onNext(List comments) {
                            super.onNext(comments);

                            if (commentList.size() == 0) {
                                statusLayout.setVisibility(View.VISIBLE);
                            } else {
                                statusLayout.setVisibility(View.GONE);
                            }

                            // Hands the adapter the shared list itself, so later appends and
                            // inserts only need a notify call.
                            adapter.setItems(commentList);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showToast(e.getMessage());
                        }
                    });

                mRecyclerView.setAdapter(adapter);
                // With nested scrolling off, the list moves with the enclosing scroll view that
                // onCommentCountClick scrolls.
                mRecyclerView.setNestedScrollingEnabled(false);

                // Pull-to-refresh is disabled; only load-more is active, and it calls
                // loadMoreComments.
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreComments(refreshLayout));
            }
        });

        // The detail request is subscribed at once, while the page setup above waits for
        // onPageFinished; the page setup needs the HTML this request produces.
        ApiClient.getService()
            .obtainNewsDetail(newsBean.getId(), 3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
            .subscribe(new ApiObserver<JSONObject>() {
                @Override
                public void onNext(JSONObject json) {
                    super.onNext(json);
                    // Both objects are parsed from the same "content" object. information drives
                    // the HTML, and newsBean replaces the intent's copy for sharing and liking.
                    information = Information.parseInformation(json.optJSONObject("content"));
                    newsBean = JsonUtils.fromJsonObject(json.optJSONObject("content"), NewsBean.class);

                    // If parsing yields null, nothing is loaded and the WebView stays blank.
                    if (information != null) {
                        StringBuilder builder;
                        String html;

                        builder = new StringBuilder();
                        // Server text is passed through escapeHtml before it is put into the
                        // markup. The publish time is written with String.valueOf.
                        builder.append("<p id='title'>").append(escapeHtml(information.getTitle())).append("</p>");
                        builder.append("<p id='summary'>");
                        builder.append("<span id='publish-time'>").append(escapeHtml(String.valueOf(information.getAddTime()))).append("</span>");
                        builder.append("</p>");
                        String head = builder.toString();

                        // The body contains reference strings that the loops below replace with
                        // markup; String.replace swaps every occurrence of each ref.
                        String content = information.getContent();
                        // 替换链接
                        List<Link> links = information.getLinks();
                        if (links != null && links.size() > 0) {
                            for (int i = 0; i < links.size(); i++) {
                                Link link = links.get(i);
                                if (link != null) {
                                    // A link ref becomes its own paragraph holding an anchor with
                                    // the link's title.
                                    content = content.replace(link.getRef(), "<p><a href='" + escapeHtml(link.getHref()) + "'><span class='link'>" + escapeHtml(link.getTitle()) + "</span></a></p>");
                                }
                            }
                        }

                        // 替换图片
                        List<Image> images = information.getImages();
                        if (images != null && images.size() > 0) {
                            for (int i = 0; i < images.size(); i++) {
                                Image image = images.get(i);
                                if (image != null) {
                                    builder = new StringBuilder();
                                    // The layout choice compares the image's width plus 24, after
                                    // dpToPx, with two-thirds of the screen width. For example, on
                                    // a 1080 px screen the limit is 720, so a converted width of
                                    // 672 gives image-actualsize and 800 gives image-fullsize.
                                    int width = ScreenUtils.dpToPx(image.getWidth() + 24);
                                    String classType = width < (ScreenUtils.getScreenWidth() * 2 / 3) ? "image-actualsize" : "image-fullsize";
                                    // The img id image<i> and the viewimage/<i> link both use the
                                    // list index i, and setImage later receives the same index.
                                    builder.append("<p><a href='portal://viewimage/" + i + "'>").append("<img id='image" + i + "' class='" + classType + "' src='file:///android_asset/game_default_cover_image.png'/></a>");
                                    if (!TextUtils.isEmpty(image.getAlt())) {
                                        builder.append("<span class='image-title' id='image-title" + i + "'>").append(escapeHtml(image.getAlt())).append("</span>");
                                    }
                                    builder.append("</p>");
                                    content = content.replace(image.getRef(), builder.toString());

                                    // The index is copied to a final local because the callback
                                    // runs after the loop has moved on.
                                    final int index = i;
                                    // The download URL is the image source with a query that
                                    // carries the image's width and height.
                                    BlurImageLoader.downloadImage(image.getSrc() + "?imageView2/1/w/" + image.getWidth() + "/h/" + image.getHeight() + "/ignore-error/1", new BlurImageLoader.ImageLoadCallback(MobSDK.getContext()) {
                                        @Override
                                        public void onDownloaded(File localCoverFile) {
                                            // onDestroy sets wv_content to null, so a download
                                            // that ends after destruction is dropped here.
                                            if (wv_content == null) {
                                                return;
                                            }
                                            if (pageLoaded) {
                                                String js = "javascript:setImage(" + index +  ",'" + "file://" + localCoverFile.getAbsolutePath() + "');";
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    try {
                                                        wv_content.evaluateJavascript(js, null);
                                                    } catch (Exception e) {
                                                        wv_content.loadUrl(js);
                                                    }
                                                } else {
                                                    wv_content.loadUrl(js);
                                                }
                                            } else {
                                                // If the page is not loaded yet, the path waits
                                                // under its index until onPageFinished pushes it in.
                                                imageUrls.put(index, "file://" + localCoverFile.getAbsolutePath());
                                            }
                                        }

                                        @Override
                                        public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                                        }
                                    });
                                }
                            }
                        }

                        // 替换视频
                        List<Video> videos = information.getVideos();
                        if (videos != null && videos.size() > 0) {
                            for (int i = 0; i < videos.size(); i++) {
                                Video video = videos.get(i);
                                if (video != null) {
                                    builder = new StringBuilder();
                                    builder.append("<p>");
                                    if (!TextUtils.isEmpty(video.getTitle())) {
                                        builder.append("<span class='video-title'>").append(escapeHtml(video.getTitle())).append("</span>");
                                    } else {
                                        builder.append("");
                                    }
                                    // A video ref becomes an HTML5 video with controls. Its cover
                                    // is the poster, and only metadata is preloaded until playback
                                    // starts.
                                    builder.append("<video controls preload='metadata' poster='")
                                            .append(escapeHtml(video.getCover()))
                                            .append("' src='").append(escapeHtml(video.getUrl())).append("' />").append("</p>");
                                    content = content.replace(video.getRef(), builder.toString());
                                }
                            }
                        }

                        builder = new StringBuilder();
                        builder.append("<p id='footer'>");
                        builder.append("<span id='source'>").append("来源：").append(escapeHtml(information.getSource())).append("</span>");
                        builder.append("</p>");
                        String foot = builder.toString();

                        html = head + content;
                        // The bundled stylesheet and script are appended after the content; the
                        // setImage calls made elsewhere run against this page.
                        html += ("<link rel='stylesheet' type='text/css' href='file:///android_asset/information.css'/>" + "<script type='text/javascript' src='file:///android_asset/information.js'></script>");
                        // Loading the string with a base URL, rather than plain loadData, gives
                        // the page an origin and lets relative references resolve.
                        wv_content.loadDataWithBaseURL("http://m.portal.example/", html, "text/html", "UTF-8", null);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showToast(e.getMessage());
                    // A failed detail request closes the screen after showing the error.
                    finish();
                }
            });

        // set all comment count
        if (newsBean.getCommentCount() > 0) {
            tvCommentCount.setText(String.valueOf(newsBean.getCommentCount()));
        }

        // onNext is delivered on the main thread and cannot run before onCreate returns. So these
        // two settings read the intent's newsBean; the count is set only when it is above zero.
        ivLike.setSelected(newsBean.getIsLike() == 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroying the WebView frees it. Setting the field to null is what the download callback
        // checks before touching the page.
        if (wv_content != null) {
            wv_content.removeAllViews();
            wv_content.destroy();
            wv_content = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onRightAction() {
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareData(newsBean, 4, 0);
        dialog.show();
    }

    @OnClick
    public void onLikeClick(View view) {
        if (!checkLogin()) {
            return;
        }

        // Sends 1 to like and 2 to unlike, as for comments. The local flag and the icon flip only
        // after the server answers, so a failed call leaves both as they were.
        ApiClient.getService().userLike(newsBean.getId(), newsBean.getIsLike() == 0 ? 1 : 2, 3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleAndroid
            .bindActivity(lifecycleSubject)).subscribe(new ApiObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                super.onNext(jsonObject);
                newsBean.setIsLike(newsBean.getIsLike() == 0 ? 1 : 0);
                ivLike.setSelected(newsBean.getIsLike() == 1);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(e.getMessage());
            }
        });
    }

    @OnClick
    public void onShare() {
        ShareDialog dialog = new ShareDialog(this);
        dialog.setShareData(newsBean, 4, 0);
        dialog.show();
    }

    @OnClick
    public void onWriteComment(View view) {
        // Writing needs a logged-in user with a bound mobile number. The dialog reports the text
        // and an id to sendComment.
        if (!checkLogin() || !checkMobileBound()) {
            return;
        }

        SendCommentDialogFragment sendCommentDialogFragment = new SendCommentDialogFragment();
        sendCommentDialogFragment.listener = (content, id) -> sendComment(content, id);
        sendCommentDialogFragment.show(getSupportFragmentManager(), "");
    }

    @OnClick
    public void onCommentCountClick(View view) {
        // Scrolls the outer view so the comment list's top is at the top. sendComment calls this
        // with null, so the view argument must stay unused.
        scrollView.scrollTo(0, mRecyclerView.getTop());
    }

    private void jumpToNews(int position) {
        // Starts a new detail screen for the item at this position and finishes this one, so back
        // does not return here.
        newsBean = (NewsBean)commentList.get(position);

        Intent intent = new Intent();
        intent.setClass(MobSDK.getContext(), NewsDetailActivity.class);
        intent.putExtra("news", newsBean);
        startActivity(intent);

        finish();
    }

    private static String escapeHtml(String text) {
        // Null passes through unchanged; any other text is HTML-encoded by TextUtils.htmlEncode.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private static List parseCommentList(JSONObject json) throws Exception {
        // Only parses the "list" array and leaves shared state alone; the load-more observer
        // appends the result on the main thread.
        List<CommentBean> commentBeanList = JsonUtils.fromJsonArray(json.optJSONArray("list"), CommentBean.class);

        return commentBeanList;
    }

    private List replaceCommentList(JSONObject json) throws Exception {
        // Clearing first makes page 1 replace whatever was shown. The returned value is the shared
        // list itself, not a copy.
        commentList.clear();
        List<CommentBean> commentBeans = JsonUtils.fromJsonArray(json.optJSONArray("list"), CommentBean.class);

        commentList.addAll(commentBeans);

        return commentList;
    }

    private void loadMoreComments(RefreshLayout refreshLayout) {
        // page is raised before the request and stepped back on error, so after a failure the next
        // load-more asks for the failed page again.
        page++;
        Observable<JSONObject> jsonObservable = ApiClient.getService().fetchCommentList(3, newsBean.getId(), 0, pageSize, page);

        jsonObservable.map(json -> parseCommentList(json))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
            .subscribe(new ApiObserver<List>() {
                @Override
                public void onNext(List comments) {
                    super.onNext(comments);

                    // An empty page ends loading with the no-more-data state, and page keeps its
                    // raised value; if page 3 comes back empty, page stays 3.
                    if (comments.size() == 0) {
                        NewsDetailActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        commentList.addAll(comments);
                        adapter.setItems(commentList);
                        adapter.notifyDataSetChanged();

                        NewsDetailActivity.this.refreshLayout.finishLoadMore();
                    }

                    // Keeps the empty-state text in step with the list after each page.
                    if (commentList.size() == 0) {
                        statusLayout.setVisibility(View.VISIBLE);
                    } else {
                        statusLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    page--;
                    // The loading indicator is released on failure as well, so the user can
                    // trigger load-more again.
                    NewsDetailActivity.this.refreshLayout.finishLoadMore();
                }
            });
    }

    @OnClick
    public void onBackClick(View view) {
        finish();
    }

    private void sendComment(String content, int parentId) {
        // Posts the text for this news item with the same content type 3; the returned comment is
        // shown without reloading the list.
        ApiClient.getService()
            .submitComment(newsBean.getId(), 3, content, 0)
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

                    // The new comment goes in at index 0, at the top. The scroll is posted 100 ms
                    // later, after the adapter has been notified, and moves to the list.
                    commentList.add(0, comment);
                    adapter.setItems(commentList);
                    adapter.notifyDataSetChanged();

                    scrollView.postDelayed(() -> scrollToComments(), 100);
                }

                private void scrollToComments() {
                    onCommentCountClick(null);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showToast(e.getMessage());
                }
            });
    }
}
