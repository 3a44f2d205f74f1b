package com.ralvalor.mediaconvergence.common.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilix.player.widget.YfPlayerKit;
import com.ralvalor.mediaconvergence.R;

@SuppressWarnings("unchecked")
public class MCPlayerView_ViewBinding implements Unbinder {
    private MCPlayerView target;

    /**
     * Each field is looked up by id from the inflated player layout.
     */
    public MCPlayerView_ViewBinding(MCPlayerView target, View view) {
        this.target = target;
        target.mYfPlayerKit = Utils.a(view, R.id.yf_player_view, "field 'mYfPlayerKit'", YfPlayerKit.class);
        target.mPlayView = Utils.a(view, R.id.iv_play_btn, "field 'mPlayView'", ImageView.class);
        target.mBackView = Utils.a(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
        target.mTitleView = Utils.a(view, R.id.tv_title, "field 'mTitleView'", TextView.class);
        target.mFullScreenView = Utils.a(view, R.id.iv_full_screen, "field 'mFullScreenView'", ImageView.class);
        target.mTopToolBar = Utils.a(view, R.id.ctl_title, "field 'mTopToolBar'", ConstraintLayout.class);
        target.mBottomToolBar = Utils.a(view, R.id.ctl_video_bottom, "field 'mBottomToolBar'", ConstraintLayout.class);
        // The loading view and load page are plain Views, so they are not cast.
        target.mLoadingView = Utils.findRequiredView(view, R.id.loading_layout, "field 'mLoadingView'");
        target.mLoadingImageView = Utils.a(view, R.id.loading_progress, "field 'mLoadingImageView'", ImageView.class);
        target.mLoadingNameText = Utils.a(view, R.id.loading_name, "field 'mLoadingNameText'", TextView.class);
        target.loadPage = Utils.findRequiredView(view, R.id.load_page, "field 'loadPage'");
        target.tvPlayTime = Utils.a(view, R.id.tv_play_progress, "field 'tvPlayTime'", TextView.class);
        target.sbVideoProgress = Utils.a(view, R.id.sb_video_progress, "field 'sbVideoProgress'", SeekBar.class);
        target.sbBottom = Utils.a(view, R.id.sb_bottom, "field 'sbBottom'", SeekBar.class);
        target.ivLightVoice = Utils.a(view, R.id.iv_light_voice, "field 'ivLightVoice'", ImageView.class);
        target.tvProgress = Utils.a(view, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.mVoiceLinearLayout = Utils.a(view, R.id.voice_light_layout, "field 'mVoiceLinearLayout'", ConstraintLayout.class);
        target.tvPreviewTime = Utils.a(view, R.id.tv_preview_time, "field 'tvPreviewTime'", TextView.class);
        target.tvLiveStatus = Utils.a(view, R.id.tv_live_state, "field 'tvLiveStatus'", TextView.class);
        // The anchor name, like every other field, must be present, or binding fails.
        target.tvAnchorName = Utils.a(view, R.id.tv_anchor_name, "field 'tvAnchorName'", TextView.class);
    }
}
