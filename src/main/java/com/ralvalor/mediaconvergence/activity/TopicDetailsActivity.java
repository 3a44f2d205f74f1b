/*
 * Shows one topic, fetched by the "title" intent extra. The request runs on an IO thread, and its
 * result is parsed into a TopicItemBean on the main thread. showTopic then fills the header and
 * adds a list fragment of content carrying that topic. A failed fetch shows the error and closes
 * the page. The join text opens the publish page with the loaded topic when checkLogin passes.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.bean.TopicItemBean;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.fragment.TypeDataListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Describe：话题详情：按标题取话题，下方为带该话题的内容
 */
public class TopicDetailsActivity extends BaseActivity {

    @BindView(R.id.sdv_topic_cover)
    SimpleDraweeView sdvTopicCover;
    @BindView(R.id.tv_topic_title)
    TextView tvTopicTitle;
    @BindView(R.id.tv_topic_description)
    TextView tvTopicDescription;

    /**
     * Null until the topic has loaded.
     */
    TopicItemBean topic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);
        ButterKnife.bind(this);
        showTitle(R.string.topic_details);

        // The compose ties the request to the activity's lifecycle, so the observer stops
        // receiving once the activity ends.
        ApiClient.getService().fetchTopicDetail(getIntent().getStringExtra("title"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject data) {
                        super.onNext(data);
                        // The parsed bean, not the raw JSON, is what showTopic and the join click
                        // work from.
                        showTopic(JsonUtils.fromJsonObject(data, TopicItemBean.class));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Without a topic there is nothing to show, so the page closes after the
                        // message.
                        showToast(e.getMessage());
                        finish();
                    }
                });
    }

    private void showTopic(TopicItemBean topicItem) {
        // topic is stored first because onJoinTopicClick reads it for the publish page.
        topic = topicItem;
        sdvTopicCover.setImageURI(topic.getTopicAvatar());
        // The title is wrapped in hash signs, so a title "Travel" shows as "#Travel#".
        tvTopicTitle.setText("#" + topic.getTitle() + "#");
        tvTopicDescription.setText(topic.getIntroduction());

        // After a restore the fragment manager has brought the list back; it only needs to be
        // marked visible again, as LazyLoadFragment loads on setUserVisibleHint(true).
        Fragment restored = getSupportFragmentManager().findFragmentByTag("TypeData");
        if (restored != null) {
            restored.setUserVisibleHint(true);
            return;
        }

        // Channel 0 lists every type of content that carries the topic.
        NavItem navItem = new NavItem();
        navItem.setType(NavItem.TOPIC_PAGE);
        Bundle args = new Bundle();
        args.putParcelable("navItem", navItem);
        // The list is narrowed to the loaded topic by its id, which is why the fragment can only
        // be made after the fetch.
        args.putInt("subjectId", topic.getId());
        TypeDataListFragment fragment = new TypeDataListFragment();
        fragment.setArguments(args);

        // The "TypeData" tag is what the restore check above looks up.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, "TypeData").commitAllowingStateLoss();
        fragment.setUserVisibleHint(true);
    }

    /**
     * Publishing a dynamic starts with this topic in its text; the publish page itself does not
     * check the login.
     */
    @OnClick(R.id.tv_join_topic)
    void onJoinTopicClick(View view) {
        // When checkLogin returns false, the click ends here.
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(this, PublishDynamicActivity.class);
        intent.putExtra("topic", topic);
        startActivity(intent);
    }
}
