/*
 * Shrinks a photo into a JPEG copy. It first reads the image size without decoding pixels, then
 * decodes at a sample size that brings the longer side near 1024. It turns the bitmap upright from
 * its EXIF orientation and writes it at quality 80 to the new path. If writing fails, it returns
 * the source path instead.
 */
package com.ralvalor.mediaconvergence.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    public final static String compressImage(String file, String newFile) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片,此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, newOpts);// 此时返回null
        int w = newOpts.outHeight;
        int h = newOpts.outWidth;
        int maxSize = Math.max(w, h);
        int size = 1;
        if (w > 1024 || h > 1024) {
            // Example: a 4000 x 3000 photo gives round(4000 / 1024) = 4, so it decodes near 1000 x
            // 750, while a 1500-pixel side gives round(1.46) = 1 and no reduction.
            size = Math.round((float) maxSize / (float) 1024);
        }
        // 缩放的比例,计算缩放比例
        newOpts.inSampleSize = size;
        newOpts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file, newOpts);
        // Rotating the pixels here keeps the photo upright in the new file, which is written from
        // the bitmap alone.
        int degree = readExifRotation(file);
        if (degree != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File imageFile = new File(newFile);
        try {
            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
                boolean createNewFile = imageFile.createNewFile();
                Log.d("matisse", "createNewFile :" + createNewFile);
            }
            // 压缩图片
            FileOutputStream fos = new FileOutputStream(imageFile);
            // A null bitmap from a failed decode throws here and ends in the catch, which returns
            // the source path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
        // 返回压缩后文件的绝对路径
        return newFile;
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    private final static int readExifRotation(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
