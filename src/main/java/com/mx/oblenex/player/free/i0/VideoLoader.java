package com.mx.oblenex.player.free.i0;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.mx.oblenex.player.free.model.MediaFile;

import java.util.ArrayList;

/**
 * Reads every video of the media store into MediaFiles. The query runs on a background thread;
 * the result, or the failure, is handed to the callback on the main thread.
 */
public class VideoLoader {
    private static final String[] COLUMNS = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.RESOLUTION
    };

    private final Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    public void load(final VideoLoadCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final ArrayList<MediaFile> videos = query();
                mainHandler.post(() -> callback.onLoaded(videos));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(e));
            }
        }).start();
    }

    /** The videos in the media store's order; a query that gives no cursor throws. */
    private ArrayList<MediaFile> query() throws Exception {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, null);
        if (cursor == null)
            throw new Exception("The media store gave no cursor");
        ArrayList<MediaFile> videos = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                MediaFile video = new MediaFile();
                video.setPath(cursor.getString(0));
                video.setTitle(cursor.getString(1));
                video.setDuration(cursor.getLong(2));
                video.setSize(cursor.getLong(3));
                video.setDateAdded(cursor.getLong(4));
                video.setResolution(cursor.getString(5));
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
