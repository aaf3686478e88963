/*
 * Stand-in for com.sdk.clean.CleanMaster, the junk-clean engine (not served here). It does the
 * work on this device's files: scan() finds junk by category (the app's cache dirs, *.log and *.tmp
 * files, thumbnail caches and obsolete *.apk files under external storage, empty folders) and keeps
 * it as the cached category list; clean() deletes the files of the selected categories.
 */
package com.sdk.clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.pm.PackageInfoCompat;

import com.sdk.clean.model.RubbishCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CleanMaster {

    private static final int MAX_DEPTH = 12;
    private static final CleanMaster sInstance = new CleanMaster();

    private final List<RubbishCategory> mRubbishCategoryList = new CopyOnWriteArrayList<>();
    private volatile long mSelectedSize;

    public static CleanMaster getInstance() {
        return sInstance;
    }

    /**
     * The categories found by the last scan, less those cleaned since.
     */
    public List<RubbishCategory> getRubbishCategorylist() {
        return mRubbishCategoryList;
    }

    public long getSelectedSize() {
        return mSelectedSize;
    }

    public void setSelectedSize(long selectedSize) {
        mSelectedSize = selectedSize;
    }

    /**
     * Scans now (blocking: call it off the main thread); the categories with junk replace the
     * cached list.
     */
    public List<RubbishCategory> scan(Context context) {
        RubbishCategory[] categories = {new RubbishCategory("缓存垃圾"), new RubbishCategory("日志文件"),
                new RubbishCategory("临时文件"), new RubbishCategory("缩略图缓存"),
                new RubbishCategory("过期安装包"), new RubbishCategory("空文件夹")};
        Set<File> cacheDirs = new HashSet<>();
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            if (dir != null) {
                cacheDirs.add(dir);
                addFiles(categories[0], dir, 0);
            }
        }
        walk(context, Environment.getExternalStorageDirectory(), 0, false, cacheDirs, categories);
        List<RubbishCategory> found = new ArrayList<>();
        for (RubbishCategory category : categories) {
            if (!category.getFiles().isEmpty()) {
                found.add(category);
            }
        }
        mRubbishCategoryList.clear();
        mRubbishCategoryList.addAll(found);
        return mRubbishCategoryList;
    }

    /**
     * Deletes the files of the selected categories and drops those categories from the cached list.
     */
    public void clean() {
        for (RubbishCategory category : mRubbishCategoryList) {
            if (category.isSelected()) {
                for (File file : category.getFiles()) {
                    // A folder is only deleted while still empty.
                    file.delete();
                }
                mRubbishCategoryList.remove(category);
            }
        }
    }

    private static void addFiles(RubbishCategory category, File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(category, child, depth + 1);
            } else {
                category.add(child);
            }
        }
    }

    private static void walk(Context context, File dir, int depth, boolean thumbnails, Set<File> skip,
                             RubbishCategory[] categories) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Folders right under the storage root (DCIM, Download ...) are kept even when empty.
        if (children.length == 0 && depth > 1) {
            categories[5].add(dir);
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (child.isDirectory()) {
                if (!skip.contains(child) && depth < MAX_DEPTH) {
                    walk(context, child, depth + 1, thumbnails || name.equals(".thumbnails"), skip, categories);
                }
            } else if (thumbnails) {
                categories[3].add(child);
            } else if (name.endsWith(".log")) {
                categories[1].add(child);
            } else if (name.endsWith(".tmp")) {
                categories[2].add(child);
            } else if (name.endsWith(".apk") && isObsoleteApk(context, child)) {
                categories[4].add(child);
            }
        }
    }

    /**
     * An apk is obsolete when it can't be read or its app is installed in the same or a newer version.
     */
    private static boolean isObsoleteApk(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = null;
        try {
            archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        } catch (RuntimeException ignored) {
            // unreadable, as below
        }
        if (archive == null) {
            return true;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            return PackageInfoCompat.getLongVersionCode(installed) >= PackageInfoCompat.getLongVersionCode(archive);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
