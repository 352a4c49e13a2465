/*
 * Tests the player screen against PlayerManager's shared singleton and a VideoService bound fresh
 * for each test, using short clips copied into the app's files folder. open follows the app's play
 * path: it fills the playlist and current item, starts playback in the service, builds
 * PlayVideoActivity and reports it shown. It then waits until ExoPlayer is ready and the title is
 * on the toolbar; each test calls it before touching views. Gestures go as raw motion events to
 * the control view, buttons through performClick, and notification actions by replaying their
 * saved intents into the service. Results are read back from the player, window, audio manager,
 * dialogs and recorded intents.
 */
package com.mx.oblenex.player.free;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mx.oblenex.player.free.model.MediaFile;
import com.mx.oblenex.player.free.videoService.VideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The player screen on two 3 s clips, driven through its views and VideoService. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    /**
     * The same instance the app uses, so the activity and service read the playlist and current
     * item that are set here.
     */
    private final PlayerManager pm = PlayerManager.getInstance();
    private final File dir = new File(TestMedia.app().getFilesDir(), "videos");
    private VideoService service;
    private ActivityController<PlayVideoActivity> controller;
    private PlayVideoActivity act;

    @Before
    public void setUp() {
        TestMedia.reset();
        service = TestMedia.bindVideoService();
        // Links the manager to this test's service before any playback starts.
        pm.service = service;
    }

    /**
     * The title is the file name without ".mp4"; the resolution is fixed at "160x120", which the
     * info dialog test expects back.
     */
    private MediaFile media(File file, long duration) {
        MediaFile m = new MediaFile();
        m.setPath(file.getAbsolutePath());
        m.setTitle(file.getName().replace(".mp4", ""));
        m.setDuration(duration);
        m.setSize(file.length());
        m.setResolution("160x120");
        return m;
    }

    /** Plays the files as VideoListFragment.playSelected does; waits for the title. */
    private void open(MediaFile... files) {
        pm.playlist = new ArrayList<>(Arrays.asList(files));
        pm.currentItem = files[0];
        // Playback starts in the service from the manager's resumePosition before the activity
        // exists; state 3 in the wait below is ExoPlayer's STATE_READY.
        service.startPlayback(pm.resumePosition, false);
        controller = Robolectric.buildActivity(PlayVideoActivity.class).setup();
        act = controller.get();
        service.onPlayerShown();
        assertTrue(TestMedia.idleUntil(() -> pm.getExoPlayer().getPlaybackState() == 3
                && files[0].getTitle().equals(act.getSupportActionBar().getTitle()), 10000));
    }

    private void openTwo() throws Exception {
        // Two clips of 3000 ms each, a then b, so a plays first.
        open(media(TestMedia.copyClip(dir, "a.mp4"), 3000), media(TestMedia.copyClip(dir, "b.mp4"), 3000));
    }

    private <T extends View> T view(int id) {
        return act.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private float brightness() {
        return act.getWindow().getAttributes().screenBrightness;
    }

    private long pos() {
        return pm.getExoPlayer().getCurrentPosition();
    }

    /** Down at (x0, y0), a tenth of the way, then to (x1, y1) and up. */
    private void swipe(float x0, float y0, float x1, float y1) {
        View v = view(R.id.player_control_view);
        // Four points: start, a tenth of the way, end, then end again for the up event; e.g.
        // swipe(50, 250, 250, 250) goes through x 50, 70, 250, 250 at y 250.
        float[] xs = {x0, x0 + (x1 - x0) / 10, x1, x1}, ys = {y0, y0 + (y1 - y0) / 10, y1, y1};
        int[] actions = {0, 2, 2, 1}; // down, move, move, up
        for (int i = 0; i < 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], xs[i], ys[i], 0));
    }

    /** The play/pause icon's centre: empty between the bars (playing). */
    private int iconCentre() {
        Drawable d = ((FloatingActionButton) view(R.id.btnPlayPause)).getDrawable();
        // Draws at a fixed 40x40 so the pixel at (20, 20) is the icon's centre; 0 is fully
        // transparent ARGB.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensWithTitleAndDurationAndPlayPauses() throws Exception {
        // Native graphics are only safe on the main thread: no thumbnail decodes on Glide's threads.
        Glide.with(TestMedia.app()).pauseRequests();
        openTwo();
        // The time bar keeps its duration in a private field that is read by reflection; it must
        // be within 200 of the clip's 3000.
        Field duration = DefaultTimeBar.class.getDeclaredField("duration");
        duration.setAccessible(true);
        long d = (long) duration.get(view(R.id.previewTimebar));
        assertEquals(3000, d, 200);
        // The centre is transparent while playing, painted once paused, and transparent again
        // after resuming.
        assertEquals(0, iconCentre());
        click(R.id.btnPlayPause);
        assertFalse(pm.isPlaying());
        assertNotEquals(0, iconCentre());
        click(R.id.btnPlayPause);
        assertTrue(pm.isPlaying());
        assertEquals(0, iconCentre());
    }

    @Test
    public void tenSecondSkipsAndHorizontalSwipesSeek() throws Exception {
        File clip = new File(dir, "long.mp4");
        dir.mkdirs();
        Files.copy(getClass().getResourceAsStream("/media/clip10.mp4"), clip.toPath());
        // A 10000 ms clip, paused and set to 2000 so the position stays fixed between steps.
        open(media(clip, 10000));
        pm.pausePlayback();
        pm.getExoPlayer().seekTo(2000);
        // A forward skip of 10 s would pass the 10000 end, so the position stays at 2000; the back
        // skip from 2000 is clamped at 0.
        click(R.id.btn_skip_next_10s);
        assertEquals(2000, pos());
        click(R.id.btn_skip_pre_10s);
        assertEquals(0, pos());
        // A left-to-right swipe of 200 pixels seeks forward to 7000; right-to-left seeks back,
        // stopping at 0, and a further back swipe at 0 leaves it there.
        swipe(50, 250, 250, 250);
        assertEquals(7000, pos());
        swipe(250, 250, 50, 250);
        assertEquals(0, pos());
        swipe(250, 250, 50, 250);
        assertEquals(0, pos());
    }

    @Test
    public void swipesAndBarsSetBrightnessAndVolume() throws Exception {
        openTwo();
        AudioManager audio = act.getSystemService(AudioManager.class);
        // Volume starts at 2 so the upward swipe can be seen to raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // The left side of the controls sets brightness: upward raises it above 0.3, and a long
        // downward swipe bottoms it at 0.01, not 0; the right side (x 250) sets music volume the
        // same way, down to 0.
        swipe(50, 250, 50, 150);
        assertTrue(brightness() > 0.3f);
        swipe(50, 150, 50, 460);
        assertEquals(0.01f, brightness(), 1e-6);
        swipe(250, 250, 250, 150);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
        swipe(250, 100, 250, 460);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The centre volume label is hidden again once the gesture ends.
        assertEquals(View.GONE, view(R.id.tv_vol_centerText).getVisibility());

        click(R.id.btnBrightness);
        SeekBar bar = view(R.id.seekBar_brightness);
        // The listener is called directly, as a user drag would call it; brightness progress 40
        // maps to 0.4, and volume progress 5 maps to stream volume 5.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        assertEquals(0.4f, brightness(), 1e-6);
        click(R.id.btnVolumes);
        // Opening the volume bar hides the brightness region.
        assertEquals(View.GONE, view(R.id.region_brightness).getVisibility());
        bar = view(R.id.seekBar_volume);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5, true);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void controlsHideAfter3sAndStayHiddenWhileLocked() throws Exception {
        openTwo();
        PlayerControlView controls = view(R.id.player_control_view);
        // Tapping the container shows the controls; they must hide by themselves no sooner than
        // 3000 ms of wall time later, taking the toolbar with them.
        click(R.id.layout_all_control_container);
        long shown = System.currentTimeMillis();
        assertTrue(TestMedia.idleUntil(() -> !controls.isVisible(), 10000));
        assertTrue(System.currentTimeMillis() - shown >= 3000);
        assertEquals(View.GONE, view(R.id.toolbar).getVisibility());

        click(R.id.layout_all_control_container);
        // While locked, a tap leaves the controls hidden and shows only the unlock button, which
        // brings them back and hides itself.
        click(R.id.btnLock);
        click(R.id.layout_all_control_container);
        assertFalse(controls.isVisible());
        assertEquals(View.VISIBLE, view(R.id.btnEnableAllControl).getVisibility());
        click(R.id.btnEnableAllControl);
        assertTrue(controls.isVisible());
        assertEquals(View.GONE, view(R.id.btnEnableAllControl).getVisibility());
    }

    @Test
    public void nextPreviousAndThePlayingList() throws Exception {
        open(media(TestMedia.copyClip(dir, "a.mp4"), 3000), media(TestMedia.copyClip(dir, "b.mp4"), 3000),
                media(TestMedia.copyClip(dir, "c.mp4"), 3000));
        MediaFile a = pm.playlist.get(0), b = pm.playlist.get(1), c = pm.playlist.get(2);
        // Next and previous move currentItem along the playlist; assertSame checks the very same
        // MediaFile objects.
        click(R.id.btn_skip_next);
        assertSame(b, pm.currentItem);
        assertTrue(TestMedia.idleUntil(() -> "b".equals(act.getSupportActionBar().getTitle()), 10000));
        click(R.id.btn_skip_pre);
        assertSame(a, pm.currentItem);

        shadowOf(act).clickMenuItem(R.id.action_menu);
        RecyclerView list = view(R.id.recyclerView_playlist);
        // Waits for the playlist panel to lay out all three rows before tapping one.
        TestMedia.idleUntil(() -> list.getChildCount() == 3, 5000);
        // Seeking first shows that choosing another item starts it at 0, not at the old position.
        pm.getExoPlayer().seekTo(1500);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertSame(b, pm.currentItem);
        assertEquals(0, pos());
        // Removing b, the playing item, drops it from both the panel and pm.playlist, leaving a
        // and c in their order.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_remove_to_playingList).performClick();
        // The list is laid out again after the tap: its rows are the rest, in their order.
        assertTrue(TestMedia.idleUntil(() -> list.getChildCount() == 2 && !list.isAnimating(), 5000));
        for (int i = 0; i < 2; i++)
            assertEquals(i == 0 ? "a" : "c", ((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.txtVideoTitle)).getText().toString());
        assertEquals(Arrays.asList(a, c), pm.playlist);
    }

    @Test
    public void repeatResizeAndRotationCycle() throws Exception {
        openTwo();
        // Four taps cycle the label and ExoPlayer's repeat mode, where 0 is REPEAT_MODE_OFF, 1 is
        // ONE and 2 is ALL, so SHUFFLE keeps repeat off.
        String[] icons = {"SHUFFLE", "REPEAT", "REPEAT_ONCE", "REPEAT_OFF"};
        int[] modes = {0, 2, 1, 0};
        for (int i = 0; i < 4; i++) {
            click(R.id.btn_repeatMode);
            assertEquals(icons[i], text(R.id.btn_repeatMode));
            assertEquals(modes[i], pm.getExoPlayer().getRepeatMode());
        }
        // Five taps walk the PlayerView resize modes 1, 2, 3, 4 and back to 0.
        for (int i = 1; i <= 5; i++) {
            click(R.id.btnResize);
            assertEquals(i % 5, ((PlayerView) view(R.id.player_view)).getResizeMode());
        }
        // The screen opens in sensor landscape; two rotation taps reach portrait, and the activity
        // rebuilt after destroy also asks for portrait, so the choice outlives the activity.
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
        click(R.id.btn_btnRotation);
        click(R.id.btn_btnRotation);
        assertEquals("PHONE_ROTATE_PORTRAIT", text(R.id.btn_btnRotation));
        controller.pause().stop().destroy();
        open(pm.playlist.get(0));
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, act.getRequestedOrientation());
    }

    @Test
    public void shareOffersTheFileAndInfoShowsItsDetails() throws Exception {
        openTwo();
        shadowOf(act).clickMenuItem(R.id.action_share);
        // The chooser wraps an ACTION_SEND intent that carries the current file as a single
        // stream.
        Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(act).clickMenuItem(R.id.action_info);
        MediaFile a = pm.currentItem;
        // The expected dialog values include duration 3000 shown as "0:03", format "MP4" and the
        // "160x120" given in media.
        String[] expected = {a.getPath(), "MP4", "0:03", a.getFileSize(), a.getDateAdded(), "160x120"};
        int[] ids = {R.id.txtLocation_value, R.id.txtFormat_value, R.id.txtDuration_value,
                R.id.txtFileSize_value, R.id.txtDateAdded_value, R.id.txResolution_value};
        for (int i = 0; i < ids.length; i++)
            assertEquals(expected[i], ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(ids[i])).getText().toString());
    }

    @Test
    public void popupAsksForOverlayPermissionThenTakesOver() throws Exception {
        openTwo();
        // With overlays denied, the popup button starts a settings intent for a result and keeps
        // the screen open.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.btn_popup);
        Intent ask = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertFalse(act.isFinishing());

        // Seeking before the result lets the test check that the popup resumes near 1200 (within
        // 500) after the screen finishes and is destroyed.
        pm.getExoPlayer().seekTo(1200);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(act).receiveResult(ask, 0, null);
        assertTrue(act.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(TestMedia.popup(service) != null && pm.isPlaying());
        assertEquals(1200, pos(), 500);

        shadowOf(TestMedia.app()).clearNextStartedActivities();
        // Tapping the popup reopens the full player and removes the popup.
        TestMedia.popup(service).performClick();
        Intent full = shadowOf(TestMedia.app()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), full.getComponent().getClassName());
        assertNull(TestMedia.popup(service));

        // A popup shown straight from the service and then closed is removed and leaves playback
        // paused.
        service.showPopupPlayer(0, true);
        TestMedia.popup(service).findViewById(R.id.btn_popup_close).performClick();
        assertNull(TestMedia.popup(service));
        assertFalse(pm.isPlaying());
    }

    @Test
    public void leavingPausesUnlessBackgroundAudioIsOn() throws Exception {
        openTwo();
        // Stopping the screen pauses playback unless background audio was turned on first.
        controller.pause().stop();
        assertFalse(pm.isPlaying());
        controller.restart().resume();
        click(R.id.btn_bgAudio);
        assertTrue(pm.isPlaying());
        controller.pause().stop();
        assertTrue(pm.isPlaying());
    }

    /** Delivers the action's intent as the system does; gives the title shown then. */
    private String send(Notification.Action action) {
        // Replays the PendingIntent's saved intent into onStartCommand; the returned title is the
        // item that the last foreground notification shows after the action.
        service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 2);
        return shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void notificationActionsToggleAndSkip() throws Exception {
        openTwo();
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        // The service's notification has id 1; by the asserts below, action 0 goes back, action 1
        // toggles play and pause, and action 2 goes forward.
        Notification.Action[] actions = shadowOf(nm).getNotification(1).actions;
        pm.getExoPlayer().seekTo(1000);
        // Pausing through the notification keeps a and stores position 1000 in resumePosition.
        assertEquals("a", send(actions[1]));
        assertFalse(pm.isPlaying());
        assertEquals(1000, pm.resumePosition);
        assertEquals("b", send(actions[2]));
        assertTrue(pm.isPlaying());
        // At the last item, next stays on b; at the first, previous stays on a.
        assertEquals("b", send(actions[2]));
        assertEquals("a", send(actions[0]));
        assertEquals("a", send(actions[0]));
    }
}
