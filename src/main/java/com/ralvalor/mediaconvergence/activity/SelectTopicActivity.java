/*
 * Shows a pull-to-refresh list of topics fetched from the server and returns the tapped one as the
 * data extra with RESULT_OK. autoRefresh in onCreate triggers the first fetch. Each refresh maps
 * the response's list array into TopicItemBean objects on the io scheduler and replaces the topics
 * list on the main thread. An empty result or a network error shows a status in statusLayout,
 * other errors a toast, and every outcome finishes the refresh.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.TopicItemViewBinder;
import com.ralvalor.mediaconvergence.bean.TopicItemBean;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe：话题选择页
 */
public class SelectTopicActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    MultiTypeAdapter adapter;
    /**
     * The adapter is given this list, and onNext clears and refills it, so positions passed to
     * onTopicSelected index into it.
     */
    List<TopicItemBean> topics = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);
        showTitle(R.string.select_topic);
        // Binding must run after setContentView and before refreshLayout gets its listener.
        ButterKnife.bind(this);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        adapter = new MultiTypeAdapter();
        adapter.setItems(topics);
        // The binder reports the tapped adapter position, used directly as an index into topics.
        adapter.register(TopicItemBean.class, new TopicItemViewBinder(this::onTopicSelected));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starting the refresh calls onRefresh, so the first load needs no separate call.
        refreshLayout.autoRefresh();
    }

    private void onTopicSelected(int position) {
        Intent intent = new Intent();
        // Passing a TopicItemBean to putExtra compiles only if the bean is Parcelable or
        // Serializable.
        intent.putExtra("data", topics.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs inside map on the io scheduler. A missing list array reaches JsonUtils as null, and any
     * exception thrown here is delivered to onError.
     */
    private static List parseTopics(@NonNull JSONObject jsonObject) throws Exception {
        JSONArray dataArray = jsonObject.optJSONArray("list");
        return JsonUtils.fromJsonArray(dataArray, TopicItemBean.class);
    }

    /**
     * Each pull re-fetches the whole list; the lifecycle binding ends the subscription when the
     * activity's lifecycle does.
     */
    private void onRefresh(RefreshLayout layout) {
        // 获取话题列表
        ApiClient.getService().fetchTopicList().map(SelectTopicActivity::parseTopics)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public final void onNext(Object o) {
                        // The cast relies on parseTopics having produced a List in map.
                        List topicBeans = (List) o;
                        super.onNext(topicBeans);
                        // Old items are dropped before the size check, so an empty response leaves
                        // an empty list next to the message.
                        topics.clear();
                        if (topicBeans.size() == 0) {
                            statusLayout.showDataError("暂无数据");
                        } else {
                            // A non-empty result hides the status view; only a later empty or
                            // failed refresh shows it again.
                            statusLayout.setVisibility(View.GONE);
                            topics.addAll(topicBeans);
                            adapter.setItems(topics);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        // On a network error the refresh is finished and the net error status
                        // shows.
                        if (ApiException.isNetworkError(e)) {
                            statusLayout.showNetError();
                            refreshLayout.finishRefresh();
                        } else {
                            showToast(e.getMessage());
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }
}
