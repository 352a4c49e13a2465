package com.mx.oblenex.player.free.model;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One video of the media store: path, title, duration in ms, size in bytes, date added in seconds,
 * resolution and whether it is selected in a list.
 */
public class MediaFile {
    private String path;
    private String title;
    private long duration;
    private long size;
    private long dateAdded;
    private String resolution;
    private boolean selected;

    public MediaFile() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The file name of the path, extension included. */
    public String getName() {
        return path == null ? "" : new File(path).getName();
    }

    /** The duration as text: m:ss, or h:mm:ss from one hour on. */
    public String getDuration() {
        long seconds = duration / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public long getDurationValue() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The size as text, in B, KB, MB or GB. */
    public String getFileSize() {
        if (size < 1024)
            return size + " B";
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The date the file was added, as a medium date. */
    public String getDateAdded() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(dateAdded * 1000));
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
