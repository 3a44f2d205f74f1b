/*
 * Lets an activity take a photo or pick one from the gallery, optionally crop it with UCrop, and
 * receive the file path through PhotoPickListener. takePhoto and pickFromGallery start activities
 * with request codes 2002 and 2003. The host must forward its onActivityResult here; that method
 * crops the image or delivers it directly, and it delivers the crop output once UCrop returns.
 * outputUri is state shared between takePhoto and the 2002 result.
 */
package com.ralvalor.mediaconvergence.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCrop;
import com.ralvalor.mediaconvergence.R;

import java.io.File;
import java.io.IOException;

final public class PhotoPicker {

    private Context context;
    private Activity activity;
    private Fragment fragment;
    /**
     * When false, gallery picks skip cropping; camera shots are cropped either way.
     */
    boolean cropEnabled = true;// 是否要裁切图片
    private int aspectRatioX = 16, aspectRatioY = 16;// 要裁切比例
    private Uri outputUri;
    /**
     * Receives the final path; while it is null, results are dropped.
     */
    public PhotoPickListener listener;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public interface PhotoPickListener {
        void onSelectPicture(String path);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results from any request, including the crop, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    deliverSelectedUri(resultUri);
                }
                break;
            case 2002:
                // The camera writes to outputUri, so the field must still hold the value set by
                // the takePhoto call that launched it.
                startCrop(outputUri);
                break;
            case 2003:
                if (cropEnabled) {
                    startCrop(data.getData());
                } else {
                    deliverSelectedUri(data.getData());
                }
                break;
        }
    }

    private void deliverSelectedUri(Uri uri) {
        String imagePath;
        // A Uri with an authority, such as a gallery content Uri, is resolved to a path through
        // the MediaStore DATA column. A file Uri, like the crop output, has no authority and uses
        // its path directly.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // A null cursor ends here without calling the listener.
            if (null == cursor) {
                return;
            }
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        } else {
            imagePath = uri.getPath();
        }
        if (listener != null) {
            listener.onSelectPicture(imagePath);
        }
    }

    private void startCrop(Uri uri) {
        // Every crop writes to the same CropImage.jpg in the cache directory, replacing the
        // previous result.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(activity.getCacheDir(), "CropImage.jpg")));
        uCrop.withAspectRatio(aspectRatioX, aspectRatioY);
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setHideBottomControls(true);
        uCrop.withOptions(options);
        if (fragment != null) {
            fragment.startActivityForResult(uCrop.getIntent(activity), UCrop.REQUEST_CROP);
        } else {
            uCrop.start(activity);
        }
    }

    public final void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, file Uris cannot be passed to other apps. The file is therefore
            // created first and shared through the FileProvider, with read permission granted to
            // the camera.
            String imagePath = Environment.getExternalStorageDirectory() + "/anchor_cover.jpg";
            File file = new File(imagePath);
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // If the file cannot be created, the camera is not opened and the listener is
                // never called.
                return;
            }
            outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent, 2002);
        } else {
            outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "cover.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent, 2002);
        }
    }

    public final void pickFromGallery() {
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 2003);
    }
}
