/*
 * Shows one comment and the replies to it, and lets the user like rows and post new replies.
 * initViews reads the arguments and puts the comment in row 0 of items; items is the list the
 * MultiTypeAdapter draws, so every later change to it must be followed by a notify call.
 * loadReplies then appends pages of replies, and page counts up only when a page comes back
 * non-empty. Likes and new replies go to the server first, and the list and title change only on
 * success. Every request is bound to the fragment's lifecycle, so its callbacks stop once the
 * fragment is destroyed.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.BaseActivity;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.CommentViewBinder;
import com.ralvalor.mediaconvergence.bean.CommentBean;
import com.ralvalor.mediaconvergence.common.dialog.SendCommentDialogFragment;
import com.ralvalor.mediaconvergence.common.network.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

/**
 * 回复详情: one comment (arguments comment, contentId, contentType) on top and its replies
 * (reply_id = its id) under it, paged by load-more. Rows can be liked; the bottom bar or a row tap
 * replies to the comment. The hosts add it onto their fl_container on the back stack; back pops it.
 */
public class ReplyDetailsFragment extends BaseFragment {
    /**
     * Replies asked for per request.
     */
    private final int pageSize = 10;
    /**
     * Next page to request, 1-based; it moves only when a page brings rows.
     */
    private int page = 1;
    private CommentBean comment;
    private int contentId;
    private int contentType;
    /**
     * Row 0 is the comment itself, the replies follow.
     */
    private List<CommentBean> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView tvPageTitle;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_reply_details;
    }

    @Override
    public final void initViews() {
        // The fields below are read once here and used by every request. A missing "comment"
        // argument fails on the next line.
        comment = getArguments().getParcelable("comment");
        contentId = getArguments().getInt("contentId");
        contentType = getArguments().getInt("contentType");
        tvPageTitle = rootView.findViewById(R.id.tv_page_title);
        // The title counts the comment's replies as the comment reports them, not the rows loaded
        // so far.
        tvPageTitle.setText(String.format(Locale.getDefault(), "%d条回复", comment.getCommentCount()));
        rootView.findViewById(R.id.iv_top_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        rootView.findViewById(R.id.tv_write_comment).setOnClickListener(v -> onReplyClick());

        // Row 0 must be the comment. sendReply inserts at index 1 on that basis, and a like on row
        // 0 likes the comment itself.
        items.clear();
        items.add(comment);
        adapter = new MultiTypeAdapter();
        // A tap on any row replies to the top comment, because the tapped position is ignored.
        adapter.register(CommentBean.class, new CommentViewBinder(new CommentViewBinder.CommentActionListener() {
            @Override
            public void onItemClick(int position) {
                onReplyClick();
            }

            @Override
            public void onLikeChanged(int position, int isLiked) {
                onLikeClick(position, isLiked);
            }
        }));
        adapter.setItems(items);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off; loading more is the only gesture.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) layout -> loadReplies());
        // Starts again from the first page each time the views are built, because items was just
        // reset to the comment alone.
        page = 1;
        loadReplies();
    }

    private void loadReplies() {
        // Replies are comments whose reply id is this comment's id, fetched page by page. For
        // example, the first call asks for page 1 of 10; a non-empty answer moves page to 2 for
        // the next load-more.
        ApiClient.getService()
                .fetchCommentList(contentType, contentId, comment.getId(), pageSize, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        List<CommentBean> list = JsonUtils.fromJsonArray(jsonObject.optJSONArray("list"), CommentBean.class);
                        // An empty page ends paging.
                        if (list.size() != 0) {
                            page++;
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                            // The load-more spinner is closed after rows arrive. An empty page
                            // instead marks the end, and no further load-more is offered.
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed page leaves page unchanged, so the next load-more asks for the
                        // same page again.
                        refreshLayout.finishLoadMore();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * The state flips and the row redraws once the server has answered.
     */
    private void onLikeClick(int position, int isLiked) {
        // Without a login nothing is sent and the row stays as it was.
        if (!checkLogin()) {
            return;
        }
        // The server gets 1 to like and 2 to unlike, chosen from the row's current state. For
        // example, isLiked 0 sends 1 and then sets the row to 1, while isLiked 1 sends 2 and sets
        // it back to 0.
        ApiClient.getService()
                .commentLike(items.get(position).getId(), isLiked == 0 ? 1 : 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        // The row is found by position when the answer arrives, not when it was
                        // tapped.
                        items.get(position).setIsLiked(isLiked == 0 ? 1 : 0);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Replying needs a login and a bound mobile, as commenting does.
     */
    private void onReplyClick() {
        // Both checks must pass before the dialog opens.
        if (!checkLogin() || !((BaseActivity) requireActivity()).checkMobileBound()) {
            return;
        }
        SendCommentDialogFragment dialog = new SendCommentDialogFragment();
        // The dialog gets the top comment, and its listener hands back the text and the reply id
        // that sendReply posts.
        dialog.comment = comment;
        dialog.listener = (content, replyId) -> sendReply(content, replyId);
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * The new reply goes right under the comment, newest first like the list.
     */
    private void sendReply(String content, int replyId) {
        ApiClient.getService()
                .submitComment(contentId, contentType, content, replyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<CommentBean>() {
                    @Override
                    public void onNext(CommentBean reply) {
                        super.onNext(reply);
                        // Index 1 puts the reply directly under the comment in row 0.
                        items.add(1, reply);
                        // The count goes up by one locally and the title is rebuilt from it. A
                        // count of 3 becomes "4条回复" without asking the server again.
                        comment.setCommentCount(comment.getCommentCount() + 1);
                        tvPageTitle.setText(String.format(Locale.getDefault(), "%d条回复", comment.getCommentCount()));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }
}
