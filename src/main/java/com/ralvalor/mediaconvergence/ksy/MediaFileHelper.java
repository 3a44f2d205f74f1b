/*
 * Lazily created singleton that works with short-video files under the app's "short_video" storage
 * directory. It keeps a single cover.jpg path and writes bitmaps there as JPEG. It also copies a
 * finished file into the shared gallery folder and deletes files by path. The cover path must be
 * set through getCoverPath or updateCoverPath before saveCover is called.
 */
package com.ralvalor.mediaconvergence.ksy;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.framework.core.StorageDirectories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MediaFileHelper {

    private static MediaFileHelper instance;
    private static String cacheDirectory = "";//短视频文件目录
    private String coverPath;//封面

    /**
     * cacheDirectory is resolved only on the first call, inside the same synchronized method that
     * creates the instance.
     */
    public static synchronized MediaFileHelper getInstance() {
        if (instance == null) {
            instance = new MediaFileHelper();
            final File cacheFile = StorageDirectories.getDirectory("short_video");
            cacheDirectory = cacheFile.getPath();
        }
        return instance;
    }

    //更新封面保存路径
    public void updateCoverPath() {
        // Every cover uses the same file name, so each saveCover overwrites the previous cover.
        coverPath = cacheDirectory + File.separator + "cover.jpg";
        File dirFile = new File(coverPath);
        if (!dirFile.exists()) {
            dirFile.getParentFile().mkdirs();
        }
    }

    public String getCoverPath() {
        if (TextUtils.isEmpty(coverPath)) {
            AppContextHolder.getContext();
            updateCoverPath();
        }
        return coverPath;
    }

    //构造方法
    private MediaFileHelper() {
    }

    //保存封面
    public String saveCover(Bitmap bmp) {
        try {
            // If coverPath was never set, new File(null) throws NullPointerException, which the
            // IOException handler does not catch. On an IOException the method returns null
            // instead of a path.
            File file = new File(coverPath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //复制文件到相册
    public static void copyToGallery(Handler handler, String fileName) {
        String copyToPath;
        String path = Environment.getExternalStorageState();
        if (path.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // When external storage is mounted the target is DCIM/Camera, otherwise a
            // ralvalor/ShortVideo folder.
            copyToPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
        } else {
            copyToPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ralvalor/ShortVideo";
        }
        // The leading '/' is kept: for example, "/a/b/clip.mp4" gives "/clip.mp4", which is
        // appended to the target folder. A fileName without '/' makes lastIndexOf return -1, and
        // substring then throws before the try block is reached.
        final String file_name = fileName.substring(fileName.lastIndexOf('/'));
        File copyDir = new File(copyToPath);
        if (!copyDir.exists()) {
            copyDir.mkdirs();
        }
        copyToPath = copyToPath + file_name;
        File copyToFile = new File(copyToPath);
        File file = new File(fileName);
        try {
            // The copy runs only when the source exists and the target name is free, so an
            // existing gallery file is never overwritten. On success, the handler receives a
            // message with what set to 1001 and the target path as obj.
            if (file.exists() && !copyToFile.exists()) {
                InputStream in = new FileInputStream(fileName);
                FileOutputStream out = new FileOutputStream(copyToFile);

                // Copies in 1KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                Message message = new Message();
                message.what = 1001;
                message.obj = copyToPath;
                handler.sendMessage(message);
            } else {
                if (file.exists() && !copyToFile.exists()) {
                    Message message = new Message();
                    message.what = 1001;
                    message.obj = copyToPath;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(String path) {
        File videoFile = new File(path);
        // Returns false both when the file is missing and when delete fails.
        if (videoFile.exists()) {
            return videoFile.delete();
        }
        return false;
    }
}
