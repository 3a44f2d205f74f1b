/*
 * Shows a special topic in two lists: the upper one holds a hot video followed by topic modules,
 * and the lower one is a paged list of videos from a channel that the topic response names.
 * loadData starts an automatic refresh, which runs onRefresh. onRefresh fetches the topic,
 * rebuilds topicItems, stores the channel in moreId and moreType, and then calls loadChannelData
 * to replace newsList. Load-more calls loadChannelData again with the stored channel and appends
 * the results. initViews must run before loadData because it installs the listeners and adapters.
 * backgroundColor and tabStyle are read only inside initViews.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SpecialTopicVideoViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.TopicHotVideoViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.TopicModuleViewBinder;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TopicHotVideoBean;
import com.ralvalor.mediaconvergence.bean.TopicModuleBean;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

public class SpecialTopicFragment extends LazyLoadFragment {
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    @BindView(R.id.rv_more_video_list)
    RecyclerView rvMoreVideoList;

    MultiTypeAdapter topicAdapter;
    private MultiTypeAdapter newsAdapter;
    /**
     * Item count sent with every channel request.
     */
    private final int pageSize = 10;
    int topicId = -1;
    String backgroundColor;
    /**
     * Channel for the lower list. A successful topic refresh overwrites both values, so a
     * load-more before that point requests id -1 with type 1.
     */
    int moreId = -1;
    int moreType = 1;
    /**
     * The same list object that topicAdapter holds: one TopicHotVideoBean first, then
     * TopicModuleBean entries.
     */
    List<Object> topicItems = new ArrayList<>();
    private List<NewsBean> newsList = new ArrayList<>();

    /**
     * Only its unselected text color is read, once, when the module binder is built, so later
     * changes to it do not reach that binder.
     */
    NavItem.Style tabStyle = new NavItem.Style();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_special_topic;
    }

    @Override
    public final void loadData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public final void initViews() {
        if(backgroundColor!=null){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as an empty one.
            container.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // The casts pick the SmartRefresh listener interface for each method reference.
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this::onLoadMore);
        refreshLayout.setEnableLoadMore(true);

        topicAdapter = new MultiTypeAdapter();
        // The adapter keeps a reference to topicItems, so later clear and addAll calls on it
        // appear after a notify.
        topicAdapter.setItems(topicItems);
        topicAdapter.register(TopicHotVideoBean.class, new TopicHotVideoViewBinder());
        topicAdapter.register(TopicModuleBean.class, new TopicModuleViewBinder(tabStyle.getTabUnSelectedTextColor()));

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(topicAdapter);
        topicAdapter.notifyDataSetChanged();


        newsAdapter = new MultiTypeAdapter();
        newsAdapter.setItems(newsList);
        // The lower list has a single row type, NewsBean.
        newsAdapter.register(NewsBean.class, new SpecialTopicVideoViewBinder(false));
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        rvMoreVideoList.setLayoutManager(linearLayoutManager1);
        rvMoreVideoList.addItemDecoration(new SpaceItemDecoration(getContext(), 7));
        rvMoreVideoList.setAdapter(newsAdapter);
        newsAdapter.notifyDataSetChanged();
    }


    /**
     * Takes no paging input of its own and reuses the channel recorded by the last topic refresh.
     */
    private void onLoadMore(RefreshLayout refreshEvent) {
        loadChannelData(moreId, moreType, false);
    }

    /**
     * The response is mapped to a NewsBean list on the io thread, because map sits above
     * subscribeOn. Results are handled on the main thread and dropped once the fragment lifecycle
     * ends, through lifecycleSubject. isInit decides whether the page replaces newsList or is
     * appended to it.
     */
    final void loadChannelData(int channelId, int channelType, boolean isInit) {
        ApiClient.getService().fetchChannelData(channelType, channelId, pageSize)
                .map(SpecialTopicFragment::parseNewsList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<List<NewsBean>>(){
                    @Override
                    public void onNext(List<NewsBean> list) {
                        super.onNext(list);
                        // An empty page leaves newsList and the status layout as they were.
                        if(list.size()!=0){
                            statusLayout.setVisibility(View.GONE);
                            if(isInit){
                                newsList.clear();
                                newsList.addAll(list);
                            }else{
                                newsList.addAll(list);
                            }
                            newsAdapter.setItems(newsList);
                            newsAdapter.notifyDataSetChanged();
                        }

                        // With isInit the call ends the refresh that onRefresh started. Otherwise,
                        // for example, a load-more returning 0 items marks the list as having no
                        // more data and stops further load-more triggers.
                        if(isInit){
                            refreshLayout.finishRefresh();
                        }else{
                            if(list.size()!=0){
                                refreshLayout.finishLoadMore();
                            }else{
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        // Ends whichever indicator this call belonged to, so the layout is not
                        // left spinning.
                        if(isInit){
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Reads the "list" array of the response into NewsBean objects.
     */
    private static List<NewsBean> parseNewsList(JSONObject object) throws Exception {
        return JsonUtils.fromJsonArray(object.optJSONArray("list"), NewsBean.class);
    }

    /**
     * On success the refresh indicator is not finished here: the chained loadChannelData(…, true)
     * finishes it once the channel data arrives or fails.
     */
    private void onRefresh(RefreshLayout refreshEvent) {
        ApiClient.getService()
            .fetchSpecialTopic(topicId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleAndroid.bindFragment(lifecycleSubject))
            .subscribe(new ApiObserver<JSONObject>(){

                @Override
                public void onNext(JSONObject resJson) {
                    super.onNext(resJson);
                    // Clearing first guarantees the hot video is always item 0, with the modules
                    // in response order after it.
                    topicItems.clear();
                    TopicHotVideoBean hotVideo = new TopicHotVideoBean();
                    hotVideo.setCoverUrl(resJson.optString("cover_image_url"));
                    JSONObject setting = resJson.optJSONObject("setting");
                    // "setting" must be present: optJSONObject returns null for a missing key, and
                    // this call needs an object.
                    JSONObject hotVideoJson = setting.optJSONObject("hot_video");
                    hotVideo.setBean(JsonUtils.fromJsonObject(hotVideoJson, NewsBean.class));
                    topicItems.add(hotVideo);
                    List<TopicModuleBean> moduleList = JsonUtils.fromJsonArray(setting.optJSONArray("modules"), TopicModuleBean.class);
                    topicItems.addAll(moduleList);
                    topicAdapter.setItems(topicItems);
                    topicAdapter.notifyDataSetChanged();
                    // the channel whose videos are listed below the topic
                    JSONObject moreExcit = setting.optJSONObject("moreExcit");
                    // optInt returns 0 for a missing key, so a response without an id sets moreId
                    // to 0.
                    moreId = moreExcit.optInt("id");
                    moreType = moreExcit.optInt("type");
                    loadChannelData(moreId, moreType, true);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The refresh ends either way; a network error also shows the error view.
                    if(ApiException.isNetworkError(e)){
                        statusLayout.showNetError();
                    }
                    refreshLayout.finishRefresh();
                }
            });
    }
}
