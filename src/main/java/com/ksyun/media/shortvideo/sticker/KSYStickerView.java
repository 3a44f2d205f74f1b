/*
 * A touch-driven overlay view that keeps user stickers keyed by increasing integer ids in
 * insertion order, draws them, and lets the user select, drag, rotate/scale, pinch-scale and
 * delete them. The selection is tracked twice, as currentSticker and selectedId, and these are
 * kept in step on every add, tap and removal, while OnStickerStateChanged reports selections and
 * deletions. Each sticker has a start time and duration; updateStickerDraw toggles visibility from
 * a playback position, reverse play mirrors start times against playbackDuration, and
 * configSticker builds a time-sorted table of which stickers are live at each boundary.
 * saveStickers renders sticker content into one reused offscreen bitmap, and animated stickers
 * request redraws through the view's handler until preview is stopped or the view is released.
 */
package com.ksyun.media.shortvideo.sticker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KSYStickerView extends View {
    private static String logTag = "KSYStickerView";
    private StickerItem currentSticker;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private float lastPinchDistance = 0;

    /**
     * Gesture state: 0 idle, 1 dragging a sticker body, 2 rotating/scaling from the center-bounds
     * handle, 3 a delete handle was hit, 4 two-finger pinch; reset to 0 on up, cancel and sticker
     * removal.
     */
    private int touchMode = 0;
    /**
     * Counts fingers via pointer down/up; ACTION_DOWN itself is not counted, so a body drag sets
     * it to 1 explicitly.
     */
    private int pointerCount = 0;
    /**
     * Checked on up/cancel before reporting the selection, and set back to true at the end of
     * every gesture.
     */
    private boolean clickPending = true;

    private static final int TYPE_EMPTY = 0;
    /**
     * Bitmap and text types are distinct bits (1 and 2) so configSticker can OR them into
     * usingState.
     */
    private static final int TYPE_BITMAP = 1;
    private static final int TYPE_TEXT = 1<<1;
    private static final int TYPE_SHAPE = 3;
    private static final int TYPE_ANIMATION = 4;
    /**
     * Incremented before use, so the first id is 1 and 0 can mean "nothing selected"; it restarts
     * at 0 once the map empties, so ids may repeat after that.
     */
    private int stickerIdCounter; // 从1开始
    private int selectedId = 0; //选中的贴纸id
    private LinkedHashMap<Integer, StickerItem> stickers = new LinkedHashMap<Integer, StickerItem>();
    /**
     * Sorted by time and filled only by configSticker; each key is a sticker start or end time.
     */
    private TreeMap<Long, List<StickerEvent>> stickerEvents = new TreeMap<>();

    /**
     * Bitmask built by OR-ing each sticker's type in configSticker, e.g. one bitmap and one text
     * sticker give 1 | 2 = 3.
     */
    private int usingState = TYPE_EMPTY;   // 所有贴纸的状态，当前是什么贴纸在用
    private OnStickerStateChanged stateListener;

    private int textColor = Color.WHITE;

    private Bitmap snapshotBitmap = null;
    private Canvas snapshotCanvas = null;

    /**
     * When true, onDraw paints nothing and animation callbacks skip their redraw.
     */
    private boolean previewStopped = false;
    private boolean reversePlay = false;
    private long  playbackDuration = 0;
    /**
     * Created with the looper of the thread that constructs the view; release() sets it to null.
     */
    private Handler handler = new Handler();

    public KSYStickerView(final Context context) {
        super(context);
    }

    public KSYStickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYStickerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public synchronized int addSticker(KSYStickerInfo stickerInfo, StickerHelpBoxInfo helpboxInfo) {
        // Mirrors the start time for reverse play, e.g. duration 10000, start 2000, length 3000
        // gives 10000 - 5000 = 5000; a start of Long.MIN_VALUE is left untouched. This writes into
        // the caller's stickerInfo.
        if (reversePlay && playbackDuration != 0 && stickerInfo.startTime !=Long.MIN_VALUE) {
            stickerInfo.startTime = playbackDuration - (stickerInfo.startTime + stickerInfo.duration);
        }
        StickerItem newItem = new StickerItem(helpboxInfo);
        newItem.attachStickerInfo(stickerInfo, this);
        if(stickerInfo.stickerType == TYPE_ANIMATION) {
            // Animated stickers get a callback that posts invalidate() to the handler, so the
            // redraw runs on the handler's thread whatever thread calls onUpdate.
            newItem.setUpdateDrawListener(new OnUpdateDrawListener() {
                @Override
                public void onUpdate() {
                    // Copying the field means a release() that nulls it after the check cannot
                    // turn the post into a null dereference.
                    final Handler h = handler;
                    if (previewStopped || h == null)
                        return;
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again at run time because preview may have been stopped
                            // between the post and its execution.
                            if (!previewStopped)
                                invalidate();
                        }
                    });
                }
            });
        }
        // The new sticker becomes the active, selected one and the previous selection is
        // deactivated.
        if (currentSticker != null) {
            currentSticker.setActive(false);
        }
        currentSticker = newItem;
        currentSticker.setActive(true);
        stickerIdCounter++;
        stickers.put(stickerIdCounter, newItem);
        selectedId = stickerIdCounter;
        invalidate();
        return stickerIdCounter;
    }

    public void setOnStickerSelected(OnStickerStateChanged listener) {
        stateListener = listener;
    }

    // 是否可以设置文字,如果当前选中的不是文字，设置会失败
    public boolean setCurrentText(String text) {
        boolean ret = true;
        if (currentSticker == null || currentSticker.getType() != TYPE_TEXT) {
            ret = false;
            Log.w(logTag, "the currentItem is null or is not text sticker");
        } else {
            currentSticker.setText(text);
            invalidate();
        }
        return ret;
    }

    public void setCurrentTextColor(int color) {
        // The color is remembered even when no text sticker is selected, so getCurrentTextColor
        // returns the last requested color, not necessarily the sticker's.
        textColor = color;
        if (currentSticker == null || currentSticker.getType() != TYPE_TEXT) {
            Log.w(logTag, "the currentItem is null or is not text sticker");
        } else {
            currentSticker.setTextColor(color);
            invalidate();
        }
    }

    public int getCurrentTextColor() {
        return textColor;
    }

    public float getCurrentTextSize() {
        if(currentSticker != null) {
            return currentSticker.getTextSize();
        }
        return 0;
    }

    public String getCurrentText() {
        if(currentSticker != null) {
            return currentSticker.getText();
        }
        return "";
    }

    public void setDrawHelpTool(boolean needDraw){
        // Only the current selection is affected; a redraw is requested even when nothing is
        // selected.
        if (currentSticker!=null)
            currentSticker.setActive(needDraw);
        invalidate();
    }

    public void updateStickerInfo(int id, long startTime, long duration) {
        if (stickers.containsKey(id)) {
            // Same mirroring as addSticker, but no redraw is requested here.
            if (reversePlay && playbackDuration != 0 ) {
                startTime = playbackDuration - (startTime + duration);
            }
            stickers.get(id).setTime(startTime, duration);
        }  else {
            Log.w(logTag, "do not have this sticker:" + id);
        }
    }

    public void updateStickerInfo(KSYStickerInfo stickerInfo) {
        // Applies to whatever sticker is currently selected; unlike addSticker there is no
        // Long.MIN_VALUE exemption, so the start time is always mirrored in reverse play.
        if (currentSticker != null) {
            if (reversePlay && playbackDuration != 0) {
                long endTime = stickerInfo.startTime + stickerInfo.duration;
                stickerInfo.startTime = playbackDuration - endTime;
            }
            currentSticker.refreshInfo(stickerInfo, this);
            invalidate();
        }
    }

    public int getStickerUsingState() {
        return usingState;
    }

    /*
     * remove all stickers
     */
    public void removeStickers() {
        // Clears the map and id counter without releasing items or calling the deleted listener.
        clearStickers();
    }

    // 预览暂停时，stopPreview为true;预览开始时，stopPreview为false;
    public void stopPreview(boolean stopPreview) {
        previewStopped = stopPreview;
        // Only animation stickers have playback to pause or resume.
        for(StickerItem stickerItem:stickers.values()) {
            if(stickerItem.getType() == TYPE_ANIMATION) {
                if(stopPreview) {
                    stickerItem.pausePlayback();
                } else {
                    stickerItem.resumePlayback();
                }
            }
        }
    }

    public void release() {
        if (handler != null) {
            // Clearing the handler stops pending redraws; after release callbacks from animated
            // stickers are ignored, since the handler is now null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Each item is released before the map is emptied, which clearStickers then does along
        // with a redraw.
        for (Map.Entry<Integer, StickerItem> item : stickers.entrySet()) {
            StickerItem stickerItem = item.getValue();
            stickerItem.release();
        }
        clearStickers();
    }

    /*
     * remove all text stickers
     */
    public void removeTextStickers() {
        synchronized (this) {
            // Removal goes through the iterator so entries can be dropped during the loop without
            // a ConcurrentModificationException; removed ids are reported in one deleted call with
            // null content.
            Iterator<Map.Entry<Integer, StickerItem>> iterator = stickers.entrySet().iterator();
            List<Integer> removeIds = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<Integer, StickerItem> stickeriterator = iterator.next();
                if (stickeriterator.getValue().getType() == TYPE_TEXT) {
                    // If the selected sticker is removed the selection is cleared too.
                    if (stickeriterator.getKey() == selectedId) {
                        selectedId = 0;
                        currentSticker = null;
                    }
                    removeIds.add(stickeriterator.getKey());
                    iterator.remove();
                }
            }
            invalidate();
            if (stateListener != null)
                stateListener.deleted(removeIds, null);
        }
    }

    public void removeBitmapStickers() {
        synchronized (this) {
            // Same pass as removeTextStickers but for bitmap stickers, reporting an empty string
            // as content; the id counter is not reset here.
            Iterator<Map.Entry<Integer, StickerItem>> iterator = stickers.entrySet().iterator();
            List<Integer> removeIds = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<Integer, StickerItem> stickeriterator = iterator.next();
                if (stickeriterator.getValue().getType() == TYPE_BITMAP) {
                    if (stickeriterator.getKey() == selectedId) {
                        selectedId = 0;
                        currentSticker = null;
                    }
                    removeIds.add(stickeriterator.getKey());
                    iterator.remove();
                }
            }
            invalidate();
            if (stateListener != null)
                stateListener.deleted(removeIds, "");
        }
    }

    public synchronized void removeSticker(int id){
        if(stickers.containsKey(id)){
            StickerItem stickerItem = stickers.get(id);
            // Animation playback is paused before the item is dropped from the map.
            if(stickerItem.getType() == TYPE_ANIMATION) {
                stickerItem.pausePlayback();
            }

            // Text content is reported only when the removed sticker was the selected one;
            // otherwise deleted receives null.
            String content = null;
            if(selectedId == id){
                selectedId = 0;
                currentSticker = null;
                content = stickerItem.getText();
            }

            stickers.remove(id);
            if(stateListener != null) {
                List<Integer> list = new ArrayList<>(1);
                list.add(id);
                stateListener.deleted(list, content);
            }
            touchMode = 0;
            invalidate();
            // With no stickers left, numbering restarts so the next addSticker returns id 1.
            if(stickers.size() <= 0) {
                stickerIdCounter = 0;
                stickers.clear();
            }
        }
    }

    public void enableReversePlay(boolean reversePlay,long duration){
        // Acts only on a real change; each start time is mirrored as duration - (start + length).
        // Applying it twice with the same duration restores the original, e.g. D 10000, start
        // 2000, length 3000 gives 5000, then 10000 - 8000 = 2000.
        if (this.reversePlay == reversePlay)
            return;
        playbackDuration = duration;
        this.reversePlay = reversePlay;
        if (stickers.size()>0) {
            for (StickerItem stickerItem : stickers.values()) {
                long endTime = stickerItem.mStartTime + stickerItem.mDuration;
                long startTime = playbackDuration - endTime;
                stickerItem.mStartTime = startTime;
            }
        }
    }
    /**
     * A sticker is shown for positions in the half-open range [start, end), e.g. start 1000, end
     * 4000 hides it at 4000; returns true if any visibility changed so the caller knows to redraw.
     */
    public boolean updateStickerDraw(long pos){
        boolean ret=false;
        synchronized (this) {
            for (StickerItem stickerItem : stickers.values()) {
                boolean needShow = pos >= stickerItem.getStartTime() && pos < stickerItem.getEndTime();
                if (stickerItem.isShown() != needShow) {
                    ret = true;
                    stickerItem.setShown(needShow);
                }
            }
        }
        return ret;
    }

    private void clearStickers(){
        // Items are not released here; release() does that before calling this.
        stickerIdCounter = 0;
        stickers.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While preview is stopped the view shows no stickers at all.
        if(previewStopped) {
            return;
        }
        // Insertion order means later-added stickers paint over earlier ones.
        for (int key : stickers.keySet()) {
            StickerItem stickerItem = stickers.get(key);
            stickerItem.draw(canvas);
        }
    }

    public void draw() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 监听拖拽、缩放动作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);

        int action = event.getAction();
        float px = event.getX();
        float py = event.getY();
        // ACTION_MASK strips the pointer index so secondary pointer down/up events match their
        // cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger reports the current selection and its text to the listener.
                if (clickPending && currentSticker != null && stateListener != null) {
                    stateListener.selected(selectedId, currentSticker.getText());
                }
                handled = false;
                pointerCount = 0;
                clickPending = true;
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                // A pinch can only start from a body drag (mode 1), not from the rotate handle.
                if((pointerCount >= 2) && touchMode == 1){
                    touchMode = 4;
                    lastPinchDistance = getPinchDistance(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                // Back to one finger, the drag resumes from this event's first-pointer position so
                // the next move's delta does not jump.
                if((pointerCount < 2) && touchMode == 4){
                    touchMode = 1;
                    lastTouchX = px;
                    lastTouchY = py;
                    lastPinchDistance = 0;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // All visible stickers are tested in insertion order without breaking, so a later
                // (topmost) sticker that contains the point overrides earlier hits; handleType
                // keeps the last sticker whose delete area was hit.
                int handleType = -1;
                for (int key : stickers.keySet()) {
                    StickerItem stickerItem = stickers.get(key);
                    if (!stickerItem.isShown()) {
                        continue;
                    }
                    // Delete bounds are tested first for each sticker, but a later sticker's
                    // center or body hit changes touchMode away from 3 and the deletion is then
                    // skipped.
                    if (stickerItem.getDeleteBounds().contains(px, py)) {
                        handleType = key;
                        touchMode = 3;
                        continue;
                    }
                    if (stickerItem.getCenterBounds().contains(px, py)) {
                        if (currentSticker != null) {
                            currentSticker.setActive(false);
                        }
                        currentSticker = stickerItem;
                        currentSticker.setActive(true);
                        selectedId = key;
                        touchMode = 2;
                        // The rotate gesture tracks deltas from the handle's center rather than
                        // from the finger.
                        lastTouchX = currentSticker.getCenterBounds().centerX();
                        lastTouchY = currentSticker.getCenterBounds().centerY();
                        handled = true;
                        continue;
                    }
                    if (stickerItem.getBodyBounds().contains(px, py)) {
                        if (currentSticker != null) {
                            currentSticker.setActive(false);
                        }
                        currentSticker = stickerItem;
                        currentSticker.setActive(true);
                        selectedId = key;
                        touchMode = 1;
                        lastTouchX = px;
                        lastTouchY = py;
                        handled = true;
                        continue;
                    }
                }
                // A touch that hits nothing (mode still 0 after the reset on up) clears the
                // selection.
                if (!handled && currentSticker != null && touchMode == 0) {
                    currentSticker.setActive(false);
                    currentSticker = null;
                    selectedId = 0;
                    invalidate();
                }
                // Ids start at 1, so handleType > 0 means a delete handle was hit; -1 means none.
                if (handleType > 0 && touchMode == 3) {
                    removeSticker(handleType);
                    handled = true;
                }

                if (currentSticker != null && touchMode == 1) {
                    // ACTION_DOWN is not counted as a pointer down, so the first finger is counted
                    // here.
                    pointerCount = 1;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Deltas are taken from the previous event, so the sticker moves incrementally
                    // with each move.
                    float dx = px - lastTouchX;
                    float dy = py - lastTouchY;
                    if (currentSticker != null) {
                        currentSticker.translate(dx, dy);
                        invalidate();
                    }

                    lastTouchX = px;
                    lastTouchY = py;

                } else if (touchMode == 2) {
                    float dx = px - lastTouchX;
                    float dy = py - lastTouchY;
                    if (currentSticker != null) {
                        currentSticker.rotateAndScale(dx, dy);
                        invalidate();
                    }
                    lastTouchX = px;
                    lastTouchY = py;
                } else if (pointerCount >= 2 && touchMode == 4) {
                    float newPinchDistance = getPinchDistance(event);
                    // A one-pixel dead zone ignores jitter; the sticker scales by the distance
                    // ratio, e.g. 200 to 220 scales by 1.1.
                    boolean bigger = newPinchDistance > lastPinchDistance + 1;
                    boolean smaller = newPinchDistance < lastPinchDistance - 1;
                    if (bigger || smaller) {
                        if (currentSticker != null) {
                            currentSticker.scale(newPinchDistance / lastPinchDistance);
                            lastPinchDistance = newPinchDistance;
                            invalidate();
                        }
                    }
                }
                // Every move event is consumed, whatever the mode.
                handled = true;
                break;
        }
        return handled;
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private float getPinchDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public interface OnStickerStateChanged {
        /**
         * Called on finger lift with the selected id and its text.
         */
        void selected(int id, String content);
        /**
         * Content is null from removeTextStickers, an empty string from removeBitmapStickers, and
         * the text (or null) from removeSticker.
         */
        void deleted(List<Integer> ids, String content);
    }

    public class StickerBounds {
        public static final int BOX_PADDING = 80;

        public float boundLeft;
        public float boundTop;
        public float boundRight;
        public float boundBottom;

        public String text;
        public TextPaint textPaint;
        public boolean hidden = false;
    }

    /**
     * Returns the live map, so callers see and can change the view's own table.
     */
    public TreeMap<Long, List<StickerEvent>> getStickerEvents() {
        return stickerEvents;
    }

    /**
     * First pass collects every distinct start and end time as a key with an empty list, ORs types
     * into usingState and pauses each item; second pass lists, for each time, the stickers live in
     * [start, end). E.g. A 0-3000 and B 2000-5000 give 0:[A], 2000:[A,B], 3000:[B], 5000:[].
     * Existing lists are appended to, not rebuilt.
     */
    public void configSticker(){
        for(int key : stickers.keySet()){
            StickerItem item = stickers.get(key);
            usingState |= item.getType();
            final long startTime = item.getStartTime();
            final long endTime = item.getEndTime();

            if (!stickerEvents.containsKey(startTime)) {
                List<StickerEvent> list = new LinkedList<>();
                stickerEvents.put(startTime, list);
            }
            if (!stickerEvents.containsKey(endTime)) {
                List<StickerEvent> list = new LinkedList<>();
                stickerEvents.put(endTime, list);
            }
            item.pausePlayback();  // 先停止，有需要再resume
        }
        for(long time : stickerEvents.keySet()){
            List<StickerEvent> list = stickerEvents.get(time);
            for(int key : stickers.keySet()){
                StickerItem item = stickers.get(key);
                if(item.getStartTime() <= time && item.getEndTime() > time)
                    list.add(new StickerEvent(item, key, true));
            }
        }
    }

    public StickerSnapshot saveStickers(List<StickerItem> stickerList) {
        // A null list means all current stickers.
        if (stickerList == null)
            stickerList = new ArrayList<>(stickers.values());
        // The bitmap is created lazily at the view's current size on the first non-empty call, so
        // the view must be laid out, since Bitmap.createBitmap rejects zero sizes; it is then
        // reused.
        if (snapshotBitmap == null && stickerList.size() > 0) {
            snapshotBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshotBitmap);
        }
        if (snapshotBitmap != null && snapshotCanvas != null){
            // Cleared to transparent each time, and the same bitmap object is returned on every
            // call, so a caller must consume it before the next save.
            snapshotCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for(StickerItem stickerItem:stickerList) {
                // drawContent is used instead of draw, so only the sticker content goes into the
                // snapshot.
                stickerItem.drawContent(snapshotCanvas);
            }
            StickerSnapshot snapshot = new StickerSnapshot();
            snapshot.image = snapshotBitmap;
            // Position is the view's offset within its parent; null is returned when no bitmap has
            // been created yet.
            snapshot.x = this.getLeft();
            snapshot.y = this.getTop();
            snapshot.width = snapshotBitmap.getWidth();
            snapshot.height = snapshotBitmap.getHeight();
            return snapshot;
        }
        return null;
    }

    private boolean saveBitmap(Bitmap bitmap, String bitPath) {
        File file = new File(bitPath);
        // Any existing file is deleted first so the PNG replaces it; returns false if opening or
        // writing fails.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Hooked up in addSticker for animation stickers so each update turns into a posted redraw.
     */
    public interface OnUpdateDrawListener{
        void onUpdate();
    }
}
