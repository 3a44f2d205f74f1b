package com.ralvalor.mediaconvergence.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NavItem;
import com.ralvalor.mediaconvergence.fragment.TypeDataListFragment;

/**
 * Describe：我的点赞：点赞过的全部内容
 */
public class LikesActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        showTitle(R.string.my_likes);
        if (savedInstanceState != null) {
            // The fragment manager brings the fragment back, but LazyLoadFragment loads only once
            // setUserVisibleHint(true) is called, which a restore does not do.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("TypeData");
            // Without a restored fragment, the code below builds a new one.
            if (restored != null) {
                restored.setUserVisibleHint(true);
                // Returning here keeps a second fragment from being added on top of the restored
                // one.
                return;
            }
        }

        // Channel 0 lists every type of liked content.
        NavItem navItem = new NavItem();
        navItem.setType(NavItem.LIKE_PAGE);

        Bundle args = new Bundle();
        args.putParcelable("navItem", navItem);
        TypeDataListFragment fragment = new TypeDataListFragment();
        fragment.setArguments(args);

        // The tag must match the one the restore branch looks up.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, "TypeData").commitAllowingStateLoss();
        // Added directly rather than through a tab, so it is marked visible here.
        fragment.setUserVisibleHint(true);
    }
}
