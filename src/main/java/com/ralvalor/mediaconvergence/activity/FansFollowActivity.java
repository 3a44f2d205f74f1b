/*
 * Shows a paged list of either the user's fans or the users they follow, chosen by the
 * "isFansListPage" extra, with pull-to-refresh and load-more. Both gestures go through
 * requestList. It keeps the page number, fetches pageSize entries, parses the "list" array into
 * FansFollowInfo, and then replaces or extends items, the single list shown by the
 * MultiTypeAdapter. Tapping an item's follow control toggles the follow state on the server and
 * then in place. Tapping its avatar opens that user's homepage. All requests run on io, deliver on
 * the main thread and are bound to the lifecycle.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.FansFollowViewBinder;
import com.ralvalor.mediaconvergence.bean.FansFollowInfo;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

/**
 * 关注和粉丝列表页
 */
public class FansFollowActivity extends BaseActivity {


    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;

    MultiTypeAdapter adapter;
    /**
     * Shared by the adapter and the click callbacks. Positions reported by the view binder index
     * into this list.
     */
    List<FansFollowInfo> items=new ArrayList<>();

    /**
     * 1-based number of the page most recently requested.
     */
    private int page=1;
    private final int pageSize=10;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_follow);
        ButterKnife.bind(this);
        boolean isFansListPage=getIntent().getBooleanExtra("isFansListPage",false);
        if (isFansListPage){
            showTitle(R.string.fan);
        }else {
            showTitle(R.string.follow);
        }
        // The casts choose the SmartRefreshLayout listener interface each lambda implements.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> refreshData(isFansListPage,layout));

        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> loadMoreData(isFansListPage,layout));

        adapter=new MultiTypeAdapter();
        adapter.register(FansFollowInfo.class, new FansFollowViewBinder(new FansFollowViewBinder.FansFollowListener() {
            @Override
            public void onFollowClick(int pos) {
                FansFollowInfo followInfo  = items.get(pos);

                // Sends 2 when isFollow is 1 and sends 1 otherwise. On success, isFollow flips
                // between 1 and 0: for example, 1 sends 2 to the server and becomes 0 locally. Any
                // value other than 1 is treated as not followed.
                ApiClient.getService().followUser(followInfo.getUserId(),followInfo.getIsFollow()==1?2:1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                        .subscribe(new ApiObserver(){
                            @Override
                            public void onNext(Object o) {
                                super.onNext((JSONObject) o);

                                followInfo.setIsFollow(followInfo.getIsFollow()==1?0:1);
                                // The "refresh" payload lets the binder update just that row
                                // instead of rebinding it fully.
                                adapter.notifyItemChanged(pos,"refresh");
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                showToast(t.getMessage());
                            }
                        });
            }

            @Override
            public void onAvatarClick(int pos) {
                final Intent intent = new Intent();
                intent.setClass(FansFollowActivity.this, PersonalHomepageActivity.class);
                intent.putExtra("userId", items.get(pos).getUserId());
                startActivity(intent);
            }


        }));
        adapter.setItems(items);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Triggers the first load through the refresh listener, which calls requestList(true,
        // ...).
        refreshLayout.autoRefresh();
    }

    private void refreshData(boolean isFansList,RefreshLayout layout){
        requestList(true,isFansList);
    }

    private void loadMoreData(boolean isFansList,RefreshLayout layout){
        requestList(false,isFansList);
    }


    /**
     * A refresh resets to page 1 and, on success, clears items. A load-more requests the next page
     * and appends to items. For example, after a refresh page is 1, a load-more asks for page 2,
     * and a failed load-more puts page back to 1.
     */
    private void requestList(boolean isRefresh, boolean isFansListRequest) {
        Observable<JSONObject> requestObservable;
        if (isRefresh) {
            page=1;
        }else {
            // page is advanced before the request and stepped back if the load fails.
            page++;
        }
        if (isFansListRequest){
            requestObservable=ApiClient.getService().fetchFansList(pageSize,page);

        }else {
            requestObservable=ApiClient.getService().fetchFollowList(pageSize,page);
        }
        // map runs parseList on the io thread before observeOn switches threads, so a parse
        // exception reaches onError.
        requestObservable
                .subscribeOn(Schedulers.io())
                .map(FansFollowActivity::parseList)
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        List<FansFollowInfo> feedModels = (List<FansFollowInfo>) o;
                        super.onNext(feedModels);

                        if (isRefresh) {
                            items.clear();
                        }
                        items.addAll(feedModels);
                        // An empty merged list shows the "暂无数据" error view and only ends the
                        // refresh.
                        if (items.size()==0){
                            statusLayout.showDataError("暂无数据");
                            refreshLayout.finishRefresh();
                        }else {
                            statusLayout.setVisibility(View.GONE);
                            // Reached only on load-more, because a refresh clears items first. An
                            // empty page marks that there is no more data, which stops further
                            // load-more.
                            if (feedModels.size()==0){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else {
                                if (isRefresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        }

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        // Network errors show the error view; either way the refresh or load-more
                        // ends.
                        if (ApiException.isNetworkError(t)) {
                            statusLayout.showNetError();
                        }else {
                            showToast(t.getMessage());
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Rolls back the earlier increment so that the next load-more retries
                            // the same page.
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    private static List<FansFollowInfo> parseList(JSONObject jsonObject ) throws Exception{
        // Reads the "list" array from the response and converts each element into a FansFollowInfo
        // through JsonUtils.
        return JsonUtils.fromJsonArray(jsonObject.optJSONArray("list"), FansFollowInfo.class);

    }
}
