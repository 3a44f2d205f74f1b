package com.ksyun.media.shortvideo.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Touches on the sticker view: the topmost shown sticker under the finger is selected, hidden
 * stickers take no touches, and a tap on a sticker's delete handle removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class KSYStickerViewTest {
    private final List<String> events = new ArrayList<>();

    private static KSYStickerInfo bitmapSticker(long start, long duration) {
        KSYStickerInfo info = new KSYStickerInfo();
        info.stickerType = KSYStickerInfo.STICKER_TYPE_IMAGE;
        info.bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        info.startTime = start;
        info.duration = duration;
        return info;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void tapsHitTheTopmostShownStickerAndDeleteHandlesRemove() {
        KSYStickerView view = new KSYStickerView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        view.setOnStickerSelected(new KSYStickerView.OnStickerStateChanged() {
            @Override
            public void selected(int id, String content) {
                events.add("selected " + id);
            }

            @Override
            public void deleted(List<Integer> ids, String content) {
                events.add("deleted " + ids);
            }
        });
        StickerHelpBoxInfo helpBox = new StickerHelpBoxInfo();
        helpBox.deleteBit = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        helpBox.rotateBit = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // Both are centred: a 400x200 picture at (340, 860), its box 25 px wider on every side,
        // the delete handle a 60 px square on the box's top-left corner (315, 835).
        int first = view.addSticker(bitmapSticker(0, 10000), helpBox);
        int second = view.addSticker(bitmapSticker(5000, 5000), helpBox);

        tap(view, 540, 960);
        assertEquals("selected " + second, events.get(events.size() - 1));

        // at 1000 ms only the first sticker is shown, so it takes the tap
        assertTrue(view.updateStickerDraw(1000));
        tap(view, 540, 960);
        assertEquals("selected " + first, events.get(events.size() - 1));

        tap(view, 300, 820);
        assertEquals("deleted [" + first + "]", events.get(events.size() - 1));
        tap(view, 540, 960);
        assertEquals("deleted [" + first + "]", events.get(events.size() - 1));
    }
}
