/*
 * Builds the home screen's tabs and pager from a navigation list fetched from the server, creating
 * one child fragment per entry. initViews creates the FragmentAdapter over the fragments and
 * channelTitles lists and links the TabLayout to the pager. loadData then fills those lists by
 * entry type and notifies the adapter. After that it shows the privacy agreement dialog if no
 * privacy timestamp is stored, or else an announcement newer than that timestamp. Tab listeners
 * bold the selected title, remember the selected NavItem and report tab switches, and a NewsEvent
 * on EventBus returns the pager to its first page.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.framework.preferences.PrefsFactory;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.adapter.FragmentAdapter;
import com.ralvalor.mediaconvergence.common.dialog.AnnouncementDialog;
import com.ralvalor.mediaconvergence.common.dialog.PrivacyAgreementDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.event.NewsEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomePageFragment extends TopBarFragment {
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tl_homepage)
    TabLayout tlHomepage;
    @BindView(R.id.vp_container)
    ViewPager vpContainer;
    @BindView(R.id.top_bar_layout)
    ConstraintLayout topBarLayout;

    /**
     * channelTitles, fragments and navItems are index-aligned: each nav entry adds one title and
     * one fragment, and tab listeners index navItems by tab position.
     */
    private List<String> channelTitles = new ArrayList<>();
    private FragmentAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<NavItem> navItems = new ArrayList<>();
    private NavItem selectedNav;
    private NavItem.Style navStyle = null;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    public final boolean dispatchVisibilityToChildren() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so publishDynamicSuccess receives events
        // only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void loadData() {
        ApiClient.getService().fetchHomeNav()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(com.trello.rxlifecycle2.RxLifecycle.bindUntilEvent(lifecycleSubject, FragmentEvent.DESTROY_VIEW))
                .subscribe(new ApiObserver<JSONObject>() {
                    @Override
                    public final void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        navItems = JsonUtils.fromJsonArray(jsonObject.optJSONArray("list"), NavItem.class);
                        for (NavItem item : navItems) {
                            switch (item.getType()) {
                                case NavItem.LIVE_TYPE:
                                    channelTitles.add(item.getChannelTitle());
                                    LiveVideoFragment liveFragment = new LiveVideoFragment();
                                    fragments.add(liveFragment);
                                    break;
                                case NavItem.RECOMMEND_TYPE:
                                    channelTitles.add(item.getChannelTitle());
                                    RecommendFragment recommendFragment = new RecommendFragment();
                                    fragments.add(recommendFragment);
                                    break;
                                case NavItem.SPECIAL_TOPIC_TYPE:
                                    channelTitles.add(item.getChannelTitle());
                                    SpecialTopicFragment topicFragment = new SpecialTopicFragment();
                                    // A special topic page takes its background colour, topic id
                                    // and tab style from the nav entry.
                                    topicFragment.backgroundColor = item.getStyle().getTopBarBackgroundColor();
                                    topicFragment.topicId = item.getChannelId();
                                    topicFragment.tabStyle = item.getStyle();
                                    fragments.add(topicFragment);
                                    break;
                                // Any other type, including news, becomes a ChannelFragment. Its
                                // navItem and channelId are set before the pager attaches it,
                                // because ChannelFragment reads them when it requests data.
                                default:
                                    channelTitles.add(item.getChannelTitle());
                                    ChannelFragment commonFragment = new ChannelFragment();
                                    commonFragment.navItem = item;
                                    commonFragment.channelId = item.getChannelId();
                                    fragments.add(commonFragment);
                                    break;
                            }
                        }
                        pagerAdapter.notifyDataSetChanged();
                        vpContainer.setCurrentItem(0);
                        // A limit equal to the tab count keeps every page alive; with 6 tabs the
                        // limit is 6.
                        vpContainer.setOffscreenPageLimit(channelTitles.size());
                        // 已记录隐私协议时间则检查公告，否则弹出隐私协议
                        boolean showTimestamp = PrefsFactory.getPrefs(AppContextHolder.getContext(), "Setting")
                                .contains("privacy_show_timestamp");
                        if (showTimestamp) {
                            ApiClient.getService().checkAnnouncement()
                                    .filter((Predicate<JSONObject>) json -> isAnnouncementUpdated(json))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                                    .subscribe(new ApiObserver<JSONObject>() {
                                        @Override
                                        public final void onNext(JSONObject jsonObject) {
                                            super.onNext(jsonObject);
                                            // The dialog text comes from item.content in the
                                            // response.
                                            String content = jsonObject.optJSONObject("item").optString("content");
                                            AnnouncementDialog dialog = new AnnouncementDialog();
                                            dialog.content = content;
                                            dialog.show(getChildFragmentManager(), "announcement");
                                        }
                                    });
                            // Returning here skips the privacy dialog, which is shown only when no
                            // timestamp is stored.
                            return;
                        }
                        PrivacyAgreementDialog privacyDialog = new PrivacyAgreementDialog();
                        privacyDialog.show(getChildFragmentManager(), "privacy");
                    }

                    @Override
                    public final void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding clears the hint on every child. Showing sets it only on the current page; with
        // page 2 current, only fragments.get(2) gets true.
        if (!isVisibleToUser) {
            for (Fragment fragment : fragments) {
                fragment.setUserVisibleHint(false);
            }
        } else {
            // vpContainer may still be null if this is called before the views are bound.
            if (vpContainer != null && fragments.size() > 0) {
                fragments.get(vpContainer.getCurrentItem()).setUserVisibleHint(true);
            }
        }
    }

    @Override
    public final String isParentVisible() {
        return getString(R.string.app_name);
    }

    @Override
    public final void initViews() {
        super.initViews();
        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, channelTitles);
        pagerAdapter.notifyDataSetChanged();
        vpContainer.setAdapter(pagerAdapter);
        tlHomepage.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // The custom tab view is created on first selection from the tab's text and the
                // layout's text colours. A tab can only be unselected after it was selected, so
                // onTabUnselected always finds this view.
                if (tab.getCustomView() == null) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout_item, null);
                    TextView title = itemView.findViewById(R.id.tv_item);
                    title.setText(tab.getText());
                    title.setTextColor(tlHomepage.getTabTextColors());
                    tab.setCustomView(itemView);
                }
                TextView textView = tab.getCustomView().findViewById(R.id.tv_item);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                int index = tlHomepage.getSelectedTabPosition();
                // The selected tab index maps directly into navItems.
                NavItem item = navItems.get(index);
                if (selectedNav == null) {
                    selectedNav = item;
                }
                selectedNav = item;
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_item);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // setupWithViewPager builds the tabs from the pager adapter's titles, so the tab count
        // follows channelTitles.
        tlHomepage.setupWithViewPager(vpContainer);
        tlHomepage.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                TrackEvent event = new TrackEvent().createEvent(102, 40000);
                // The first tab reports an empty target; any other tab reports the channel id of
                // its nav entry.
                if (position == 0) {
                    event.setOpTarget("");
                } else {
                    event.setOpTarget(String.valueOf(navItems.get(position).getChannelId()));
                }
                TrackEventReporter.report(event);
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishDynamicSuccess(NewsEvent event) {
        // Runs on the main thread and scrolls to the first tab with animation.
        vpContainer.setCurrentItem(0, true);
    }

    /**
     * Compares the privacy timestamp stored in the "Setting" prefs with item.update_timestamp. For
     * example, stored 1000 and update 1200 give true; a missing update_timestamp reads as 0 and
     * gives false.
     */
    private static boolean isAnnouncementUpdated(JSONObject json) throws Exception {
        //读公告
        long currentTimestamp = PrefsFactory.getPrefs(AppContextHolder.getContext(), "Setting")
                .getLong("privacy_show_timestamp");
        long updateTimestamp = json.optJSONObject("item").optLong("update_timestamp");
        return currentTimestamp < updateTimestamp;
    }
}
