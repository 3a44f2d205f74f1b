/*
 * Turns vertical scroll gestures into screen brightness and music volume changes and shows the new
 * level on an overlay. A touch on the left half of the screen adjusts the window brightness, and
 * one on the right half adjusts the music stream volume. Both levels start from system values read
 * in the constructor and are then tracked in fields, so each scroll event moves them by a third of
 * its vertical distance. The overlay, icon and text views are public fields that the caller has to
 * assign before scrolling, because onScroll and hideOverlay use them.
 */
package com.ralvalor.mediaconvergence.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.util.ScreenUtils;

import java.text.NumberFormat;

public final class VolumeBrightnessController {
    private int maxBrightness;
    public ViewGroup overlayView;
    private float maxVolume;
    public ImageView levelIcon;
    private Window window;
    public TextView percentText;
    private int brightnessLevel;
    private AudioManager audioManager;
    private float currentVolume;
    private float pendingValue;
    public VolumeBrightnessController(Activity activity) {
        // Brightness starts from the system setting on a 0 to 255 scale, or from -1 when the
        // setting is missing; applyBrightness treats that value as its dark floor.
        brightnessLevel = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        maxVolume = 100f;
        maxBrightness = 255;
        window = activity.getWindow();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume is kept in tenths of a stream step so that small scroll moves can add up;
            // with a stream maximum of 15 the tracked range is 0 to 150.
            currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10;
        }
    }

    private void applyBrightness() {
        int level = this.brightnessLevel;
        WindowManager.LayoutParams attributes = this.window.getAttributes();
        int value;
        // Zero and the missing-setting value -1 are raised to 10, so the window is never set fully
        // dark; a level of 128 gives 128 / 255, about 0.5.
        if (level <= 0) {
            value = 10;
        } else {
            value = level;
        }
        attributes.screenBrightness = (float) value / 255.0F;
        this.window.setAttributes(attributes);
    }

    private void showLevel(float value, int max, boolean isVolume) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
        // Example: a volume of 75 out of 150 gives ratio 0.5, the text "50%" and progress 50,
        // which picks icon level 2.
        float ratio = value / (float) max;
        double percent = (double) ratio;
        percentFormat.format(percent);
        this.percentText.setText(percentFormat.format(percent));
        int progress = (int) (ratio * 100.0F);
        if (isVolume) {
            this.levelIcon.setImageResource(R.drawable.ic_voice_level);
            if (progress == 0) {
                this.levelIcon.setImageLevel(0);
            } else if (progress > 0 && progress < 50) {
                this.levelIcon.setImageLevel(1);
            } else if (progress >= 50 && progress < 100) {
                this.levelIcon.setImageLevel(2);
            } else {
                this.levelIcon.setImageLevel(3);
            }
        } else {
            this.levelIcon.setImageResource(R.drawable.ic_light_level);
            if (progress == 0) {
                this.levelIcon.setImageLevel(0);
            } else if (progress > 0 && progress < 25) {
                this.levelIcon.setImageLevel(1);
            } else if (progress >= 25 && progress < 50) {
                this.levelIcon.setImageLevel(2);
            } else if (progress >= 50 && progress < 100) {
                this.levelIcon.setImageLevel(3);
            } else {
                this.levelIcon.setImageLevel(4);
            }

        }
    }

    private void showOverlay() {
        this.overlayView.setVisibility(View.VISIBLE);
    }

    public final void hideOverlay() {
        this.overlayView.setVisibility(View.GONE);
    }
    public final void onScroll(MotionEvent e, float distanceY) {
        int width = ScreenUtils.getScreenWidth();
        float x = e.getX();
        // A touch exactly at the midpoint counts as the right-hand volume side.
        boolean isRight = (float) (width / 2) - x <= 0;
        if (!isRight) {
            if (overlayView != null) {
                showOverlay();
            }
            if (0 > distanceY) {
                // Each event adds a third of distanceY, so positive values raise the level:
                // brightness 100 with distanceY 30 becomes 110. The int cast below truncates, so a
                // positive move under 3 pixels adds nothing, while a small negative move still
                // drops one step.
                pendingValue = brightnessLevel + distanceY / 3;

                if (pendingValue <= 0) {
                    pendingValue = 0f;
                }
            } else {
                pendingValue = brightnessLevel + distanceY / 3;

                if (pendingValue >= maxBrightness) {
                    pendingValue = (float) maxBrightness;

                }
            }
            brightnessLevel = (int) pendingValue;
            if (this.overlayView != null) {
                brightnessLevel = brightnessLevel > 255 ? 255 : brightnessLevel;
                showLevel(brightnessLevel, 255, false);
            }
            // The window update is posted to the overlay view's message queue instead of being
            // applied inline.
            overlayView.post(() -> applyBrightness());
        } else {
            showOverlay();
                if (0 > distanceY) {
                    // The step here is also in tenths: volume 70 with distanceY -9 gives 67, and
                    // the result is clamped to the range 0 through maxVolume * 10.
                    pendingValue = currentVolume + distanceY / 3;

                    if (pendingValue <= 0) {
                        pendingValue = 0f;
                    }
                } else {
                    pendingValue = currentVolume + distanceY / 3;
                    if (pendingValue >= maxVolume * 10) {
                        pendingValue = maxVolume * 10;
                    }
                }
                currentVolume = pendingValue;
                if (overlayView != null) {
                    currentVolume = currentVolume > maxVolume * 10 ? maxVolume * 10 : currentVolume;
                    showLevel(currentVolume, (int) maxVolume * 10, true);
                }
                if (audioManager != null) {
                    // The cast binds before the division, so 67 tenths becomes stream volume 6;
                    // flag 0 asks for no system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume / 10, 0);
                }
        }
    }
}
