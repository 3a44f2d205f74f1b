package com.dravilix.player.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dravilix.player.widget.YfCloudPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 后台保存预览图的异步任务
 */
public class SavePictureTask extends AsyncTask<Bitmap, Integer, String> {

	/**
	 * Interface definition for a callback to be invoked after picture has been
	 * saved.
	 */
	public interface OnPictureSaveListener {
		/**
		 * Called after the picture has been saved.
		 * 
		 * @param path
		 *            The path of file to which the picture was saved, or null
		 *            if it was not saved.
		 */
		void onSaved(String path);
	}

	private File dir;
    private Context mContext;
	private final String mSaveName;
	private YfCloudPlayer.OnCaptureResultListener onPictureSaveListener;

	/**
	 * dir may be null, in which case nothing is written and the listener gets null.
	 */
	public SavePictureTask(File dir, String saveName, YfCloudPlayer.OnCaptureResultListener saveListener, Context context) {
		onPictureSaveListener = saveListener;
		this.dir = dir;
		mSaveName = saveName;
        mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String file) {
		if (onPictureSaveListener != null) {
			if (file != null) {
				onPictureSaveListener.onCaptureResult(file);
			} else {
				onPictureSaveListener.onCaptureResult(null);
			}
		}
	}

	@Override
	protected String doInBackground(Bitmap... params) {
		if (dir != null){
			return saveBitmap(params[0]);
		} else {
			return null;
		}
	}

    private String saveBitmap(Bitmap bm) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Pictures go into a "jpg" subfolder of dir as saveName.jpg, overwriting an existing file.
		final File JPGRoot = new File(dir.getAbsolutePath()+"/jpg");
		if (!JPGRoot.exists()) {
			JPGRoot.mkdirs();
		}
		File file = new File(JPGRoot, mSaveName+".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90. The bitmap is recycled only after a successful write; on failure it
			// is left to the caller.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			bm.recycle();
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any IO or compression error yields null, which the listener receives.
			e.printStackTrace();
		}
		return null;
	}
}
