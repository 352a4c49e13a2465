/*
 * One process-wide object holds the playback state shared by the screens, the service and
 * PlayerController: the bound service, current item and folder, lists, and the resume position and
 * flags. Each command forwards to the service and does nothing while service is null; queries
 * return -1, false or null then.
 */
package com.mx.oblenex.player.free;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.mx.oblenex.player.free.e0.FolderInfo;
import com.mx.oblenex.player.free.model.MediaFile;
import com.mx.oblenex.player.free.videoService.VideoService;

import java.util.ArrayList;

public class PlayerManager {
    /**
     * Created once when the class loads, so every getInstance call returns this object.
     */
    private static final PlayerManager instance = new PlayerManager();

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Written by BaseActivity when the service connects.
     */
    public VideoService service;
    public MediaFile currentItem;
    public FolderInfo currentFolder;
    public boolean shuffle = false;
    public long resumePosition = 0;
    public boolean playWhenReady = true;

    public boolean fullscreen = false;

    public boolean pendingStart = false;

    public ArrayList<MediaFile> playlist = new ArrayList<>();
    public ArrayList<MediaFile> queue = new ArrayList<>();
    public boolean scrubbing = false;

    public void pausePlayback() {
        if(service == null)
            return;
        service.pause();
    }

    public int getPosition() {
        // -1 marks that no service is connected.
        return service == null ? -1 : service.getPosition();
    }

    public String getCurrentPath()
    {
        // Falls back to a fixed literal when no item is current.
        return currentItem!=null?currentItem.getPath():"77777777777";
    }


    public SimpleExoPlayer getExoPlayer() {
        if(service == null)
            return null;
        return service.getPlayer();
    }

    public boolean isPlaying() {
        if(service == null)
            return false;
        return service.isPlaying();
    }

    public void startPlayback() {
        if(service == null)
            return;
        service.play();
    }

    public void sendTogglePause() {
        if(service == null)
            return;
        // Transport commands go to the service as action strings through handleAction.
        service.handleAction("com.sdcdoe.videoplayer.togglepause");
    }

    public void sendNext() {
        if(service == null)
            return;
        service.handleAction("com.sdcdoe.videoplayer.next");
    }

    public void sendPrevious() {
        if(service == null)
            return;

        service.handleAction("com.sdcdoe.videoplayer.previous");
    }
}
