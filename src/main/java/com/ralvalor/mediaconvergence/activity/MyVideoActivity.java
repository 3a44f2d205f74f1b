/*
 * Shows the user's videos by hosting a single ShortVideoFragment in fl_container under the tag
 * "TypeData", configured through a NavItem and a from code. On a restore it only sends the
 * visibility hint to the fragment the manager brought back, instead of adding a second one.
 */
package com.ralvalor.mediaconvergence.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.fragment.ShortVideoFragment;

public class MyVideoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);

        showTitle(R.string.item_title_my_video);

        // Channel 2 and type 1001 reach the fragment unchanged, inside the "navItem" argument.
        NavItem navItem = new NavItem();
        navItem.setChannelId(2);
        navItem.setChannelTitle("小视频");
        navItem.setType(1001);
        
        if (savedInstanceState != null) {
            // The fragment manager brings the fragment back, but LazyLoadFragment loads only once
            // setUserVisibleHint(true) is called, which a restore does not do.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("TypeData");
            if (restored != null) {
                restored.setUserVisibleHint(true);
                return;
            }
        }
        Bundle args = new Bundle();

        ShortVideoFragment fragment = new ShortVideoFragment();
        args.putParcelable("navItem", navItem);
        args.putInt("from", 1004);
        fragment.setArguments(args);
        
        // The tag is what the restore branch looks up. The visibility hint that follows is set the
        // same way as on a restore.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, "TypeData").commitAllowingStateLoss();
        fragment.setUserVisibleHint(true);
    }
}
