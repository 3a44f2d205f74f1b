/*
 * Hosts the app's bottom-tab screen, where four tab fragments share the container fl_container and
 * are shown or hidden rather than replaced, while a fifth button opens RecordVideoActivity.
 * onCreate creates the fragments and selects the home tab. onBottomItemClick builds a TrackEvent,
 * switches tabs through switchTab, then reports the event. switchTab keeps currentFragment and
 * selectedTabView pointing at the one visible fragment and the one selected tab view, and sets the
 * status bar style for that tab. EventBus messages, delivered on the main thread between
 * registration in onCreate and unregistration in onDestroy, either change the status bar style or
 * return to the home tab.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.util.ImmersiveHelper;
import com.ralvalor.mediaconvergence.event.NewsEvent;
import com.ralvalor.mediaconvergence.fragment.HomePageFragment;
import com.ralvalor.mediaconvergence.fragment.LiveVideoFragment;
import com.ralvalor.mediaconvergence.fragment.MineFragment;
import com.ralvalor.mediaconvergence.fragment.ShortVideoFragment;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * The tab view last marked selected; switchTab clears its selected state when a different tab
     * view is chosen.
     */
    private View selectedTabView;

    /**
     * The fragment now shown in fl_container; it is null only until the first switchTab call.
     */
    private Fragment currentFragment;
    private Fragment homePageFragment;
    private Fragment shortVideoFragment;
    private Fragment liveVideoFragment;
    private Fragment mineFragment;


    @Override
    protected final int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.white);
    }

    @Override
    protected final boolean shouldFitStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView, because the click targets are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        // The fragments are created once and reused; switchTab adds each one only on its first
        // visit. They must exist before the first switchTab call below.
        mineFragment = new MineFragment();
        homePageFragment = new HomePageFragment();
        shortVideoFragment = new ShortVideoFragment();
        liveVideoFragment = new LiveVideoFragment();

        ImmersiveHelper.applyImmersive(this);
        switchTab(homePageFragment, "HomePage", findViewById(R.id.tv_home_page));

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTheme(NavItem.Style style) {
        // A value of 1 asks for a light status bar; any other value passes false.
        boolean isLightTheme = style.getIsLightTheme() == 1;
        ImmersiveHelper.setLightStatusBar(this, isLightTheme);
    }

    @OnClick({R.id.tv_home_page, R.id.tv_short_video, R.id.iv_topic_square, R.id.tv_news,
            R.id.tv_personal_profile})
    void onBottomItemClick(View view) {
        TrackEvent event = new TrackEvent();
        // Time is stored in whole seconds, for example 12,345 ms becomes 12.
        event.setOpPlace(300);
        event.setLocalTime(System.currentTimeMillis() / 1000);
        switch (view.getId()) {
            case R.id.tv_home_page:
                event.setOpType(20001);
                switchTab(homePageFragment, "HomePage", view);
                break;
            case R.id.tv_short_video:
                event.setOpType(20002);
                switchTab(shortVideoFragment, "ShortVideo", view);
                break;
            // The record button starts RecordVideoActivity and leaves the current tab and its
            // selection as they are.
            case R.id.iv_topic_square:
                Intent intent = new Intent();
                intent.setClass(this, RecordVideoActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_news:
                switchTab(liveVideoFragment, "News", view);
                break;
            case R.id.tv_personal_profile:
                event.setOpType(20004);
                switchTab(mineFragment, "mine", view);
                break;
        }

        // Runs once per click for every id in the switch, after any tab switch.
        TrackEventReporter.report(event);
    }

    private void switchTab(Fragment targetFragment, String targetFragmentTag, View targetView) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // On the first visit the fragment is added with its tag. Later visits only show it, so its
        // view and state survive tab changes.
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.fl_container, targetFragment, targetFragmentTag);
        } else {
            transaction.show(targetFragment);
        }

        // Example: with home shown, tapping short video hides home, gives it a false visibility
        // hint and makes the short video fragment current. Tapping the current tab again hides
        // nothing.
        if (currentFragment == null) {
            currentFragment = targetFragment;
        } else if (currentFragment != targetFragment) {
            transaction.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
            currentFragment = targetFragment;
        }
        // commitAllowingStateLoss lets a switch go through even after the activity's state has
        // been saved, such as a late EventBus message. The switch can then be lost when the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        // This is sent on every call, including when the current tab is tapped again.
        currentFragment.setUserVisibleHint(true);
        targetView.setSelected(true);

        // Only one tab view stays selected: the previous one is deselected only when it differs
        // from the new one.
        if (selectedTabView == null) {
            selectedTabView = targetView;
        } else if (selectedTabView != targetView) {
            selectedTabView.setSelected(false);
            selectedTabView = targetView;
        }
        // Every tab except the mine tab asks for a light status bar.
        ImmersiveHelper.setLightStatusBar(this, !(targetFragment instanceof MineFragment));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus no longer delivers to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishDynamicSuccess(NewsEvent event) {
        // A NewsEvent brings the user back to the home tab from whichever tab is current.
        switchTab(homePageFragment, "HomePage", findViewById(R.id.tv_home_page));
    }
}
