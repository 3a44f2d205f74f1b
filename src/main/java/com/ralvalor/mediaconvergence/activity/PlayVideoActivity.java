/*
 * Hosts a single PlayVideoFragment, passing it the launch intent's extras. onCreate applies an
 * immersive status bar when the helper reports success and inflates the layout. It then copies id,
 * from, contentId, page, search, userId and the item list into the fragment's arguments before
 * adding the fragment. The status bar color is transparent, and fitting to the status bar is
 * turned off.
 */
package com.ralvalor.mediaconvergence.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.util.ImmersiveHelper;
import com.ralvalor.mediaconvergence.fragment.PlayVideoFragment;

import java.util.ArrayList;

public class PlayVideoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyImmersive runs only when setStatusBarMode returns true.
        if (ImmersiveHelper.setStatusBarMode(this, false)) {
            ImmersiveHelper.applyImmersive(this);
        }
        setContentView(R.layout.activity_play_video);
        ButterKnife.bind(this);

        PlayVideoFragment fragment = new PlayVideoFragment();
        Bundle bundle = new Bundle();
        // Defaults when an extra is absent: -1 for id and contentId, 1002 for from, 1 for page and
        // 0 for userId; search and list stay null.
        bundle.putInt("id", getIntent().getIntExtra("id",-1));
        bundle.putInt("from", getIntent().getIntExtra("from",1002));
        bundle.putInt("contentId", getIntent().getIntExtra("contentId",-1));
        bundle.putInt("page", getIntent().getIntExtra("page",1));
        bundle.putString("search", getIntent().getStringExtra("search"));
        bundle.putInt("userId", getIntent().getIntExtra("userId", 0));

        ArrayList<Parcelable> shortVideoNews = getIntent().getParcelableArrayListExtra("list");

        bundle.putParcelableArrayList("list",shortVideoNews);

        fragment.setArguments(bundle);

        // Adds the fragment to fl_container and commits; skipped after a restore, where the
        // fragment manager brings back the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container,fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean shouldFitStatusBar() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this,R.color.transparent);
    }

    @OnClick({R.id.iv_back})
    void onBackClick(View view) {
        finish();
    }
}
