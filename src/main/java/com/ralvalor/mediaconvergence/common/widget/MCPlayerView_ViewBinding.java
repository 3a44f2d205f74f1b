/*
 * ButterKnife binding for MCPlayerView. The constructor looks up twenty child views by id inside
 * the given root view and assigns each to a field of the target, checking each one against the
 * declared type. unbind clears those same twenty fields and drops the target. No click listeners
 * are wired here, so the only link kept between binding and target is the target reference itself.
 */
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
    /**
     * Null after unbind; a later unbind call uses it to detect the repeat.
     */
    private MCPlayerView target;

    public MCPlayerView_ViewBinding(MCPlayerView target, View view) {
        this.target = target;
        // Each required lookup fails at bind time when its id is missing or the view has another
        // type, so the layout must contain all twenty ids with matching view classes.
        target.mYfPlayerKit = Utils.findRequiredViewAsType(view, R.id.yf_player_view, "field 'mYfPlayerKit'", YfPlayerKit.class);
        target.mPlayView = Utils.findRequiredViewAsType(view, R.id.iv_play_btn, "field 'mPlayView'", ImageView.class);
        target.mBackView = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'mTitleView'", TextView.class);
        target.mFullScreenView = Utils.findRequiredViewAsType(view, R.id.iv_full_screen, "field 'mFullScreenView'", ImageView.class);
        // Both tool bar containers must be ConstraintLayout instances in the layout.
        target.mTopToolBar = Utils.findRequiredViewAsType(view, R.id.ctl_title, "field 'mTopToolBar'", ConstraintLayout.class);
        target.mBottomToolBar = Utils.findRequiredViewAsType(view, R.id.ctl_video_bottom, "field 'mBottomToolBar'", ConstraintLayout.class);
        // loading_layout is bound as a plain View with no type check, so any view class works for
        // it.
        target.mLoadingView = Utils.findRequiredView(view, R.id.loading_layout, "field 'mLoadingView'");
        target.mLoadingImageView = Utils.findRequiredViewAsType(view, R.id.loading_progress, "field 'mLoadingImageView'", ImageView.class);
        target.mLoadingNameText = Utils.findRequiredViewAsType(view, R.id.loading_name, "field 'mLoadingNameText'", TextView.class);
        // load_page is likewise bound as a plain View without a cast.
        target.loadPage = Utils.findRequiredView(view, R.id.load_page, "field 'loadPage'");
        target.tvPlayTime = Utils.findRequiredViewAsType(view, R.id.tv_play_progress, "field 'tvPlayTime'", TextView.class);
        // Two separate SeekBars are bound, sb_video_progress and sb_bottom, each to its own field.
        target.sbVideoProgress = Utils.findRequiredViewAsType(view, R.id.sb_video_progress, "field 'sbVideoProgress'", SeekBar.class);
        target.sbBottom = Utils.findRequiredViewAsType(view, R.id.sb_bottom, "field 'sbBottom'", SeekBar.class);
        target.ivLightVoice = Utils.findRequiredViewAsType(view, R.id.iv_light_voice, "field 'ivLightVoice'", ImageView.class);
        target.tvProgress = Utils.findRequiredViewAsType(view, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        // voice_light_layout must also be a ConstraintLayout.
        target.mVoiceLinearLayout = Utils.findRequiredViewAsType(view, R.id.voice_light_layout, "field 'mVoiceLinearLayout'", ConstraintLayout.class);
        target.tvPreviewTime = Utils.findRequiredViewAsType(view, R.id.tv_preview_time, "field 'tvPreviewTime'", TextView.class);
        target.tvLiveStatus = Utils.findRequiredViewAsType(view, R.id.tv_live_state, "field 'tvLiveStatus'", TextView.class);
        target.tvAnchorName = Utils.findRequiredViewAsType(view, R.id.tv_anchor_name, "field 'tvAnchorName'", TextView.class);
    }

    @Override
    public void unbind() {
        MCPlayerView target = this.target;
        // Calling unbind twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is nulled here, so the target holds no references
        // to the bound views after unbinding.
        target.mYfPlayerKit = null;
        target.mPlayView = null;
        target.mBackView = null;
        target.mTitleView = null;
        target.mFullScreenView = null;
        target.mTopToolBar = null;
        target.mBottomToolBar = null;
        target.mLoadingView = null;
        target.mLoadingImageView = null;
        target.mLoadingNameText = null;
        target.loadPage = null;
        target.tvPlayTime = null;
        target.sbVideoProgress = null;
        target.sbBottom = null;
        target.ivLightVoice = null;
        target.tvProgress = null;
        target.mVoiceLinearLayout = null;
        target.tvPreviewTime = null;
        target.tvLiveStatus = null;
        target.tvAnchorName = null;
    }
}
