package com.mx.oblenex.player.free.i0;

import com.mx.oblenex.player.free.model.MediaFile;

import java.util.ArrayList;

/**
 * Receives, on the main thread, the result of VideoLoader.load: the videos or the failure.
 */
public interface VideoLoadCallback {
    void onLoaded(ArrayList<MediaFile> videos);

    void onError(Exception ex);
}
