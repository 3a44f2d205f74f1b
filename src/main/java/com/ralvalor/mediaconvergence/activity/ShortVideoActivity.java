/*
 * Hosts one ShortVideoFragment and passes it the starting intent's "from" and "search" extras. On
 * a restore it reuses the fragment that the fragment manager brought back under the "ShortVideo"
 * tag and only marks it visible.
 */
package com.ralvalor.mediaconvergence.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.fragment.ShortVideoFragment;

/**
 * Describe：全部小视频，from 1001（点赞）或 1003（搜索，带 search 关键词）
 */
public class ShortVideoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video);
        showTitle(R.string.short_video);
        if (savedInstanceState != null) {
            // The fragment manager brings the fragment back, but LazyLoadFragment loads only once
            // setUserVisibleHint(true) is called, which a restore does not do.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("ShortVideo");
            if (restored != null) {
                restored.setUserVisibleHint(true);
                return;
            }
        }

        Bundle args = new Bundle();
        // A missing "from" extra becomes 0 and a missing "search" becomes null.
        args.putInt("from", getIntent().getIntExtra("from", 0));
        args.putString("search", getIntent().getStringExtra("search"));
        ShortVideoFragment fragment = new ShortVideoFragment();
        fragment.setArguments(args);

        // The "ShortVideo" tag is how the restore branch above finds this fragment again;
        // commitAllowingStateLoss lets the add go through even after state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, "ShortVideo").commitAllowingStateLoss();
        fragment.setUserVisibleHint(true);
    }
}
