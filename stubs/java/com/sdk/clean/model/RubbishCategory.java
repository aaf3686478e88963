/*
 * Stand-in for com.sdk.clean.model.RubbishCategory of the junk-clean engine (not served here): one
 * kind of junk found by CleanMaster's scan, with its files, their total size and whether it is
 * selected for cleaning.
 */
package com.sdk.clean.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RubbishCategory {

    private final String name;
    private final List<File> files = new ArrayList<>();
    private long size;
    private volatile boolean selected = true;

    public RubbishCategory(String name) {
        this.name = name;
    }

    public void add(File file) {
        files.add(file);
        size += file.isFile() ? file.length() : 0;
    }

    public List<File> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
