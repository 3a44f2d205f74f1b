/*
 * Shows one home-page channel as a pull-to-refresh, load-more feed of news items, fetched in
 * batches of ten. initViews wires the SmartRefreshLayout listeners, a MultiTypeAdapter that picks
 * a binder for each NewsBean, and an attach listener that reports an exposure event for each row
 * that comes into view. loadData calls autoRefresh, and the refresh and load-more listeners both
 * lead to requestData, differing only in its flag. requestData prepends or appends parsed items to
 * dataList, the one list that the adapter, click handlers, removal and tracking code all index
 * with adapter positions. Every change to dataList is followed by an adapter notify so those
 * positions stay aligned.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.DynamicDetailActivity;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.activity.NewsDetailActivity;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import me.drakeet.multitype.MultiTypeAdapter;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.BigCoverItemBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.RefreshViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SmallCoverViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.ThreeImageViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.VideoViewBinder;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.RefreshItem;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.widget.ReportPopupWindow;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelFragment extends LazyLoadFragment {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    /**
     * Assigned by the creating fragment before this fragment is shown; only its type is read, to
     * choose the request type.
     */
    NavItem navItem;
    private MultiTypeAdapter adapter;
    /**
     * Batch size sent with every channel request.
     */
    private final int pageSize = 10;
    /**
     * Sent with each request; -1 means no channel and also keeps exposure events at their default
     * place.
     */
    int channelId = -1;

    /**
     * Handed to the adapter by setItems, so items added or removed here appear in the list once
     * the adapter is notified.
     */
    private List<Object> dataList = new ArrayList();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_sub_homepage;
    }

    @Override
    public final void loadData() {
        // autoRefresh plays the refresh animation and fires the refresh listener set in initViews,
        // so the first load also goes through requestData(true).
        refreshLayout.autoRefresh();
    }

    /**
     * A navItem whose type is NEWS_TYPE requests type 3; a null navItem or any other type requests
     * type 1.
     */
    private void requestData(final boolean isRefresh) {
        int type;
        if (navItem != null && navItem.getType() == NavItem.NEWS_TYPE) {
            type = 3;
        } else {
            type = 1;
        }
        // parseNewsList runs inside map on the io scheduler, so a parse exception ends in onError;
        // bindFragment disposes the subscription when the fragment lifecycle ends, so the
        // callbacks below do not run after that.
        ApiClient.getService().fetchChannelData(type, channelId, pageSize)
                .map(jsonObject -> (List<Object>) parseNewsList(jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<List<Object>>() {
                    @Override
                    public final void onNext(List<Object> list) {
                        super.onNext(list);
                        // An empty batch shows the "no data" view only when nothing is loaded yet,
                        // so rows already on screen stay visible.
                        if (list.size() == 0) {
                            if (dataList.size() == 0) {
                                statusLayout.showDataError("暂无数据");
                            }
                        } else {
                            // Hides any earlier error or empty view as soon as a batch has items.
                            statusLayout.setVisibility(View.GONE);
                            //记录上次加载结果，用于刷新时提示
                            lastLoadCount = list.size();
                            if (isRefresh) {
                                // A refresh puts the new batch in front. For example, 10 loaded
                                // rows plus a refresh of 4 give 14 rows, with the new ones at
                                // positions 0 to 3.
                                dataList.addAll(0, list);
                            } else {
                                dataList.addAll(list);
                            }

                            if (isRefresh) {
                                // Stops any running fling before the list contents shift.
                                mRecyclerView.stopScroll();
                                if (lastLoadCount != 0) {
                                    Toast toast = new Toast(getContext());
                                    int[] tempArray = new int[2];
                                    // The toast's y offset is the refresh layout's top in the
                                    // window. If that top is at 200 px, the toast appears 200 px
                                    // from the top, just over the list.
                                    refreshLayout.getLocationInWindow(tempArray);
                                    toast.setGravity(Gravity.TOP, 0, tempArray[1]);
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_text_prompt_layout, null);
                                    ((TextView) view.findViewById(R.id.tv_text)).setText(String.format(Locale.getDefault(),
                                            "为你推荐%d条内容", lastLoadCount));
                                    toast.setView(view);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                            // A full notify covers both the prepend and the append case.
                            adapter.notifyDataSetChanged();
                        }

                        // Refresh always ends with finishRefresh. Load-more calls finishLoadMore
                        // when items arrived and finishLoadMoreWithNoMoreData when the batch was
                        // empty.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            if (list.size() != 0) {
                                refreshLayout.finishLoadMore();
                            } else {
                                // Puts the layout into its no-more-data state after an empty
                                // load-more batch.
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        // A network failure switches the status layout to its network error
                        // view. Any other error shows its message. Both end the refresh or
                        // load-more with finishRefresh or finishLoadMore.
                        if (ApiException.isNetworkError(e)) {
                            statusLayout.showNetError();
                        } else {
                            showToast(e.getMessage());
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Reads the "list" array of the response and converts each element to a NewsBean.
     */
    private static List parseNewsList(final JSONObject json) throws Exception {
        JSONArray array = json.optJSONArray("list");
        return JsonUtils.fromJsonArray(array, NewsBean.class);
    }

    //上次请求加载的条数
    private int lastLoadCount = 0;

    private void onRefreshListener(RefreshLayout refreshLayout) {
        requestData(true);
    }

    @Override
    public final void initViews() {
        // The lambda's refreshLayout is the listener argument, not the field; both listeners
        // ignore it and only pick the requestData flag.
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) refreshLayout -> {
            onRefreshListener(refreshLayout);
        });

        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) refreshLayout -> {
            onLoadMoreListener(refreshLayout);
        });

        // All four item binders are registered for NewsBean as one-to-many; the class linker below
        // picks one per item. Each binder gets a click callback that opens the detail screen and a
        // menu callback that opens the report popup.
        adapter = new MultiTypeAdapter();
        adapter.register(NewsBean.class)
                .to(new SmallCoverViewBinder(position -> {
                    openDetail(position);
                }, 3, (position, view, type) -> onChildClick(3, position, view, type)),
                        new BigCoverItemBinder(position -> {
                            openDetail(position);
                        }, 3, (position, view, type) -> showReportPopup(position, view, type)),
                        new ThreeImageViewBinder(position -> openDetail(position), 3, (position, view, type) -> showReportPopup(position, view, type)),
                        new VideoViewBinder(new VideoViewBinder.OnVideoActionListener() {
                            @Override
                            public final void onItemClick(int position) {
                                // Guards against clicks that arrive after the fragment has lost
                                // its context.
                                if (getContext() == null) {
                                    return;
                                }
                                openDetail(position);
                            }

                            @Override
                            public final void onLikeClick(int position) {
                                // A user who is not logged in is sent to LoginActivity and no like
                                // request is made.
                                if (!UserSession.getInstance().isLoggedIn()) {
                                    if (getContext() != null) {
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                    return;
                                }
                                NewsBean bean = (NewsBean) dataList.get(position);
                                // isLike 0 means not yet liked, so this tap sends 1; an already
                                // liked item sends 2.
                                boolean like = bean.getIsLike() == 0;
                                ApiClient.getService().userLike(bean.getId(), like ? 1 : 2, 1)
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                                        .subscribe(new ApiObserver<JSONObject>() {
                                            @Override
                                            public final void onNext(JSONObject jsonObject) {
                                                super.onNext(jsonObject);
                                                // The local like state changes only after the server
                                                // accepts it. The count comes from like_total_count
                                                // and is 0 if that key is absent.
                                                bean.setIsLike(like ? 1 : 0);
                                                int likeCount = jsonObject.optInt("like_total_count");
                                                bean.setLikeCount(likeCount);
                                                // Passes the "refresh" payload so the video binder
                                                // can update just that row.
                                                adapter.notifyItemChanged(position, "refresh");
                                            }

                                            @Override
                                            public final void onError(Throwable e) {
                                                super.onError(e);
                                                showToast(e.getMessage());
                                            }
                                        });
                            }

                            @Override
                            public final void onShareClick(int position) {
                                if (getContext() == null) {
                                    return;
                                }
                                ShareDialog dialog = new ShareDialog(getContext());
                                // The dialog gets the bean at the clicked position, read from
                                // dataList.
                                dialog.news = (NewsBean) dataList.get(position);
                                dialog.show();
                            }
                        }))
                .withClassLinker(((position, news) -> getItemBinderClass(position, (NewsBean) news)));


        // A RefreshItem row starts a refresh when tapped; its position is not used.
        adapter.register(RefreshItem.class, new RefreshViewBinder(position -> refreshData(position)));
        adapter.setItems(dataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 10, 0));
        mRecyclerView.setAdapter(adapter);

        // Reports an exposure each time a row attaches, so scrolling a row out and back in reports
        // it again.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public final void onChildViewAttachedToWindow(View view) {
                int position = mRecyclerView.getChildAdapterPosition(view);
                // Skips views that have no adapter position.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (dataList.get(position) instanceof NewsBean) {
                    NewsBean bean = (NewsBean) dataList.get(position);
                    // Beans with id -1 are not reported.
                    if (bean == null || bean.getId() == -1) {
                        return;
                    }
                    TrackEvent trackEvent = new TrackEvent();
                    trackEvent.setOpType(40010);
                    trackEvent.setOpTarget(String.valueOf(bean.getId()));
                    trackEvent.setType(1);
                    // Local time is in whole seconds.
                    trackEvent.setLocalTime(System.currentTimeMillis() / 1000);
                    // The place is 100 by default. With a channel, for example channelId 7, it
                    // becomes 103 and "7" is sent as the other target.
                    trackEvent.setOpPlace(100);
                    if (channelId != -1) {
                        trackEvent.setOpTargetOther(String.valueOf(channelId));
                        trackEvent.setOpPlace(103);
                    }
                    TrackEventReporter.report(trackEvent);
                }
            }

            @Override
            public final void onChildViewDetachedFromWindow(View view) {

            }
        });

        adapter.notifyDataSetChanged();
    }

    private void onLoadMoreListener(RefreshLayout refreshLayout) {
        requestData(false);
    }

    /**
     * Forwards childId, which is 3 from the small-cover binder, as the popup type.
     */
    private void onChildClick(int childId, int position, View view, int type) {
        showReportPopup(position, view, childId);
    }

    /**
     * Checks are ordered: type 1 always gets the video binder, even with a big cover. Otherwise
     * isBigCover 1 gets the big-cover binder, exactly one image gets the small-cover binder, and
     * any other image count (0, 2, 3 and so on) gets the three-image binder.
     */
    private static Class getItemBinderClass(int position, NewsBean newsBean) {
        Class binder;
        if (newsBean.getType() == 1) {
            binder = VideoViewBinder.class;
        } else if (newsBean.getIsBigCover() == 1) {
            binder = BigCoverItemBinder.class;
        } else if (newsBean.getImageList().size() == 1) {
            binder = SmallCoverViewBinder.class;
        } else {
            binder = ThreeImageViewBinder.class;
        }
        return binder;
    }


    private void refreshData(int position) {
        refreshLayout.autoRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The position is captured when the popup opens; confirming the report removes that index from
     * dataList.
     */
    private void showReportPopup(final int position, View view, int type) {
        ReportPopupWindow reportPopupWindow = new ReportPopupWindow(getContext(), getActivity().getWindow());
        reportPopupWindow.reportListener = () -> removeItem(position);
        reportPopupWindow.showPopup(view);
    }

    /**
     * Removes the row and notifies the adapter with the same index, so adapter positions keep
     * matching dataList.
     */
    private void removeItem(int pos) {
        dataList.remove(pos);
        adapter.notifyItemRemoved(pos);
        showToast("将减少推荐此类内容");
    }

    /**
     * RefreshItem rows are ignored. Type 1 opens video playback by id, type 3 passes the whole
     * bean to the news detail screen, and type 4 opens the dynamic detail screen by id.
     */
    private void openDetail(int position) {
        if (dataList.get(position) instanceof NewsBean) {
            NewsBean bean = (NewsBean) dataList.get(position);
            Intent intent = new Intent();
            if (getContext() == null) {
                return;
            }
            if (bean.getType() == 1) {
                intent.setClass(getContext(), VideoPlayActivity.class);
                intent.putExtra("videoId", bean.getId());
            } else if (bean.getType() == 3) {
                intent.putExtra("news", bean);
                intent.setClass(getContext(), NewsDetailActivity.class);
            } else if (bean.getType() == 4) {
                intent.setClass(getContext(), DynamicDetailActivity.class);
                intent.putExtra("dynamicId", bean.getId());
            }
            getContext().startActivity(intent);
        }
    }
}
