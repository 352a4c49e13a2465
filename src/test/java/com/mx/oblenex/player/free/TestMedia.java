package com.mx.oblenex.player.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.mx.oblenex.player.free.videoService.VideoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

/**
 * Test helper: the media store stand-in, test videos in it, VideoService bound as the host binds
 * it, its popup window, a main looper whose clock moves, and a PlayerManager reset between tests.
 */
public final class TestMedia {

    private TestMedia() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the process-wide state that a previous test left, and registers the media store. */
    public static void reset() {
        PlayerManager manager = PlayerManager.getInstance();
        manager.service = null;
        manager.currentItem = null;
        manager.currentFolder = null;
        manager.shuffle = false;
        manager.resumePosition = 0;
        manager.playWhenReady = true;
        manager.fullscreen = false;
        manager.pendingStart = false;
        manager.playlist = new ArrayList<>();
        manager.queue = new ArrayList<>();
        manager.scrubbing = false;
        BaseActivity.serviceIntent = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Copies the 3 s test clip (160x120) to dir/name. */
    public static File copyClip(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = TestMedia.class.getResourceAsStream("/media/clip.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Adds the media store row of a file: path, title, size and date from the file. */
    public static void addRow(File file, long durationMs, String resolution) {
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Copies the clip to dir/name and adds its row with the given duration. */
    public static File addVideo(File dir, String name, long durationMs) throws Exception {
        File file = copyClip(dir, name);
        addRow(file, durationMs, "160x120");
        return file;
    }

    /**
     * Creates VideoService and registers its binder, so that BaseActivity's bindService reaches
     * it (Robolectric only records startService and bindService).
     */
    public static VideoService bindVideoService() {
        VideoService service = Robolectric.setupService(VideoService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), VideoService.class), service.onBind(null));
        return service;
    }

    /** The popup's window among the windows shown, or null. */
    public static View popup(VideoService service) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews())
            if (v.findViewById(R.id.popup_player_view) != null) return v;
        return null;
    }

    /** Moves the main looper's clock in small steps until the condition holds or time runs out. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
