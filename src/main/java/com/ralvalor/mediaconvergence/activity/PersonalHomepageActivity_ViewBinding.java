/*
 * Binds PersonalHomepageActivity's layout views into its fields and wires its three click
 * handlers, then undoes both on unbind. The constructor finds each id in source and stores the
 * view on the target. Views with click handlers also keep a local reference, used only to remove
 * the listener later. The header follow button and the top bar follow button both call
 * onFollowUser, so either one toggles the same follow state. Lookups throw when an id is absent or
 * has a different type, so every id here must exist in the activity's layout.
 */
package com.ralvalor.mediaconvergence.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

public class PersonalHomepageActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind call checks this and throws.
     */
    private PersonalHomepageActivity target;

    /**
     * followView and topFollowStatusView point to the same views as the target's tvFollow and
     * tvTopFollowStatus, but stay reachable here after those fields are nulled.
     */
    private View followView;

    private View topFollowStatusView;

    private View backView;

    public PersonalHomepageActivity_ViewBinding(final PersonalHomepageActivity target, View source) {
        this.target = target;

        View view;
        target.upAvatar = Utils.findRequiredViewAsType(source, R.id.up_avatar, "field 'upAvatar'", MCImageView.class);
        target.tvUpName = Utils.findRequiredViewAsType(source, R.id.tv_up_name, "field 'tvUpName'", TextView.class);
        // The description names both the field and the method, so a failed lookup reports which
        // binding needed the view.
        view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'onFollowUser'");
        target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", ImageView.class);
        followView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, which can keep a quick double tap from sending two follow requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowUser(v);
            }
        });
        target.tvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'tvFollowCount'", TextView.class);
        target.tvFanCount = Utils.findRequiredViewAsType(source, R.id.tv_fan_count, "field 'tvFanCount'", TextView.class);
        target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        target.collapseToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapse_toolbar_layout, "field 'collapseToolbarLayout'", CollapsingToolbarLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.ctlTopUpInfo = Utils.findRequiredViewAsType(source, R.id.ctl_top_up_info, "field 'ctlTopUpInfo'", ConstraintLayout.class);
        target.topUpAvatar = Utils.findRequiredViewAsType(source, R.id.top_up_avatar, "field 'topUpAvatar'", MCImageView.class);
        target.tvTopUpName = Utils.findRequiredViewAsType(source, R.id.tv_top_up_name, "field 'tvTopUpName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_top_follow_status, "field 'tvTopFollowStatus' and method 'onFollowUser'");
        target.tvTopFollowStatus = Utils.castView(view, R.id.tv_top_follow_status, "field 'tvTopFollowStatus'", ImageView.class);
        topFollowStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowUser(v);
            }
        });
        target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'topBarLayout'", ConstraintLayout.class);
        // Bound as a plain View, since the activity only sets its background color.
        target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
        // The back button has no target field; it is found only to attach onBackClick.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PersonalHomepageActivity target = this.target;
        // Throws on a repeated call before clearing anything, so the fields are nulled at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.upAvatar = null;
        target.tvUpName = null;
        target.tvFollow = null;
        target.tvFollowCount = null;
        target.tvFanCount = null;
        target.tvLikeCount = null;
        target.collapseToolbarLayout = null;
        target.appBarLayout = null;
        target.ctlTopUpInfo = null;
        target.topUpAvatar = null;
        target.tvTopUpName = null;
        target.tvTopFollowStatus = null;
        target.vpContainer = null;
        target.tabLayout = null;
        target.topBarLayout = null;
        target.topBar = null;

        // Removing the listeners ends the views' references to the target through the anonymous
        // listener classes.
        followView.setOnClickListener(null);
        followView = null;
        topFollowStatusView.setOnClickListener(null);
        topFollowStatusView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
