/*
 * Shows the signed-in user's profile screen: avatar, nickname, a badge with the unread notice
 * count, and a set of entries that open other screens. initViews draws the header from the cached
 * UserSession user. loadData fetches the profile from the server, copies it into that cached user
 * and then calls initViews again to redraw. Becoming visible and receiving a LogoutEvent each
 * drive one of these two paths. The fragment registers with the default EventBus in onCreate and
 * unregisters in onDestroy, so events arrive only between those two calls.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.AboutUsActivity;
import com.ralvalor.mediaconvergence.activity.AccountSettingsActivity;
import com.ralvalor.mediaconvergence.activity.EditProfileActivity;
import com.ralvalor.mediaconvergence.activity.FeedbackActivity;
import com.ralvalor.mediaconvergence.activity.LikesActivity;
import com.ralvalor.mediaconvergence.activity.MsgNoticeActivity;
import com.ralvalor.mediaconvergence.activity.MyVideoActivity;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.bean.UserInfo;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.widget.ItemView;
import com.ralvalor.mediaconvergence.event.LogoutEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class MineFragment extends LazyLoadFragment {
    @BindView(R.id.iv_edit_profile)
    ImageView ivEditProfile;
    @BindView(R.id.sdv_user_avatar)
    SimpleDraweeView sdvUserAvatar;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.item_msg_notice)
    ItemView itemMsgNotice;

    /**
     * Login state read from UserSession on each initViews; it decides which of the two header
     * layouts is drawn.
     */
    private boolean loggedIn;

    /**
     * Created lazily on the first logged-in redraw and then reused; it stays null while no
     * logged-in redraw has happened, which onNoticeClick checks.
     */
    private QBadgeView badgeView;
    /**
     * Unread notice count from the last successful profile fetch; optInt makes it 0 when the
     * response has no notice_count.
     */
    private int noticeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before any view exists, lets refreshUserInfo receive events for the
        // whole fragment lifetime; onDestroy pairs it with the unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_personal_profile;
    }

    @Override
    public final void initViews() {
        loggedIn = UserSession.getInstance().isLoggedIn();

        // The edit icon only appears for a logged-in user, which is why onEditProfileClick needs
        // no login check of its own.
        ivEditProfile.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        if (loggedIn) {
            // Binding a new badge on every redraw would attach another one to the same item, so it
            // is built once and kept.
            if (badgeView == null) {
                badgeView = new QBadgeView(getContext());
                badgeView.bindTarget(itemMsgNotice);
                badgeView.setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.badge_background_color));
                badgeView.setBadgeTextColor(ContextCompat.getColor(getContext(), R.color.badge_text_color));
            }
            // Only a positive count is pushed to the badge; with 0 the badge is left as it was.
            if (noticeCount > 0) {
                badgeView.setBadgeNumber(noticeCount);
            }
            // Assumes the session holds a user object whenever isLoggedIn returns true.
            UserInfo userInfo = UserSession.getInstance().userInfo;
            sdvUserAvatar.setImageURI(userInfo.getAvatarUrl());
            tvNickName.setText(userInfo.getNickName());
        } else {
            tvNickName.setText(R.string.no_login);
            // An empty URI clears the avatar image for the logged-out state.
            sdvUserAvatar.setImageURI("");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The profile is fetched again each time the page becomes visible, so changes made on
        // other screens show up on return.
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    public final void loadData() {
        // Logged-out users make no request, and the header keeps whatever initViews last drew.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        // The request runs on the IO scheduler and the result is delivered on the main thread, so
        // onNext can touch views directly.
        ApiClient.create(LoginService.class)
                .obtainUserInfo(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public final void onNext(Object obj) {
                        JSONObject data = (JSONObject) obj;
                        super.onNext(data);
                        // The server's user object is read twice: once into a UserInfo for the
                        // profile fields and once directly for notice_count.
                        UserInfo userInfo = JsonUtils.fromJsonObject(data.optJSONObject("user"), UserInfo.class);
                        noticeCount = data.optJSONObject("user").optInt("notice_count");

                        // Copy the fresh profile into the cached user, then redraw
                        UserInfo localUserInfo = UserSession.getInstance().userInfo;
                        localUserInfo.setAvatarUrl(userInfo.getAvatarUrl());
                        localUserInfo.setNickName(userInfo.getNickName());
                        localUserInfo.setMobile(userInfo.getMobile());
                        localUserInfo.setFansCount(userInfo.getFansCount());
                        localUserInfo.setFollowCount(userInfo.getFollowCount());
                        localUserInfo.setLikeCount(userInfo.getLikeCount());
                        localUserInfo.setUserId(userInfo.getUserId());

                        // Writing the merged user back and then calling initViews makes the header
                        // show the server values.
                        UserSession.getInstance().setUserInfo(localUserInfo);
                        initViews();
                    }
                });
    }

    @OnClick({R.id.sdv_user_avatar, R.id.tv_nickName})
    void onAvatarClick(View view) {
        // Nothing opens unless checkLogin returns true.
        if (!checkLogin()) {
            return;
        }
        openActivity(EditProfileActivity.class);
    }

    @OnClick(R.id.item_account_settings)
    void onAccountSettingsClick(View view) {
        if (!checkLogin()) {
            return;
        }

        TrackEventReporter.report(new TrackEvent().createEvent(600, 70002));

        openActivity(AccountSettingsActivity.class);
    }

    @OnClick(R.id.item_my_homepage)
    void onMyVideoClick(View view) {
        if (!checkLogin()) {
            return;
        }
        openActivity(MyVideoActivity.class);
    }

    @OnClick(R.id.item_my_likes)
    void onLikesClick(View view) {
        if (!checkLogin()) {
            return;
        }

        TrackEventReporter.report(new TrackEvent().createEvent(600, 70001));

        openActivity(LikesActivity.class);
    }

    @OnClick(R.id.item_msg_notice)
    void onNoticeClick(View view) {
        // Opening the notice screen needs a login, but the badge reset below runs regardless of
        // that check.
        if (checkLogin()) {
            openActivity(MsgNoticeActivity.class);
        }
        // The badge is zeroed locally at once and the server is asked to clear its count, with the
        // response left to the base ApiObserver; the badgeView check skips this when no badge was
        // ever created.
        if (noticeCount > 0) {
            if (badgeView != null) {
                badgeView.setBadgeNumber(0);
                ApiClient.getService().clearNoticeCount()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver());
            }
        }
    }

    @OnClick(R.id.iv_edit_profile)
    void onEditProfileClick(View view) {
        TrackEventReporter.report(new TrackEvent().createEvent(600, 70000));

        openActivity(EditProfileActivity.class);
    }

    @OnClick(R.id.item_feedback)
    void onFeedbackClick(View view) {
        TrackEventReporter.report(new TrackEvent().createEvent(600, 70003));

        openActivity(FeedbackActivity.class);
    }

    @OnClick(R.id.item_about_us)
    void onAboutUsClick(View view) {
        TrackEventReporter.report(new TrackEvent().createEvent(600, 70004));

        openActivity(AboutUsActivity.class);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so views can be changed here. With
     * enabled false the header is redrawn from the session, for example into the logged-out state;
     * with true the profile is fetched first and then redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(LogoutEvent logoutEvent) {
        if (!logoutEvent.enabled) {
            initViews();
        } else {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops holding this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
