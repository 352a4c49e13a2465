/*
 * Runs the app end to end under Robolectric from a plain main method. main stores the folder
 * argument as the "videos" system property and runs this class's single test through JUnit. start
 * fills the media rows from the folder's video files, each probed with ExoPlayer for duration and
 * resolution. It then grants storage access, binds the video service and follows the splash screen
 * to the main activity that it launches. Once the list has rows, it lays the window out at
 * 720x1280, prints each laid-out row's visible texts and writes the drawn window to a PNG.
 */
package com.mx.oblenex.player.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.mx.oblenex.player.free.kxUtil.AppUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: runs the app under Robolectric, its host here, as a user starts it from the launcher,
 * with the videos of the folder given on the command line in the media store. Prints what the main
 * screen lists and saves a screenshot of it as target/main-screen.png.
 * Run with: bash scripts/start.sh FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Compared against the lower-cased extension, so "Clip.MP4" matches through "mp4"; files with
     * any other extension are skipped.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "mkv", "webm", "3gp", "mov", "avi");

    public static void main(String[] args) {
        // The folder reaches the test through a system property because JUnitCore builds the test
        // instance itself; with no argument the working directory is scanned.
        System.setProperty("videos", args.length > 0 ? args[0] : ".");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // Exit status is 0 only when the test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TestMedia.reset();
        // Native graphics are only safe on the main thread: Glide's decode threads stay idle (the
        // rows' thumbnails stay blank, as video frames can't be decoded here anyway).
        Glide.with(TestMedia.app()).pauseRequests();
        // Sorting makes rows go in by file name, e.g. a.mp4 before b.mp4; directories and
        // non-video files are then filtered out in the loop.
        File[] files = new File(System.getProperty("videos")).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && VIDEO_EXTENSIONS.contains(AppUtil.getExtension(file.getPath()).toLowerCase()))
                addFromFile(file);
        }
        // Granted before the splash screen is built, so the app starts with storage access already
        // in place.
        shadowOf(TestMedia.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.bindVideoService();

        // setup() runs create, start and resume; the splash launches the main screen itself, so
        // the wait polls until that intent is recorded, with a limit of 10000.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TestMedia.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        // Robolectric only records the started intent, so it is replayed into a new FirstActivity
        // as the system would deliver it.
        Intent main = shadowOf(splash).getNextStartedActivity();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, main).setup().get();
        View decor = first.getWindow().getDecorView();
        // Waits for the adapter to report items; rowCount gives 0 while no list or adapter exists
        // yet.
        TestMedia.idleUntil(() -> rowCount(decor) > 0, 10000);

        // Exact specs fix the window at 720x1280, the same size as the bitmap below, so the
        // screenshot covers the whole layout.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        RecyclerView list = findList(decor);
        // getChildCount counts only rows laid out within the 1280-pixel height, so a large folder
        // prints fewer rows than the adapter holds.
        System.out.println("Main screen lists " + list.getChildCount() + " videos:");
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            System.out.println("  " + String.join(" | ", texts));
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File shot = new File("target/main-screen.png");
        // Creates target/ if it is absent; try-with-resources closes the stream even if compress
        // throws.
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }

    /** Adds a file's row, with the duration and resolution that preparing it with ExoPlayer gives. */
    private static void addFromFile(File file) {
        // Each file gets a fresh player that is released below, so no decoder state carries from
        // one file to the next.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(TestMedia.app()).build();
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
        player.prepare();
        // Stops waiting on an error too, so an undecodable file still gets a row, with duration 0
        // and an empty resolution.
        TestMedia.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY
                || player.getPlayerError() != null, 10000);
        long duration = player.getDuration() == C.TIME_UNSET ? 0 : player.getDuration();
        String resolution = "";
        TrackGroupArray groups = player.getCurrentTrackGroups();
        // The last group whose first format has a positive width wins, so audio groups without a
        // width are skipped; e.g. a 1280x720 video track gives "1280x720".
        for (int i = 0; i < groups.length; i++) {
            Format format = groups.get(i).getFormat(0);
            if (format.width > 0)
                resolution = format.width + "x" + format.height;
        }
        player.release();
        TestMedia.addRow(file, duration, resolution);
    }

    /**
     * Depth-first in child order: returns the first RecyclerView met, or null when the tree has
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView)
            return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static int rowCount(View decor) {
        RecyclerView list = findList(decor);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Pre-order walk that adds each TextView whose own visibility is VISIBLE; a parent's
     * visibility is not checked, so text inside a hidden container is still collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
