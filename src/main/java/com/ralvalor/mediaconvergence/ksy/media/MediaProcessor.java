package com.ralvalor.mediaconvergence.ksy.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralvalor.mediaconvergence.common.user.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes video thumbnails off the main thread. Each one is also kept as a JPEG in the cache folder
 * and its path put into the item's thumbnailPath, so a later bind loads the file instead.
 */
public final class MediaProcessor {

    private final MediaLoadTask mediaSource;
    private final File thumbnailDir;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MediaProcessor(Context context, MediaLoadTask mediaSource) {
        this.mediaSource = mediaSource;
        this.thumbnailDir = new File(context.getCacheDir(), "video_thumbnails");
    }

    /**
     * Called on the main thread; the callback also runs there, and not at all when the item is
     * unknown or its video can't be decoded.
     */
    public void requestThumbnailImage(int groupId, int index, ThumbnailCallback callback) {
        MediaItem item = null;
        // Must run on the main thread, where MediaLoadTask replaces items.
        for (MediaItem candidate : mediaSource.items) {
            if (candidate.groupId == groupId && candidate.index == index) {
                item = candidate;
                break;
            }
        }
        if (item == null) {
            return;
        }
        final MediaItem target = item;
        // Shift binds tighter than or: groupId 2 and index 5 give 2 × 65536 + 5 = 131077. Keys
        // stay distinct while index is below 65536.
        final int key = groupId << 16 | index;
        ThreadPool.execute(() -> {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(target.path,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            // An undecodable video leaves no file and calls nothing.
            if (bitmap == null) {
                return;
            }
            String thumbnailPath = save(bitmap, target.path);
            handler.post(() -> {
                // A failed save still delivers the bitmap; thumbnailPath stays null, so the next
                // request decodes again.
                if (thumbnailPath != null) {
                    target.thumbnailPath = thumbnailPath;
                }
                callback.onThumbnailLoaded(key, bitmap);
            });
        });
    }

    private String save(Bitmap bitmap, String videoPath) {
        // The name depends only on the video path, so a repeat request overwrites the same file.
        File file = new File(thumbnailDir, Integer.toHexString(videoPath.hashCode()) + ".jpg");
        // Its result is not checked; a missing folder shows up as the IOException below.
        thumbnailDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface ThumbnailCallback {

        /**
         * @param key the item's groupId << 16 | index
         */
        void onThumbnailLoaded(int key, Bitmap bitmap);
    }
}
