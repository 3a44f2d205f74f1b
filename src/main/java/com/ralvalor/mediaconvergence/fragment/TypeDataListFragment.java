/*
 * Shows a paged, pull-to-refresh list of mixed content items whose source is chosen by the NavItem
 * in the arguments: personal content, search results, topic content or liked content. Loading
 * starts lazily through loadData, which fires the refresh listener. fetchList then resets or
 * advances pageNum, calls the matching ApiClient method and appends the parsed NewsBean items to
 * newsList, which a MultiTypeAdapter renders with one of six binders chosen per item. Item
 * callbacks open a detail screen, toggle a like, open a share dialog, or confirm and delete an
 * item, each looking the item up in newsList by position. A TokenEvent replaces the search keyword
 * and reloads the list once a first page has been requested.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.DynamicDetailActivity;
import com.ralvalor.mediaconvergence.activity.NewsDetailActivity;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.BigCoverItemBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.DynamicViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.ShortVideoViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SmallCoverViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.ThreeImageViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.VideoViewBinder;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialogFragment;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;
import com.ralvalor.mediaconvergence.event.TokenEvent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 分类型返回数据列表
 */
public class TypeDataListFragment extends LazyLoadFragment {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    private final int pageSize = 10;
    /**
     * Backing list for the adapter. The fetch, delete and like callbacks all index into it by
     * position, so it must stay in step with what the adapter shows.
     */
    ArrayList<NewsBean> newsList = new ArrayList<>();
    private NavItem navItem = new NavItem();
    /**
     * A value of 0 means no page has been requested yet, which reloadSearch relies on; after the
     * first refresh, pages count from 1.
     */
    private int pageNum = 0;
    /**
     * Stays 0 when no "userId" argument is given, and isCurrentUser treats 0 as the logged-in
     * user.
     */
    private int userId = 0;
    private int subjectId;

    private String keyword = "";
    MultiTypeAdapter adapter;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_sub_homepage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means TokenEvents are received for the
        // fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before super.onCreateView because that call runs initViews, which
        // needs navItem and userId. A missing "userId" or "subjectId" keeps the field's current
        // value.
        if (getArguments() != null) {
            navItem = getArguments().getParcelable("navItem");
            userId = getArguments().getInt("userId", userId);
            subjectId = getArguments().getInt("subjectId", subjectId);
            keyword = getArguments().getString("search");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void loadData() {
        // autoRefresh fires the refresh listener set in initViews, which fetches page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public final void initViews() {
        adapter = new MultiTypeAdapter();
        int columnCount;
        // Personal lists (nav type 1001) use 2 columns for the user's own content and 3 otherwise;
        // every other list uses 3.
        if (navItem.getType() == 1001) {
            columnCount = isCurrentUser() ? 2 : 3;
        } else {
            columnCount = 3;
        }
        // The single NewsBean class is mapped to six binders, and the class linker at the end
        // picks one of them for each item.
        adapter.register(NewsBean.class).to(
                new SmallCoverViewBinder((position) -> openItemDetail(position), columnCount, this::onSmallCoverAction),
                new BigCoverItemBinder((position) -> openItemDetail(position), columnCount, this::onBigCoverAction),
                new ThreeImageViewBinder((position) -> openItemDetail(position), columnCount, this::onThreeImageAction),
                new ShortVideoViewBinder(columnCount, new ShortVideoViewBinder.ItemActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        openItemDetail(position);
                    }

                    @Override
                    public void onShareClick4(int position) {
                        showShareDialog(position, false);
                    }

                    @Override
                    public void onLikeClick4(int position) {
                        toggleLike(position);
                    }

                    @Override
                    public void onItemClose(int position, int action) {
                        // action 为 2 时删除
                        if (action == 2) {
                            showDeleteDialog(position);
                        }
                    }
                }),
                new DynamicViewBinder(false, columnCount, new DynamicViewBinder.ItemActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        openItemDetail(position);
                    }

                    @Override
                    public void onShareClick2(int position) {
                        showShareDialog(position, false);
                    }

                    @Override
                    public void onLikeClick2(int position) {
                        toggleLike(position);
                    }

                    @Override
                    public void onFollowClick2(int position) {

                    }

                    @Override
                    public void onItemCloseClick2(int position, View view, int action) {
                        // action 为 2 时删除
                        if (action == 2) {
                            showDeleteDialog(position);
                        }
                    }
                }),
                new VideoViewBinder(new VideoViewBinder.OnVideoActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        openItemDetail(position);
                    }

                    @Override
                    public void onLikeClick(int position) {
                        toggleLike(position);
                    }

                    @Override
                    public void onShareClick(int position) {
                        showShareDialog(position, true);
                    }
                })

        ).withClassLinker((index, item) -> getBinderClass(index, (NewsBean) item));
        adapter.setItems(newsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(true);
        // The casts tell each method reference which SmartRefreshLayout listener interface to
        // implement.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onLoadMore);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this::onRefresh);
    }

    private void onSmallCoverAction(int position, View view, int action) {
        showDeleteDialog(position);
    }

    private void onBigCoverAction(int position, View view, int action) {
        showDeleteDialog(position);
    }

    private void onThreeImageAction(int position, View view, int action) {
        showDeleteDialog(position);
    }

    private Class getBinderClass(int index, NewsBean item) {
        // The checks run in order, and channel id 1 sends every item to the video binder whatever
        // its type. For example, on another channel, an item of type 3 with three images and
        // isBigCover 0 falls through to ThreeImageViewBinder.
        if (navItem.getChannelId() == 1) {
            return VideoViewBinder.class;
        } else if (item.getType() == 4) {
            return DynamicViewBinder.class;
        } else if (item.getType() == 2) {
            return ShortVideoViewBinder.class;
        } else if (item.getIsBigCover() == 1) {
            return BigCoverItemBinder.class;
        } else if (item.getType() == 1 || (item.getImageList() != null && item.getImageList().size() == 1)) {
            return SmallCoverViewBinder.class;
        } else {
            return ThreeImageViewBinder.class;
        }
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        fetchList(false);
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        fetchList(true);
    }

    private void openItemDetail(int position) {
        NewsBean news = newsList.get(position);
        Intent intent = new Intent();
        // Returns without opening anything when the fragment is detached.
        if (getContext() == null) {
            return;
        }
        //视频
        if (news.getType() == 1) {
            intent.setClass(getContext(), VideoPlayActivity.class);
            intent.putExtra("videoId", news.getId());
        } else if (news.getType() == 3) {
            //新闻
            intent.putExtra("news", news);
            intent.setClass(getContext(), NewsDetailActivity.class);
        } else if (news.getType() == 4) {
            //动态
            intent.setClass(getContext(), DynamicDetailActivity.class);
            intent.putExtra("dynamicId", news.getId());
        } else {
            //短视频
            intent.setClass(getContext(), PlayVideoActivity.class);
            // Short videos are passed as a one-item list together with the item id.
            ArrayList<NewsBean> list = new ArrayList<>();
            list.add(newsList.get(position));
            intent.putParcelableArrayListExtra("list", list);
            intent.putExtra("id", newsList.get(position).getId());
            // The "from" extra follows the nav type: 1001 sends 1006, 1002 sends 1001, and any
            // other type sends 1003 together with the current keyword.
            if (navItem.getType() == 1001) {
                // 我的页面
                intent.putExtra("from", 1006);
            } else if (navItem.getType() == 1002) {
                intent.putExtra("from", 1001);
            } else {
                // 搜索
                intent.putExtra("from", 1003);
                intent.putExtra("search", keyword);
            }
        }
        getContext().startActivity(intent);
    }

    /**
     * A refresh (init true) restarts at page 1, and load-more asks for the next page. The request
     * depends on the nav type: 1001 fetches personal content for userId, 1003 runs a keyword
     * search, 1004 fetches topic content for subjectId, and any other type fetches the liked list.
     * The page size is 10 when the nav item has a channel id and 5 when it is 0. The personal and
     * liked calls take size before page, while the other two take page first. The request runs on
     * the io scheduler, results arrive on the main thread, and the subscription ends with the
     * fragment's lifecycle.
     */
    private void fetchList(boolean init) {
        if (init) {
            pageNum = 1;
            // The list is emptied and redrawn at once, so old items disappear before the new page
            // arrives.
            newsList.clear();
            adapter.notifyDataSetChanged();
        } else {
            pageNum += 1;
        }
        (navItem.getType() == 1001
                //个人内容
                ? ApiClient.getService().fetchPersonalContentList(navItem.getChannelId() != 0 ? 10 : 5, pageNum, userId, navItem.getChannelId())
                : navItem.getType() == 1003
                //搜索返回
                ? ApiClient.getService().searchByKeyword(pageNum, navItem.getChannelId() != 0 ? 10 : 5, keyword, navItem.getChannelId())
                : navItem.getType() == 1004
                //主题详情返回
                ? ApiClient.getService().fetchTopicContentList(pageNum, navItem.getChannelId() != 0 ? 10 : 5, subjectId, navItem.getChannelId())
                //我的喜欢
                : ApiClient.getService().fetchLikeContentList(navItem.getChannelId() != 0 ? 10 : 5, pageNum, navItem.getChannelId()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public final void onNext(Object result) {
                        JSONObject jsonObject = (JSONObject) result;
                        super.onNext(jsonObject);
                        // Items from the response's "list" array are appended, so each load-more
                        // extends the list and each refresh refills the list that was just
                        // cleared.
                        List<NewsBean> list = JsonUtils.fromJsonArray(jsonObject.optJSONArray("list"), NewsBean.class);
                        newsList.addAll(list);
                        adapter.setItems(newsList);
                        adapter.notifyDataSetChanged();
                        // The empty-data status appears only when the whole list is empty, such as
                        // after a refresh that returns nothing.
                        if (newsList.size() == 0) {
                            statusLayout.showDataError("暂无数据");
                        } else {
                            statusLayout.setVisibility(View.GONE);
                        }
                        // An empty load-more page ends paging; for example, page 3 returning 0
                        // items shows the no-more-data footer. An empty refresh result only closes
                        // the refresh indicator.
                        if (init || list.size() != 0) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        // On failure both indicators are closed and a failed load-more steps
                        // pageNum back, so the next load-more retries the same page.
                        if (!init) {
                            pageNum -= 1;
                        }
                        refreshLayout.finishRefresh();
                        // Passing false reports the load-more as failed rather than successful.
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    private void showDeleteDialog(final int position) {
        // The item is deleted only when the positive button is pressed; cancel just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("是否删除该条内容");
        builder.setNegativeButton(R.string.cancel, (d, which) -> d.dismiss())
                .setPositiveButton(R.string.sure, (d, which) -> deleteItem(position, d, which));
        builder.show();
    }

    private void deleteItem(int position, DialogInterface dialog, int which) {
        // The position was captured when the dialog opened, and the id and type are read from
        // newsList at that position.
        int id = newsList.get(position).getId();
        int type = newsList.get(position).getType();
        ApiClient.getService().deleteContent(id, type).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public final void onNext(Object result) {
                        super.onNext((JSONObject) result);
                        //删除完成之后
                        newsList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
        // The dialog closes as soon as the request is started, without waiting for its result.
        dialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadSearch(TokenEvent event) {
        // Delivered on the main thread. The keyword is replaced even before the first load, so the
        // first fetch already uses it.
        keyword = event.token;
        if (pageNum != 0) {
            fetchList(true);
        }
    }

    private boolean isCurrentUser() {
        //自己
        return userId == 0 || (userId == UserSession.getInstance().userInfo.getUserId());
    }

    private void showShareDialog(int position, boolean showOtherMenu) {
        if (getContext() != null) {
            ShareDialogFragment shareDialog = new ShareDialogFragment();
            shareDialog.newsBean = newsList.get(position);
            // The extra menu appears only when the caller asks for it, the list is a personal one
            // and the content belongs to the current user.
            shareDialog.showOtherMenu = showOtherMenu && navItem.getType() == 1001 && isCurrentUser();
            shareDialog.canReport = false;
            shareDialog.canDelete = true;
            shareDialog.itemPosition = position;
            // Deleting from the share dialog closes that dialog first and then asks for
            // confirmation, using the index the dialog reports.
            shareDialog.deleteListener = index -> {
                shareDialog.dismiss();
                showDeleteDialog(index);
            };
            shareDialog.show(getChildFragmentManager(), "");
        }
    }

    private void toggleLike(int position) {
        // When the user is not logged in, checkLogin has already opened the login screen.
        if (!checkLogin()) {
            return;
        }
        NewsBean bean = newsList.get(position);
        // An item that is already liked sends action code 2, and any other item sends 1.
        boolean unlikeAction = bean.getIsLike() == 1;
        // 判断是喜欢还是取消喜欢
        ApiClient.getService().userLike(bean.getId(), unlikeAction ? 2 : 1, bean.getType())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public final void onNext(Object result) {
                        JSONObject jsonObject = (JSONObject) result;
                        super.onNext(jsonObject);
                        // Local like state changes only after the server succeeds, and the count
                        // is taken from the response's "like_total_count" field.
                        bean.setIsLike(unlikeAction ? 0 : 1);
                        bean.setLikeCount(jsonObject.optInt("like_total_count"));
                        // The "refresh" payload asks the binder for a partial update of this item
                        // instead of a full rebind.
                        adapter.notifyItemChanged(position, "refresh");
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }
}
