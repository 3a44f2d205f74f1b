/*
 * Shows a dialog that pages through the comments of the item identified by contentType and
 * contentId, or opens straight into a ReplyDetailsFragment when comment is set before the view is
 * created. The caller sets the public fields before showing the dialog. In list mode, onCreateView
 * builds the adapter, fetches the first page, and then hands the same loader to the refresh layout
 * so each load-more gesture fetches the next page. Every result is appended to comments, which is
 * the list the adapter displays. Row taps push reply details into fl_container. Like toggles call
 * the server and then flip the local flag. Written comments are posted and then inserted at the
 * top.
 */
package com.ralvalor.mediaconvergence.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.CommentViewBinder;
import com.ralvalor.mediaconvergence.bean.CommentBean;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;
import com.ralvalor.mediaconvergence.fragment.ReplyDetailsFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListDialogFragment extends DialogFragment {

    MultiTypeAdapter adapter;
    /**
     * Shared by the loader, the row click and like handlers, and sendComment. Adapter positions
     * index straight into it, so it must stay the same list instance that is passed to setItems.
     */
    List<CommentBean> comments = new ArrayList<>();
    @BindView(R.id.top_title_bar)
    ConstraintLayout topTitleBar;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.bottom_tool_bar)
    ConstraintLayout bottomToolBar;
    @BindView(R.id.tv_write_comment)
    TextView tvWriteComment;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    /**
     * Set by the caller before showing. contentType and contentId go with every list request,
     * comment submission and reply-details bundle. commentCount only feeds the title text.
     */
    public int contentType = 1;
    public int contentId = 0;
    public int commentCount = 0;
    /**
     * The 1-based page to request next. It advances only after a non-empty page arrives, so a
     * failed or empty load asks for the same page again on the next load-more.
     */
    int pageIndex = 1;
    private int pageSize = 10;
    /**
     * When non-null at view creation, list setup is skipped entirely and the dialog shows only the
     * reply details for this comment.
     */
    public CommentBean comment;
    @BindView(R.id.iv_top_back)
    ImageView ivTopBack;
    @BindView(R.id.tv_page_title)
    TextView tvPageTitle;
    @BindView(R.id.tv_align_right)
    TextView tvAlignRight;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A fixed 505dp tall window that the back key or a touch outside can close.
        BaseDialog dialog = new BaseDialog(requireContext());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.height = ScreenUtils
            .dpToPx(505.0F);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_layout, container, false);
        ButterKnife.bind(this, view);

        // On this path no adapter is created and nothing is loaded, so adapter stays null;
        // sendComment checks for that.
        if (comment != null) {
            ReplyDetailsFragment fragment = new ReplyDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("comment", comment);
            bundle.putInt("contentId", contentId);
            bundle.putInt("contentType", contentType);
            fragment.setArguments(bundle);
            // Adding to the back stack lets back navigation pop the details fragment out of
            // fl_container.
            getChildFragmentManager().beginTransaction()
                .addToBackStack(ReplyDetailsFragment.class
                    .getSimpleName()).add(R.id.fl_container, fragment).commit();
            return view;
        }

        // The back arrow is hidden in list mode because there is nothing to go back to.
        ivTopBack.setVisibility(View.GONE);

        // commentCount is formatted into the title once, so it does not change as pages load or
        // comments are added.
        tvPageTitle.setText(String.format(Locale.getDefault(), "%d条评论", commentCount));
        adapter = new MultiTypeAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The position passed to these callbacks is used directly as an index into comments.
        adapter.register(CommentBean.class, new CommentViewBinder(new CommentViewBinder.CommentActionListener() {
            @Override
            public void onItemClick(int position) {
                CommentBean comment = comments.get(position);
                ReplyDetailsFragment fragment = new ReplyDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("comment", comment);
                bundle.putInt("contentId", contentId);
                bundle.putInt("contentType", contentType);
                fragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction()
                    .addToBackStack(ReplyDetailsFragment.class
                        .getSimpleName()).add(R.id.fl_container, fragment).commit();
            }

            @Override
            public void onLikeChanged(int position, int isLiked) {
                // The request code is 1 when the comment is currently not liked (isLiked 0) and 2
                // otherwise.
                ApiClient.getService()
                    .commentLike(comments.get(position).getId(),
                        isLiked == 0 ? 1 : 2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JSONObject>() {
                        @Override
                        public void onNext(JSONObject obj) {
                            super.onNext(obj);
                            // The local flag flips only after the server succeeds. For example, 0
                            // becomes 1, and 1 becomes 0. On error nothing changes on screen.
                            comments.get(position)
                                .setIsLiked(isLiked == 0 ? 1 : 0);
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
            }
        }));
        // Loads the page at pageIndex; run once here for the first page and again by the
        // load-more handler for later pages.
        OnLoadMoreListener loadMore = layout -> ApiClient.getService()
            .fetchCommentList(contentType, contentId, 0, pageSize, pageIndex)
            .<List<CommentBean>>map(CommentListDialogFragment::parseCommentList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiObserver<List<CommentBean>>() {
                @Override
                public void onNext(List<CommentBean> list) {
                    super.onNext(list);
                    // The empty state appears only when nothing is loaded yet and the page came
                    // back empty. For example, an empty page 3 after 20 loaded items just hides
                    // the status view.
                    if (comments.size() == 0 && list.size() == 0) {
                        statusLayout.setVisibility(View.VISIBLE);
                        statusLayout.ivStatus.setImageResource(R.drawable.ic_no_comment);
                        statusLayout.tvError.setText("暂无评论");
                    } else {
                        statusLayout.setVisibility(View.GONE);
                    }
                    // A non-empty page appends and advances. For example, 10 items at pageIndex 2
                    // make 20 in total, and the next request is page 3. An empty page tells the
                    // refresh layout that no more data exists, which stops further load-more.
                    if (list.size() != 0) {
                        pageIndex += 1;
                        comments.addAll(list);
                        // The same list is handed over each time, and notifyDataSetChanged rebinds
                        // every row.
                        adapter.setItems(comments);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Errors only end the load-more spinner. pageIndex is untouched, so the next
                    // pull retries the same page.
                    refreshLayout.finishLoadMore();
                    Toast.makeText(CommentListDialogFragment.this.getContext(),
                        e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        // The first page is requested by calling the listener directly with the refresh layout.
        loadMore.onLoadMore(refreshLayout);
        mRecyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so only load-more gestures trigger further fetches, through the
        // same loader.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(loadMore);
        return view;
    }

    @OnClick(R.id.tv_write_comment)
    public void onWriteComment(View view) {
        SendCommentDialogFragment fragment = new SendCommentDialogFragment();
        // The sending dialog reports the typed content and a comment id, and both are forwarded to
        // sendComment.
        fragment.listener = (content, commentId) -> {
            // send comment via api
            sendComment(content, commentId);
        };
        fragment.show(getChildFragmentManager(), "");
    }

    /**
     * Runs on the io thread inside map. It pulls the response's "list" array and converts each
     * element to a CommentBean.
     */
    private static List parseCommentList(JSONObject obj) throws Exception {
        JSONArray array = obj.optJSONArray("list");
        return JsonUtils.fromJsonArray(array, CommentBean.class);
    }

    /**
     * Submits text for the current contentId and contentType. On success, the returned bean is
     * placed at the top of the list.
     */
    private void sendComment(String text, int commentId) {
        ApiClient.getService()
            .submitComment(contentId, contentType, text, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiObserver<CommentBean>() {
                @Override
                public void onNext(CommentBean bean) {
                    super.onNext(bean);
                    if (statusLayout.getVisibility() == View.VISIBLE) {
                        statusLayout.setVisibility(View.GONE);
                    }
                    // Inserting at index 0 shifts every existing position by one.
                    // notifyDataSetChanged rebinds all rows, so later taps and likes see the
                    // shifted indices.
                    comments.add(0, bean);
                    // adapter is null when the dialog was opened in reply-details mode.
                    if (adapter != null) {
                        adapter.setItems(comments);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }


}
