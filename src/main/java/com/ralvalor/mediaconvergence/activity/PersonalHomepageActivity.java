/*
 * Shows a user's profile page: a header with name, avatar and counts, a follow toggle, and a
 * tabbed pager of that user's content. onCreate picks the page color by whether the page belongs
 * to the signed-in user, binds the views and requests the profile. Only when that request succeeds
 * are the header filled, the five tab fragments built, and the pager and tabs connected. As the
 * app bar collapses, onAppBarOffsetChanged shows a compact copy of the name, avatar and follow
 * button in the top bar. onFollowUser sends a follow or unfollow request and flips the local
 * follow flag on success, so userInfo is the state shared by the request callbacks and the click
 * handler.
 */
package com.ralvalor.mediaconvergence.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.bean.UserInfo;
import com.ralvalor.mediaconvergence.common.adapter.FragmentAdapter;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.fragment.ShortVideoFragment;
import com.ralvalor.mediaconvergence.fragment.TypeDataListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PersonalHomepageActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp_container)
    ViewPager vpContainer;
    @BindView(R.id.up_avatar)
    MCImageView upAvatar;
    @BindView(R.id.tv_up_name)
    TextView tvUpName;
    @BindView(R.id.tv_follow)
    ImageView tvFollow;
    @BindView(R.id.tv_follow_count)
    TextView tvFollowCount;
    @BindView(R.id.tv_fan_count)
    TextView tvFanCount;
    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.collapse_toolbar_layout)
    CollapsingToolbarLayout collapseToolbarLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.ctl_top_up_info)
    ConstraintLayout ctlTopUpInfo;
    @BindView(R.id.top_up_avatar)
    MCImageView topUpAvatar;
    @BindView(R.id.tv_top_up_name)
    TextView tvTopUpName;
    @BindView(R.id.tv_top_follow_status)
    ImageView tvTopFollowStatus;
    @BindView(R.id.top_bar_layout)
    ConstraintLayout topBarLayout;
    @BindView(R.id.top_bar)
    View topBar;

    /**
     * Profile returned by the server for userId; set on a successful load and changed in place
     * when the follow state flips.
     */
    UserInfo userInfo;

    /**
     * titles, fragments and navItems are appended in the same order, so index i in each list
     * refers to the same tab.
     */
    List<String> titles = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    List<NavItem> navItems = new ArrayList<>();

    /**
     * Replaced in onCreate before the layout is set; read by getStatusBarColor and applied to both
     * top bar views.
     */
    int topBarColor = Color.parseColor("#333333");

    //用户ID，为0或为当前登录用户时表示本人主页
    int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which isSelfPage treats as the signed-in user's own page.
        userId = getIntent().getIntExtra("userId",0);

        // Must run before setContentView and before the color is applied at the end of onCreate,
        // since getStatusBarColor and the top bar both read this field.
        topBarColor = Color.parseColor(isSelfPage() ? "#FC5633" : "#333333");

        setContentView(R.layout.activity_personal_home_page);
        ButterKnife.bind(this);

        // userInfo stays null until this request succeeds; the follow buttons stay hidden and
        // onFollowUser returns until then.
        ApiClient.create(LoginService.class)
                .obtainUserInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object responseBody) {
                        JSONObject responseJson = (JSONObject) responseBody;
                        super.onNext(responseJson);
                        // The profile sits under the "user" key of the response body.
                        userInfo = JsonUtils.fromJsonObject(responseJson.optJSONObject("user"),UserInfo.class);

                        tvUpName.setText(userInfo.getNickName());
                        tvTopUpName.setText(userInfo.getNickName());

                        upAvatar.setImageURI(userInfo.getAvatarUrl());
                        topUpAvatar.setImageURI(userInfo.getAvatarUrl());

                        // The count comes first and the label after. For example, a follow count
                        // of 1234 gives "1234 关注" with end 4, so the spans below cover only the
                        // digits.
                        String s = String.format(Locale.getDefault(), "%d 关注", userInfo.getFollowCount());

                        int start = 0;
                        int end = String.valueOf(userInfo.getFollowCount()).length();

                        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),start,end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Converts 19sp to pixels, rounding to the nearest whole pixel: with
                        // scaledDensity 2.75, 52.25 + 0.5 truncates to 52.
                        ssb.setSpan(new AbsoluteSizeSpan((int) (19 * AppContextHolder.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f)),start,end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        tvFollowCount.setText(ssb);

                        String s1 = String.format(Locale.getDefault(), "%d 粉丝", userInfo.getFansCount());

                        int start1 = 0;
                        int end1 = String.valueOf(userInfo.getFansCount()).length();

                        SpannableStringBuilder ssb1 = new SpannableStringBuilder(s1);
                        ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),start1,end1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ssb1.setSpan(new AbsoluteSizeSpan((int) (19 * AppContextHolder.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f)),start1,end1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        tvFanCount.setText(ssb1);

                        String s2 = String.format(Locale.getDefault(), "%d 获赞", userInfo.getLikeCount());

                        int start2 = 0;
                        int end2 = String.valueOf(userInfo.getLikeCount()).length();

                        SpannableStringBuilder ssb2 = new SpannableStringBuilder(s2);
                        ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),start2,end2,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ssb2.setSpan(new AbsoluteSizeSpan((int) (19 * AppContextHolder.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f)),start2,end2,Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        tvLikeCount.setText(ssb2);

                        // Both follow buttons show the selected state only when isFollow equals 1;
                        // on one's own page they are hidden.
                        tvTopFollowStatus.setSelected(userInfo.getIsFollow() == 1);
                        tvFollow.setSelected(userInfo.getIsFollow() == 1);
                        tvTopFollowStatus.setVisibility(isSelfPage() ? View.GONE : View.VISIBLE);
                        tvFollow.setVisibility(isSelfPage() ? View.GONE : View.VISIBLE);

                        // Builds five tabs in display order. The loop index maps to channel ids 0,
                        // 4, 3, 1 and 2, so a tab's position and its channel id differ after the
                        // first tab.
                        for (int i = 0; i < 5; i++) {
                            NavItem navItem = new NavItem();
                            switch (i) {
                                case 0:
                                    navItem.setChannelId(0);
                                    navItem.setChannelTitle("全部");
                                    titles.add("全部");
                                    break;
                                case 1:
                                    navItem.setChannelId(4);
                                    navItem.setChannelTitle("动态");
                                    titles.add("动态");
                                    break;
                                case 2:
                                    navItem.setChannelId(3);
                                    navItem.setChannelTitle("资讯");
                                    titles.add("资讯");
                                    break;
                                case 3:
                                    navItem.setChannelId(1);
                                    navItem.setChannelTitle("视频");
                                    titles.add("视频");
                                    break;
                                default:
                                    navItem.setChannelId(2);
                                    navItem.setChannelTitle("小视频");
                                    titles.add("小视频");
                                    break;
                            }

                            // Every tab carries type 1001, whatever its channel.
                            navItem.setType(1001);
                            Fragment fragment;
                            navItems.add(navItem);
                            Bundle bundle;
                            // Channel 2 gets a ShortVideoFragment whose "from" value depends on
                            // whether this is one's own page; every other channel uses
                            // TypeDataListFragment without a "from" value.
                            if (navItem.getChannelId() == 2) {
                                fragment = new ShortVideoFragment();
                                bundle = new Bundle();
                                if (isSelfPage()) {
                                    bundle.putInt("from", 1004);
                                } else {
                                    bundle.putInt("from", 1006);
                                }
                            } else {
                                fragment = new TypeDataListFragment();
                                bundle = new Bundle();
                            }
                            // Every fragment receives its NavItem and this page's userId.
                            bundle.putParcelable("navItem", navItem);
                            bundle.putInt("userId", userId);
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                        }

                        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);

                        vpContainer.setAdapter(fragmentAdapter);

                        fragmentAdapter.notifyDataSetChanged();

                        // Added before setupWithViewPager, so the listener is already registered
                        // when tabs are created from the adapter's titles.
                        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                // The custom view is inflated once, on a tab's first selection. It
                                // copies the tab's text and color state list, so it differs from
                                // the default tab only in font weight.
                                if (tab.getCustomView() == null) {
                                    View view = LayoutInflater.from(PersonalHomepageActivity.this).inflate(R.layout.tab_layout_item, null);
                                    TextView textView = view.findViewById(R.id.tv_item);
                                    textView.setText(tab.getText());
                                    textView.setTextColor(tabLayout.getTabTextColors());
                                    tab.setCustomView(view);
                                }

                                TextView textView = tab.getCustomView().findViewById(R.id.tv_item);
                                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                // Relies on the custom view that was set when this tab was
                                // selected earlier.
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_item);
                                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });

                        // Creates the tabs from the adapter's titles and keeps tab selection and
                        // page selection in step.
                        tabLayout.setupWithViewPager(vpContainer);
                    }
                });

        // Registered right away rather than in the profile callback, so the compact top bar reacts
        // to scrolling even before the header is filled.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout,verticalOffset));

        topBar.setBackgroundColor(topBarColor);
        topBarLayout.setBackgroundColor(topBarColor);
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses.
        // For example, a scroll range of 600 and a minimum toolbar height of 150 give a threshold
        // of 450: an offset of -500 shows the compact info, and -300 hides it.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - collapseToolbarLayout.getMinimumHeight()) {
            // Visibility changes only on a real transition, since this callback fires on every
            // scroll step.
            if (ctlTopUpInfo.getVisibility() == View.INVISIBLE) {
                ctlTopUpInfo.setVisibility(View.VISIBLE);
            }
        } else {
            if (ctlTopUpInfo.getVisibility() == View.VISIBLE) {
                ctlTopUpInfo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the color chosen in onCreate, so the status bar matches the top bar on both one's
     * own page and other users' pages.
     */
    @Override
    protected int getStatusBarColor() {
        return topBarColor;
    }

    @Override
    protected boolean shouldFitStatusBar() {
        return false;
    }

    /**
     * 关注/取消关注用户
     */
    @OnClick({R.id.tv_follow, R.id.tv_top_follow_status})
    void onFollowUser(View view) {
        // Nothing is sent when checkLogin returns false.
        if (!checkLogin()) {
            return;
        }
        // A click before the profile loads has no follow state to toggle.
        if (userInfo == null) {
            return;
        }
        // Sends action 2 when the user is currently followed and 1 otherwise. Binding to the
        // activity lifecycle keeps the response from reaching this activity once the activity's
        // lifecycle ends.
        ApiClient.getService()
                .followUser(
                        userId,
                        userInfo.getIsFollow() == 1 ? 2 : 1
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failure leaves the follow state unchanged and shows the error's
                        // message.
                        showToast(t.getMessage());
                    }

                    @Override
                    public void onNext(Object responseBody) {
                        JSONObject responseJson = (JSONObject) responseBody;
                        super.onNext(responseJson);
                        // Flips the local flag between 1 and 0 instead of reloading the profile,
                        // then updates both buttons to match.
                        userInfo.setIsFollow(userInfo.getIsFollow() == 1 ? 0 : 1);
                        tvFollow.setSelected(userInfo.getIsFollow() == 1);
                        tvTopFollowStatus.setSelected(userInfo.getIsFollow() == 1);
                    }
                });
    }

    @OnClick({R.id.iv_back})
    void onBackClick(View view) {
        finish();
    }

    /**
     * Reads the signed-in user's id from UserSession on each call, so the result follows the
     * current session.
     */
    final boolean isSelfPage() {
        return userId == 0 || userId == UserSession.getInstance().userInfo.getUserId();
    }
}
