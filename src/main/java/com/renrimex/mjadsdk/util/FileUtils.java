/*
 * File helpers for the SDK: a recursive delete of a directory's contents and a string read that
 * never returns null.
 */
package com.renrimex.mjadsdk.util;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

public class FileUtils {

    /**
     * 删除目录下的全部文件
     */
    public static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first because File.delete cannot remove a non-empty
            // directory; the directory passed in is itself kept.
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            file.delete();
        }
    }

    /**
     * 读取失败时返回 ""
     */
    public static String readStrFromFile(File file) {
        String str = FileIOUtils.readFile2String(file);
        return str == null ? "" : str;
    }
}
