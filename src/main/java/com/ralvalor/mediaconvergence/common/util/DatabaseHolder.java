/*
 * Opens one ObjectBox store named basic under an objectbox folder in the app's files directory
 * when the class is first loaded, so the app context has to be available by then.
 */
package com.ralvalor.mediaconvergence.common.util;

import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.mediaconvergence.bean.MyObjectBox;

import io.objectbox.BoxStore;

import java.io.File;

public final class DatabaseHolder {
    private static final BoxStore database = MyObjectBox.builder()
            .baseDirectory(new File(AppContextHolder.getContext().getFilesDir(), "objectbox"))
            .name("basic")
            .build();
    public static BoxStore getDatabase() {
        return database;
    }
}
