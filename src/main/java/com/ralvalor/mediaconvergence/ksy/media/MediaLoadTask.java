/*
 * Reads the video list from MediaStore off the main thread and publishes it on the main thread as
 * items. Each row becomes a MediaItem, numbered by folder and by place in its folder;
 * MediaProcessor looks items up by those two numbers. Readers of items should stay on the main
 * thread, because that is the only thread that changes it.
 */
package com.ralvalor.mediaconvergence.ksy.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralvalor.mediaconvergence.common.user.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the device's videos through MediaStore, newest first, and keeps them in items.
 */
public final class MediaLoadTask {

    /**
     * Replaced as a whole by each load; callers may hold this same list, for example in an
     * adapter.
     */
    public final List<MediaItem> items = new ArrayList<>();
    private final Context context;

    public MediaLoadTask(Context context) {
        // Keeps the application context, so the task does not hold on to a caller's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Queries on the pool, then replaces items and runs onLoaded on the main thread, where an
     * adapter sharing items can be notified.
     */
    public void load(Runnable onLoaded) {
        // Created here so the results are posted back to the main thread, whichever thread called
        // load.
        Handler handler = new Handler(Looper.getMainLooper());
        ThreadPool.execute(() -> {
            List<MediaItem> found = queryVideos();
            handler.post(() -> {
                // Clearing and refilling happen in one main-thread step, so a main-thread reader
                // never sees half a list.
                items.clear();
                items.addAll(found);
                if (onLoaded != null) {
                    onLoaded.run();
                }
            });
        });
    }

    private List<MediaItem> queryVideos() {
        List<MediaItem> found = new ArrayList<>();
        // The column order fixes the cursor indexes below: 0 is the path, 1 the duration, 2 the
        // folder id.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.BUCKET_ID};
        // Folder id -> {groupId, next index in that folder}.
        Map<String, int[]> groups = new HashMap<>();
        // The newest videos come first. try-with-resources closes the cursor, and a null cursor
        // skips the loop and yields an empty list.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String bucket = cursor.getString(2);
                int[] group = groups.get(bucket);
                if (group == null) {
                    // A new folder takes the next group number, starting at 0. For example,
                    // folders A, B, A give groups 0, 1, 0, with indexes 0, 0, 1.
                    group = new int[]{groups.size(), 0};
                    groups.put(bucket, group);
                }
                MediaItem item = new MediaItem();
                item.path = cursor.getString(0);
                item.duration = cursor.getInt(1);
                item.groupId = group[0];
                // Post-increment gives this item the folder's current index and moves the counter
                // on for the next one.
                item.index = group[1]++;
                found.add(item);
            }
        }
        return found;
    }
}
