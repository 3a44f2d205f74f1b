/*
 * Deletes single files and whole directory trees given as path strings, and reports success as a
 * boolean.
 */
package com.ralvalor.mediaconvergence.common.util;

import java.io.File;

public final class FileUtils2 {
    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true, 否则返回false
     */

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false for a missing path or for a directory, and leaves it untouched.
        return file.exists() && file.isFile() && file.delete() ;

    }
    /**
     * 删除目录及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true, 否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = true;
        if (!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }
        File file = new File(filePath);
        // Returns false for a missing path or for a plain file.
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = file.listFiles();
        int len = files.length;
        for (int i = 0; i < len; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                // Stops at the first failed child, which leaves later entries in place and the
                // directory itself undeleted.
                if (!flag)
                    break;

            } else if (files[i].isDirectory()) { // 删除子目录

                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }

        }

        if (!flag) {

            return false;
        }
        // 删除当前目录
        return file.delete();
    }
}
