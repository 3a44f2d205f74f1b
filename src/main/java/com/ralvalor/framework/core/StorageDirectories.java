package com.ralvalor.framework.core;

import android.content.Context;

import com.ralvalor.framework.app.AppContextHolder;

import java.io.File;

/**
 * Named folders for the app's own files: under the external files folder, or the internal one
 * when there is no external storage; each is created on first use.
 */
public final class StorageDirectories {

    public static File getDirectory(String name) {
        Context context = AppContextHolder.getContext();
        // getExternalFilesDir gives null when external storage is unavailable; then the internal
        // files folder is the root.
        File root = context.getExternalFilesDir(null);
        File directory = new File(root != null ? root : context.getFilesDir(), name);
        directory.mkdirs();
        return directory;
    }
}
