/*
 * Saves a remote image to a cache file. downloadImage names the file from the URL and subscribes
 * the caller's ImageLoadCallback to Fresco's encoded-image fetch on the main thread. When the
 * fetch finishes, the callback copies the bytes to the file and passes it to onDownloaded, which
 * calls onFileLoaded. Subclasses override one of those two and supply onFailureImpl.
 */
package com.ralvalor.mediaconvergence.common.util;

import android.content.Context;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Downloads an image through Fresco's pipeline into a file in the cache directory and hands the
 * file to the callback on the main thread.
 */
public final class BlurImageLoader {

    public static void downloadImage(String url, ImageLoadCallback callback) {
        // The name comes from the URL's hash in hex, so the same URL maps to the same file; a hash
        // of 255 gives "image_ff".
        callback.file = new File(callback.context.getCacheDir(), "image_" + Integer.toHexString(url.hashCode()));
        Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(url), callback.context)
            .subscribe(callback, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * onDownloaded and onFileLoaded are the two names its callers give the same callback.
     */
    public abstract static class ImageLoadCallback extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

        private final Context context;
        private File file;

        public ImageLoadCallback(Context context) {
            this.context = context;
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            CloseableReference<PooledByteBuffer> result = dataSource.getResult();
            // Intermediate results are closed and ignored; only the final one is written.
            if (!dataSource.isFinished() || result == null) {
                CloseableReference.closeSafely(result);
                return;
            }
            try (InputStream in = new PooledByteBufferInputStream(result.get());
                 OutputStream out = new FileOutputStream(file)) {
                IOUtils.copy(in, out);
            } catch (IOException e) {
                // A failed read or write is reported like a failed fetch, and onDownloaded is not
                // called.
                onFailureImpl(dataSource);
                return;
            } finally {
                // The pooled buffer is released on every path, whether the copy worked or not.
                CloseableReference.closeSafely(result);
            }
            // Runs only after the streams are closed, so the file is complete when handed on.
            onDownloaded(file);
        }

        public void onDownloaded(File file) {
            onFileLoaded(file);
        }

        public void onFileLoaded(File file) {
        }
    }
}
