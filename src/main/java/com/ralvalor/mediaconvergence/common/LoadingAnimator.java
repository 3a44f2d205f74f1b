/*
 * Plays the frame list in R.drawable.loading_round on a view. playFrameAnimation parses the list
 * on ThreadPool into Frame objects that hold raw bytes and a duration. It decodes the first frame,
 * then posts to the main thread to run onFirstFrame and showFrame(0). showFrame displays one
 * frame, frees the previous frame's bitmap, and starts two tasks for the next frame: a timer for
 * the current frame's duration and a decode on the pool. The next frame is shown only when both
 * tasks have finished. Playback loops while the view's frame_animation_repeat tag is Boolean true;
 * otherwise it clears the view and runs onFinish.
 */
package com.ralvalor.mediaconvergence.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.user.ThreadPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParserException;

public final class LoadingAnimator {

  public static void playFrameAnimation(View view, Runnable onFirstFrame, Runnable onFinish) {
    // Views are only touched from tasks posted to this main-looper handler.
    final Handler handler = new Handler(Looper.getMainLooper());
    final Context context = view.getContext();

    FrameLoadCallback callback = new FrameLoadCallback() {
      @Override
      public void onFramesLoaded(final List<Frame> frames) {
        // With no frames, neither onFirstFrame nor onFinish ever runs.
        if (frames.size() == 0) {
          return;
        }
        Frame frame = frames.get(0);
        // Frame 0 is decoded here on the worker thread and marked loaded, so showFrame(0) can
        // display it at once.
        frame.drawable = new BitmapDrawable(view.getContext().getResources(),
            BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
        frame.loaded = true;

        handler.post(new Runnable() {
          @Override
          public void run() {
            if (onFirstFrame != null) {
              onFirstFrame.run();
            }
            showFrame(frames, view, onFinish, 0, handler);
          }
        });
      }
    };

    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {

        List<Frame> frames = new ArrayList<>();
        XmlResourceParser xmlResourceParser =
            context.getResources().getXml(R.drawable.loading_round);
        int event;
        try {
          event = xmlResourceParser.getEventType();
          while (event != XmlResourceParser.END_DOCUMENT) {
            switch (event) {
              case XmlResourceParser.START_DOCUMENT:

                break;
              case XmlResourceParser.START_TAG:

                String tagName = xmlResourceParser.getName();
                if (tagName.equals("item")) {
                  // A frame without a duration attribute lasts 1000 ms.
                  int duration = 1000;
                  byte[] data = null;
                  for (int i = 0; i < xmlResourceParser.getAttributeCount(); ++i) {
                    if (xmlResourceParser.getAttributeName(i).equals("drawable")) {
                      // The attribute value is read as a leading character followed by a decimal
                      // resource id; the first character is dropped and the rest parsed.
                      int resId = Integer.parseInt(xmlResourceParser.getAttributeValue(i)
                          .substring(1));
                      // Only the encoded bytes of every frame are kept; the bitmaps are decoded
                      // one frame ahead as playback proceeds.
                      data = IOUtils.toByteArray(context.getResources().openRawResource(resId));
                    } else if (xmlResourceParser.getAttributeName(i).equals("duration")) {
                      duration = xmlResourceParser.getAttributeIntValue(i, 1000);
                    }
                  }
                  Frame frame = new Frame();
                  frame.data = data;
                  frame.duration = duration;
                  frames.add(frame);
                }
                break;
              case XmlResourceParser.END_TAG:

                break;
            }
            event = xmlResourceParser.next();
          }
        } catch (IOException | XmlPullParserException e) {
          // A parse error stops the loop, and the frames gathered so far are still passed to the
          // callback.
          e.printStackTrace();
        }
        if (callback != null) {
          callback.onFramesLoaded(frames);
        }
      }
    });
  }

  static void showFrame(final List list, final View view, final Runnable onFinish,
      final int index, final Handler handler) {
    // The previous frame wraps around, so for index 0 it is the last frame of the list.
    Frame preFrame = (Frame) list.get(index == 0 ? list.size() - 1 : index - 1);
    if (preFrame.drawable != null) {
      Bitmap bitmap = ((BitmapDrawable) preFrame.drawable).getBitmap();
      if (bitmap != null) {
        bitmap.recycle();
      }
      preFrame.drawable = null;
    }
    // Clearing loaded makes this frame wait again for both its decode and its timer the next time
    // it comes up.
    preFrame.loaded = false;

    final Frame frame = (Frame) list.get(index);

    final boolean isImageView = view instanceof ImageView;
    if (isImageView) {
      ((ImageView) view).setImageDrawable(frame.drawable);
    } else {
      view.setBackgroundDrawable(frame.drawable);
    }

    int nextFrame = index + 1;
    // On the last frame the sequence restarts at 0 if the view is tagged to repeat; otherwise -1
    // marks the end.
    if (nextFrame >= list.size()) {
      if (view.getTag(R.id.frame_animation_repeat) != null
          && (Boolean) view.getTag(R.id.frame_animation_repeat)) {
        nextFrame = 0;
      } else {
        nextFrame = -1;
      }
    }
    // At the end, the last bitmap is freed, the view is cleared, and onFinish runs.
    if (nextFrame == -1) {
      if (frame.drawable != null) {
        Bitmap bitmap = ((BitmapDrawable) frame.drawable).getBitmap();
        if (bitmap != null) {
          bitmap.recycle();
        }
        frame.drawable = null;
      }
      frame.loaded = false;

      if (isImageView) {
        ((ImageView) view).setImageDrawable(null);
      } else {
        view.setBackgroundDrawable(null);
      }

      if (onFinish != null) {
        onFinish.run();
      }
    } else {
      final Frame finalFrame = frame;
      final Frame nextFrameObject = (Frame) list.get(nextFrame);
      final int loadIndex = nextFrame;

      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          boolean isPlaying = false;

          if (isImageView) {
            // The timer only continues if the view still shows this frame's drawable, so replacing
            // the view's image stops the chain.
            if (((ImageView) view).getDrawable() == finalFrame.drawable) {
              isPlaying = true;
            }
          } else {
            if (view.getBackground() == finalFrame.drawable) {
              isPlaying = true;
            }
          }

          if (isPlaying) {
            // `loaded` acts as a handshake between the timer and the decode: whichever finishes
            // first sets it, and the second one shows the frame. For example, with a 100 ms
            // duration and a 20 ms decode, the timer shows the frame at 100 ms; with a 150 ms
            // decode, the decode posts showFrame at 150 ms.
            synchronized (nextFrameObject) {
              if (nextFrameObject.loaded) {
                showFrame(list, view, onFinish, loadIndex, handler);
              } else {
                nextFrameObject.loaded = true;
              }
            }
          }
        }
      }, frame.duration);

      ThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          // Decoding runs off the main thread while the current frame is on screen.
          nextFrameObject.drawable = new BitmapDrawable(view.getContext().getResources(),
              BitmapFactory.decodeByteArray(nextFrameObject.data, 0,
                  nextFrameObject.data.length));
          synchronized (nextFrameObject) {
            if (nextFrameObject.loaded) {
              // The decode thread posts to the handler because showFrame changes the view.
              handler.post(new Runnable() {
                @Override
                public void run() {
                  showFrame(list, view, onFinish, loadIndex, handler);
                }
              });
            } else {
              nextFrameObject.loaded = true;
            }
          }
        }
      });
    }
  }

  /**
   * Receives the parsed frames on the ThreadPool worker thread.
   */
  public interface FrameLoadCallback {

    void onFramesLoaded(List<Frame> frames);
  }

  /**
   * `data` stays set for the whole run. `drawable` is non-null only for the frame on screen and
   * the one being prepared. `loaded` is guarded by locking on the Frame.
   */
  public static final class Frame {

    boolean loaded = false;
    byte[] data;
    int duration;
    Drawable drawable;
  }
}
