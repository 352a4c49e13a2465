package com.mx.oblenex.player.free.e0;

import com.mx.oblenex.player.free.model.MediaFile;

import java.util.ArrayList;

/**
 * A folder of videos: its name, its path and the videos in it.
 */
public class FolderInfo {
    private String name;
    private String path;
    private ArrayList<MediaFile> videos = new ArrayList<>();

    public FolderInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** Never null: an empty list until videos are added or set. */
    public ArrayList<MediaFile> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<MediaFile> videos) {
        this.videos = videos == null ? new ArrayList<>() : videos;
    }
}
