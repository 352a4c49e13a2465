/*
 * A full-screen video player screen that drives the ExoPlayer held by the shared PlayerManager
 * singleton and lets touch gestures change window brightness, stream volume and playback position.
 * onCreate sets up the toolbar, then initPlayerViews binds the control and player views, then
 * initButtons wires every button and starts a Runnable that reposts itself every 500 ms on
 * allControlContainer. On each tick that Runnable hides the controls after 3 s without
 * interaction, follows play/pause changes, updates the preview time bar and scrolls the playlist
 * to the playing item. The state shared across these paths is lastInteractionTime, which
 * recordInteraction refreshes, and the locked flag, which showControls and hideControls check. The
 * popup button asks for overlay permission, then hands playback to the popup service and finishes
 * with skipPauseOnStop set so that onStop does not pause.
 */
package com.mx.oblenex.player.free;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.previewseekbar.PreviewView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mx.oblenex.player.free.d0.PlayingListAdapter;
import com.mx.oblenex.player.free.customizeUI.PlayPauseDrawable;
import com.mx.oblenex.player.free.customizeUI.WrapContentLinearLayoutManager;
import com.mx.oblenex.player.free.kxUtil.AppPrefs;
import com.mx.oblenex.player.free.kxUtil.AppUtil;
import com.mx.oblenex.player.free.model.MediaFile;

import java.text.MessageFormat;
import java.util.Calendar;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Receives touch events from the control view through onTouch and preview-change callbacks from
 * the preview time bar; the three preview callbacks have empty bodies, so only the preview loader
 * set in initButtons produces thumbnails.
 */
public class PlayVideoActivity extends AppCompatActivity implements PreviewView.OnPreviewChangeListener, View.OnTouchListener {

    /**
     * The polling loop compares this to playerManager.currentItem by reference, not by content;
     * starting with a fresh object makes the first ready tick count as a new item and load the
     * duration.
     */
    private MediaFile lastVideo = new MediaFile();
    /**
     * Chosen to differ from ordinary playlist positions, so the first comparison with
     * playerManager.getPosition() counts as a change and triggers the initial scroll.
     */
    private int lastPlaylistIndex = -999;
    /**
     * Created in initButtons; onResume posts it and onPause removes it from allControlContainer's
     * queue.
     */
    Runnable updateRunnable;
    PlayerManager playerManager = PlayerManager.getInstance();
    PlayerControlView controlView;
    private PlayerView playerView;
    private AudioManager audioManager;
    private Display display;
    private int screenWidth;
    private Point screenSize = null;
    private float screenHeight;
    /**
     * Wall-clock milliseconds at ACTION_DOWN; ACTION_UP subtracts it to tell a short tap (under
     * 150 ms) from a longer press.
     */
    private long touchDownTime;
    /**
     * Measured on the elapsedRealtime clock, so it is compared only with other elapsedRealtime
     * values, never with touchDownTime.
     */
    private long lastTapTime = 0L;
    private float startX;
    private float startY;
    RelativeLayout volumeRegion;
    private LinearLayout volumeContainer;
    private ImageView volumeCenterImage;
    private TextView volumeCenterText;
    private LinearLayout volumeCenterContainer;
    private ProgressBar volumeProgress;
    private float upX;
    private float upY;
    /**
     * Brightness at the start of a drag on the 0 to 255 scale; each move event adds the drag
     * offset to this base rather than to the current value, so adjustments do not compound.
     */
    private float startBrightness;
    private int startVolume;
    /**
     * Chosen at ACTION_DOWN from the half of the screen touched; a vertical drag on the left half
     * changes brightness and on the right half changes volume.
     */
    private boolean leftSideTouch;
    private boolean rightSideTouch;
    /**
     * Once set during a move, these stay set until the next ACTION_DOWN resets them, so a drag
     * that goes past the 80 px start zone keeps adjusting.
     */
    private boolean adjustingVolume;
    private boolean adjustingBrightness;
    private ProgressBar brightnessSlider;
    private LinearLayout brightnessSliderContainer;
    private LinearLayout brightnessCenterLayout;
    RelativeLayout brightnessRegion;
    private TextView brightnessPercText;
    RelativeLayout allControlContainer;
    private ExpandableLayout playlistLayout;
    RelativeLayout skipPre10sLayout;
    RelativeLayout skipNext10sLayout;
    RelativeLayout bottomLayout;
    MaterialIconView volumesButton, brightnessButton;
    /**
     * Mirrors the player's play-when-ready flag as last seen; the polling loop animates the
     * play/pause drawable only when the player's value differs from it.
     */
    private boolean wasPlaying = false;
    PlayingListAdapter playlistAdapter;
    RecyclerView playlistView;
    private Handler hideHandler;
    private ExpandableLayout expandableLayout;
    RelativeLayout titleTopLayout;
    MaterialIconView expandControlButton;
    MaterialIconView repeatModeButton;
    MaterialIconView bgAudioButton;
    MaterialIconView rotationButton;
    MaterialIconView popupButton;
    /**
     * An AspectRatioFrameLayout resize mode; onCreate sets FIT and the resize button steps through
     * the modes.
     */
    int resizeMode;
    MaterialIconView resizeButton;
    MaterialIconView closeListButton;
    MaterialIconView enableControlButton;
    FrameLayout previewFrameLayout;
    ImageView previewImageView;
    RequestOptions previewOptions;
    PreviewTimeBar previewTimeBar;
    SeekBar volumeSeekBar, brightnessSeekBar;
    MaterialIconView skipPreButton;
    MaterialIconView skipNextButton;
    /**
     * Set by recordInteraction; the polling loop hides the controls once more than 3000 ms have
     * passed since this time.
     */
    private long lastInteractionTime;
    MaterialIconView lockButton;
    FloatingActionButton playPauseButton;
    Toolbar toolbar;
    MaterialIconView skipPre10sButton;
    MaterialIconView skipNext10sButton;
    PlayPauseDrawable playPauseDrawable = new PlayPauseDrawable();
    /**
     * While true, hideControls and showControls toggle only the unlock button and leave the player
     * controller hidden.
     */
    boolean locked = false;
    /**
     * Whole-pixel offsets from the touch-down point, rounded up with Math.ceil; onTouch compares
     * their magnitudes to decide whether a drag is vertical.
     */
    private long deltaX;
    private long deltaY;

    /**
     * Without a player the icon is left as it is. Shuffle takes precedence; otherwise repeat mode
     * values 0, 1 and anything else select REPEAT_OFF, REPEAT_ONCE and REPEAT.
     */
    private void updateRepeatIcon() {
        if (playerManager.getExoPlayer() == null)
            return;

        if (playerManager.getExoPlayer().getShuffleModeEnabled()) {
            repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE);
        } else {
            if (playerManager.getExoPlayer().getRepeatMode() == Player.REPEAT_MODE_OFF) repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);
            else if (playerManager.getExoPlayer().getRepeatMode() == Player.REPEAT_MODE_ONE) repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);
            else repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);
        }
    }

    /** Minimum horizontal distance (pixels) for a swipe to count as a seek instead of a tap. */
    private static final int MIN_SWIPE_DISTANCE = 160;
    /**
     * launchPopup sets this just before finish() so the next onStop skips pausing the player now
     * used by the popup; onStop clears it every time.
     */
    boolean skipPauseOnStop = false;
    /**
     * Request code for the overlay-permission settings screen; onActivityResult reacts only to
     * results that carry it.
     */
    int overlayRequestCode = 1;

    /**  setListeners */
    private void initButtons() {
        // Looked up before the player check so it exists even with no player; when the player is
        // null, every other view and listener below stays unassigned and the polling Runnable is
        // never created.
        repeatModeButton = findViewById(R.id.btn_repeatMode);
        if(playerManager.getExoPlayer() == null)
            return;

        updateRepeatIcon();
        // Each tap moves through REPEAT_MODE_ALL, then ONE, then OFF, then shuffle on, then back
        // to ALL with shuffle off; any other repeat value is treated like OFF and turns shuffle
        // on. The icon is set right after each change, not taken from updateRepeatIcon.
        repeatModeButton.setOnClickListener(view -> {
            if (playerManager.getExoPlayer().getShuffleModeEnabled()) {
                playerManager.getExoPlayer().setShuffleModeEnabled(false);
                // Entering shuffle leaves the repeat mode at 0, so leaving shuffle must set 2 explicitly to
                // match the REPEAT icon that updateRepeatIcon would show.
                playerManager.getExoPlayer().setRepeatMode(Player.REPEAT_MODE_ALL);
                repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);
            } else {
                if (playerManager.getExoPlayer().getRepeatMode() == Player.REPEAT_MODE_ALL) {
                    playerManager.getExoPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
                    repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);
                } else if (playerManager.getExoPlayer().getRepeatMode() == Player.REPEAT_MODE_ONE) {
                    playerManager.getExoPlayer().setRepeatMode(Player.REPEAT_MODE_OFF);
                    repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);
                } else {
                    playerManager.getExoPlayer().setShuffleModeEnabled(true);
                    repeatModeButton.setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE);
                }
            }
        });

        bgAudioButton = findViewById(R.id.btn_bgAudio);
        // Green means background audio is enabled and white means disabled; the listener below
        // repaints it after flipping the preference.
        bgAudioButton.setColor(AppPrefs.getInstance(this).isBackgroundAudioEnabled() ? Color.GREEN : Color.WHITE);
        bgAudioButton.setOnClickListener(view -> {
            boolean bgAudio = AppPrefs.getInstance(this).isBackgroundAudioEnabled();
            // The playback action depends on the preference as it was before the flip: turning
            // background audio off pauses playback and turning it on starts playback.
            if (bgAudio) playerManager.pausePlayback();
            else playerManager.startPlayback();

            AppPrefs.getInstance(this).setBackgroundAudioEnabled(!AppPrefs.getInstance(this).isBackgroundAudioEnabled());
            bgAudioButton.setColor(AppPrefs.getInstance(this).isBackgroundAudioEnabled() ? Color.GREEN : Color.WHITE);
        });


        rotationButton = findViewById(R.id.btn_btnRotation);
        rotationButton.setOnClickListener(view -> {
            // Orientation steps from portrait to sensor landscape, then to full sensor, then to
            // sensor portrait; any other requested value, such as unspecified, matches no case and
            // stays as it is.
            int currentOrientation = getRequestedOrientation();
            switch (currentOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
            }
            // updateRotationIcon also stores the requested orientation in AppPrefs, which
            // applyOrientation reads back the next time the screen opens.
            updateRotationIcon(getRequestedOrientation());
        });
        // Restores the orientation saved by updateRotationIcon and sets the matching rotation
        // icon.
        applyOrientation(AppPrefs.getInstance(this).getSavedOrientation());

        brightnessSeekBar = findViewById(R.id.seekBar_brightness);
        // Example: a system brightness of 128 gives 128 * 100 / 255 = 50 after integer division.
        brightnessSeekBar.setMax(100);
        // The system brightness runs from 0 to 255; the bar shows it as a percentage.
        brightnessSeekBar.setProgress(getSystemBrightness() * 100 / 255);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Handles only drags by the user; onTouch also calls setProgress on this bar, and
                // because those calls are not from the user they do not feed back into
                // setBrightness.
                if (b) {
                    recordInteraction();
                    // setBrightness treats i as a percentage and raises values under 5 to 5, so
                    // the window never goes fully dark from this bar.
                    setBrightness(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeSeekBar = findViewById(R.id.seekBar_volume);
        // getMaxVolume returns either -1 after a failure or a value of at least 1; the bar range
        // is the stream's step count, not a percentage.
        if (getMaxVolume() >= -1) {
            volumeSeekBar.setMax(getMaxVolume());
            volumeSeekBar.setProgress(getCurrentVolume());
        }
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags change the stream volume; onTouch also moves this bar from code,
                // and that path does not reach setVolume.
                if (b) {
                    setVolume(i);
                    recordInteraction();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightnessButton = findViewById(R.id.btnBrightness);
        brightnessButton.setOnClickListener(view -> {
            // The brightness and volume regions are shown one at a time; opening one hides the
            // other.
            if (brightnessRegion != null) brightnessRegion.setVisibility(VISIBLE);
            if (volumeRegion != null) volumeRegion.setVisibility(GONE);
            recordInteraction();
        });

        volumesButton = findViewById(R.id.btnVolumes);
        volumesButton.setOnClickListener(view -> {
            if (volumeRegion != null) volumeRegion.setVisibility(VISIBLE);
            if (brightnessRegion != null) brightnessRegion.setVisibility(GONE);
            recordInteraction();
        });


        titleTopLayout = findViewById(R.id.layout_title_top);

        popupButton = findViewById(R.id.btn_popup);
        // Passing true lets requestOverlayPermission open the system settings screen when the
        // permission is missing.
        popupButton.setOnClickListener(view -> requestOverlayPermission(PlayVideoActivity.this, true));

        expandControlButton = findViewById(R.id.btn_btnExpandControl);
        expandControlButton.setOnClickListener(view -> {
            recordInteraction();
            // expandableLayout is assigned a few lines below, but this listener only runs on a
            // later click, by which time the field is set.
            if (expandableLayout != null) expandableLayout.toggle();
        });

        expandableLayout = findViewById(R.id.expandable_layout);
        // The arrow turns in step with the expansion, from 0 degrees when collapsed to 180 when
        // fully open; halfway open gives 0.5 * 180 = 90.
        expandableLayout.setOnExpansionUpdateListener((expansionFraction, state) ->
                expandControlButton.setRotation(expansionFraction * 180));

        volumeRegion = findViewById(R.id.region_volume);
        brightnessRegion = findViewById(R.id.region_brightness);

        enableControlButton = findViewById(R.id.btnEnableAllControl);
        // Unlocks: hides this button, clears locked so the controller can show again, and frees
        // the orientation to follow the sensor.
        enableControlButton.setOnClickListener(view -> {
            enableControlButton.setVisibility(GONE);
            locked = false;
            showControls();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            updateRotationIcon(getRequestedOrientation());
        });

        skipPre10sLayout = findViewById(R.id.layout_skip_pre_10s);
        skipNext10sLayout = findViewById(R.id.layout_skip_next_10s);

        previewFrameLayout = findViewById(R.id.previewFrameLayout);
        previewImageView = findViewById(R.id.preImageView);

        previewTimeBar = findViewById(R.id.previewTimebar);
        // Scrub callbacks refresh the auto-hide timer so the controls stay on screen during a
        // drag; the seek happens only when the drag stops.
        previewTimeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                recordInteraction();
            }

            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                // While scrubbing is true, the polling loop stops overwriting the bar position, so
                // the thumb does not jump back during a drag.
                playerManager.scrubbing = true;
                recordInteraction();
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                // The bar position is set at once so it shows the target before the next polling
                // tick reads the player position.
                playerManager.getExoPlayer().seekTo(position);
                previewTimeBar.setPosition(position);
                recordInteraction();
            }
        });

        // Glide's frame option takes microseconds, so the millisecond position is multiplied by
        // 1000; for example 5000 ms becomes frame 5000000 of the current item's file, loaded at
        // its original size.
        previewTimeBar.setPreviewLoader((currentPosition, max) -> {
            if (previewImageView != null)
                previewOptions = new RequestOptions().frame(currentPosition * 1000);
            Glide.with(PlayVideoActivity.this)
                    .load(playerManager.currentItem.getPath())
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .apply(previewOptions)
                    .into(previewImageView);
        });

        previewTimeBar.addOnPreviewChangeListener(PlayVideoActivity.this);

        bottomLayout = findViewById(R.id.layout_btn_bot);
        playPauseButton = findViewById(R.id.btnPlayPause);
        playPauseButton.setImageDrawable(playPauseDrawable);
        // Sets the initial drawable state from the player before any clicks or polling ticks.
        if (playerManager.getExoPlayer().getPlayWhenReady())
            playPauseDrawable.animateToPlay(true);
        else
            playPauseDrawable.animateToPause(true);

        playPauseButton.setOnClickListener(view -> {
            recordInteraction();
            if (playerManager.getExoPlayer() != null) {
                // wasPlaying receives the state the player will have after the toggle, so the next
                // polling tick finds it equal to the player and does not animate a second time.
                wasPlaying = !playerManager.getExoPlayer().getPlayWhenReady();
                playerManager.sendTogglePause();
                if (!wasPlaying) playPauseDrawable.animateToPause(true);
                else playPauseDrawable.animateToPlay(true);
            }
        });

        resizeButton = findViewById(R.id.btnResize);
        resizeButton.setOnClickListener(view -> {
            recordInteraction();
            // The mode advances one step per tap from FIT to ZOOM; going past ZOOM wraps back to
            // FIT.
            resizeMode++;
            if (resizeMode > AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            playerView.setResizeMode(resizeMode);
        });

        skipPre10sButton = findViewById(R.id.btn_skip_pre_10s);
        skipPre10sButton.setOnClickListener(view -> {
            long currentPos = playerManager.getExoPlayer().getCurrentPosition();
            // Clamped at 0, so at 4000 ms a tap seeks to 0 instead of a negative position.
            long targetPos = currentPos - 10000;
            if (targetPos < 0)
                targetPos = 0;

            playerManager.getExoPlayer().seekTo(targetPos);
        });

        skipNext10sButton = findViewById(R.id.btn_skip_next_10s);
        skipNext10sButton.setOnClickListener(view -> {
            long currentPos = playerManager.getExoPlayer().getCurrentPosition();
            long nextPos = currentPos + 10000;
            // No move happens when currentPos + 10000 is not less than the duration, so a skip near the end
            // does nothing.
            if(nextPos < playerManager.getExoPlayer().getDuration())
                playerManager.getExoPlayer().seekTo(nextPos);
        });

        skipNextButton = findViewById(R.id.btn_skip_next);
        // Track changes go through PlayerManager; the polling loop then sees the new item and
        // updates the title, duration and playlist scroll.
        skipNextButton.setOnClickListener(view -> playerManager.sendNext());

        skipPreButton = findViewById(R.id.btn_skip_pre);
        skipPreButton.setOnClickListener(view -> playerManager.sendPrevious());

        lockButton = findViewById(R.id.btnLock);
        // Locking needs both the control container and the unlock button; without them the tap
        // does nothing.
        lockButton.setOnClickListener(view -> {
            if (allControlContainer == null || enableControlButton == null)
                return;

            locked = true;
            if (controlView != null)
                controlView.hide();

            enableControlButton.setVisibility(VISIBLE);
            // Locking pins the orientation to the sensor variant of the current one, so the device
            // can flip within landscape or within portrait but not switch between them.
            switch (getOrientation()) {
                case Configuration.ORIENTATION_LANDSCAPE: {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                }
                case Configuration.ORIENTATION_PORTRAIT: {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                }
            }
            updateRotationIcon(getRequestedOrientation());
        });

        allControlContainer = findViewById(R.id.layout_all_control_container);
        // One polling tick: checks the auto-hide timeout, syncs play/pause, updates the time bar,
        // and scrolls the playlist when the playing index changes.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // hideControls runs on every tick after the timeout, not once; while locked it
                // also hides the unlock button.
                if (now - lastInteractionTime > 3000) {
                    hideControls();
                }

                // Posting the next tick before the player checks keeps the loop alive even when
                // the playlist check returns early below.
                allControlContainer.postDelayed(this, 500);

                if (playerManager.getExoPlayer() != null) {
                    // Catches play/pause changes not made through the play/pause button, since
                    // that button already sets wasPlaying to the new state.
                    if (playerManager.getExoPlayer().getPlayWhenReady() != wasPlaying) {
                        wasPlaying = playerManager.getExoPlayer().getPlayWhenReady();
                        if (null != getSupportActionBar())
                            getSupportActionBar().setTitle(playerManager.currentItem.getTitle());
                        if (wasPlaying) {
                            playPauseDrawable.animateToPlay(false);
                        } else {
                            playPauseDrawable.animateToPause(false);
                        }
                    }

                    if (previewTimeBar != null) {
                        // A new item gets its duration only once the player reaches STATE_READY;
                        // until then, and on other ticks, the bar follows the current position
                        // unless a scrub is in progress.
                        if (lastVideo != playerManager.currentItem && playerManager.getExoPlayer().getPlaybackState() == Player.STATE_READY) {
                            if (null != getSupportActionBar())
                                getSupportActionBar().setTitle(playerManager.currentItem.getTitle());

                            lastVideo = playerManager.currentItem;
                            previewTimeBar.setDuration(playerManager.getExoPlayer().getDuration());
                        } else if (!playerManager.scrubbing) {
                            previewTimeBar.setPosition(playerManager.getExoPlayer().getCurrentPosition());
                        }
                    }

                    if (lastPlaylistIndex != playerManager.getPosition()) {
                        lastPlaylistIndex = playerManager.getPosition();

                        // lastPlaylistIndex is already updated, so an out-of-range index is not
                        // retried until the position changes again.
                        if (lastPlaylistIndex < 0 || lastPlaylistIndex >= playerManager.playlist.size()) {
                            return;
                        }

                        playlistView.smoothScrollToPosition(lastPlaylistIndex);
                    }
                }
            }
        };
        // The first tick runs 500 ms after setup; onResume and onPause later add and remove it
        // from the same view's queue.
        allControlContainer.postDelayed(updateRunnable, 500);
        // Tapping an empty area of the container brings the controls back and restarts the 3 s
        // timer.
        allControlContainer.setOnClickListener(view -> showControls());

        playlistView = findViewById(R.id.recyclerView_playlist);
        playlistView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        playlistAdapter = new PlayingListAdapter(this);
        playlistView.setAdapter(playlistAdapter);
        // The adapter shows the same playlist list that PlayerManager uses for positions, so
        // playlist indexes match adapter positions.
        playlistAdapter.updateItems(playerManager.playlist);
        // Scrolls once at setup so the playing item is visible before the first polling tick; the
        // polling loop then skips this index because lastPlaylistIndex already matches.
        if (lastPlaylistIndex != playerManager.getPosition()) {
            lastPlaylistIndex = playerManager.getPosition();

            if (lastPlaylistIndex >= 0 && lastPlaylistIndex < playerManager.playlist.size())
                playlistView.smoothScrollToPosition(lastPlaylistIndex);
        }

        playlistLayout = findViewById(R.id.expandable_recyclerView_layout);
        closeListButton = findViewById(R.id.btn_CloseList);
        closeListButton.setOnClickListener(view -> {
            if (playlistLayout != null) playlistLayout.toggle();
        });

        // Applies the margins and skip-button visibility for the starting orientation now that the
        // views exist; onConfigurationChanged reapplies them later.
        adjustLayoutForOrientation(getOrientation());
    }

    /**  reset the timer to auto hide controls */
    private void recordInteraction() {
        lastInteractionTime = System.currentTimeMillis();
    }

    private void stopUpdates() {
    }

    /** Shows the 10s skip buttons and widens the end margins in landscape, hides them and narrows the margins in portrait. */
    private void adjustLayoutForOrientation(int orientation) {
        // in portrait, hide the 10s skip buttons
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (skipPre10sLayout != null) skipPre10sLayout.setVisibility(GONE);
            if (skipNext10sLayout != null) skipNext10sLayout.setVisibility(GONE);

            //marginRight
            if (toolbar != null) ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).setMarginEnd((int) getDensity() * 10);
            if (expandControlButton != null) ((ViewGroup.MarginLayoutParams) expandControlButton.getLayoutParams()).setMarginEnd((int) getDensity() * 10);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (toolbar != null) ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).setMarginEnd((int) getDensity() * 50);
            if (expandControlButton != null) ((ViewGroup.MarginLayoutParams) expandControlButton.getLayoutParams()).setMarginEnd((int) getDensity() * 50);

            if (skipPre10sLayout != null) skipPre10sLayout.setVisibility(VISIBLE);
            if (skipNext10sLayout != null) skipNext10sLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Reads the system setting on its 0 to 255 scale; if the setting is missing, the fallback of
     * 70 is returned.
     */
    private int getSystemBrightness() {
        int screenBrightnessValue = 70;
        try {
            //Get the current system brightness
            screenBrightnessValue = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            //Throws an error if the brightness isn't set.
            e.printStackTrace();
        }

        return screenBrightnessValue;
    }

    /**
     * Takes a percentage from 0 to 100 and sets only this window's brightness, not the system
     * setting; for example, 40 becomes 0.4 and 3 is raised to 5, giving 0.05.
     */
    private void setBrightness(int brightness) {
        int brightnessMax = 100;
        if (brightness <= 5) {
            brightness = 5;
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        //set the brightness of our window.
        layoutParams.screenBrightness = brightness / (float) brightnessMax;

        //apply attribute changes back to our window
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns 0 when no AudioManager is available; otherwise returns the music stream's current
     * step, not a percentage.
     */
    private int getCurrentVolume() {
        int currentVolume = 0;
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            currentVolume = audio.getStreamVolume(
                    AudioManager.STREAM_MUSIC);
        }
        return currentVolume;
    }
    /**
     * First moves the stream one step toward the target, then sets the exact target; flag 0 shows
     * no system volume UI, and any exception from either call is ignored.
     */
    public void setVolume(int newVolume) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int oldVolume = getCurrentVolume();

        if (audio != null) {
            int direction = newVolume >= oldVolume ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            try {
                audio.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        direction,
                        0);
            } catch (Throwable t) {
            }
        }

        if (audio != null) {
            try {
                audio.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        newVolume,
                        0);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Returns -1 if the query throws, otherwise at least 1; a reported maximum of 0 becomes 1.
     */
    private int getMaxVolume() {
        int maxVolume = 0;

        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audio != null) {
            try {
                maxVolume = audio.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC);
            } catch (Throwable t) {
                t.printStackTrace();
                return -1;
            }
        }

        return maxVolume < 1 ? 1 : maxVolume;
    }

    /**
     * Seeks back 7000 ms only when the current position is at least 7000 ms; at 5000 ms nothing
     * happens instead of seeking to 0.
     */
    private void rewind7s() {
        int currentPosition;
        SimpleExoPlayer exoPlayer = playerManager.getExoPlayer();
        currentPosition = (int) exoPlayer.getCurrentPosition() - 7000;
        if (exoPlayer != null && (int) exoPlayer.getCurrentPosition() - 7000 >= 0) {
            playerManager.getExoPlayer().seekTo(currentPosition);
        }
    }

    /**
     * Example: at 58000 ms in a 60000 ms video the target is 65000, which is past the end, so the
     * position does not change.
     */
    private void forward7s() {
        long position;
        SimpleExoPlayer exoPlayer = playerManager.getExoPlayer();
        if (exoPlayer != null) {
            // Moves forward 7000 ms, and only while the target is at or before the duration.
            position = (int) exoPlayer.getCurrentPosition() + 7000;
            if (position <= playerManager.getExoPlayer().getDuration()) {
                playerManager.getExoPlayer().seekTo(position);
            }
        }
    }

    /**
     * screenWidth set here decides the left/right split in onTouch, and updateScreenMetrics sets
     * screenHeight, the divisor for drag distances.
     */
    private void initScreenSize() {
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        updateScreenMetrics();
    }

    private float getDensity() {
        final Resources resources = this.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.density;
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * screenHeight is in pixels; the brightness and volume gestures divide drag distances by it,
     * so a drag the full height of the screen counts the same on any device.
     */
    private void updateScreenMetrics() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    private Point getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**  hide the system UI, which includes the status bar and navigation bar. */
    private void hideSystemUi() {
        // With the immersive flag, the bars stay hidden while the user touches the video and come
        // back only when the user swipes in from a screen edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    /** Show the system bars while keeping the content laid out behind them. */
    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Called by the polling loop on every tick after the timeout, so it must do nothing harmful
     * when the views are already hidden.
     */
    private void hideControls() {
        if (!locked) {
            if (controlView != null) controlView.hide();
            if (volumeRegion != null) volumeRegion.setVisibility(GONE);
            if (brightnessRegion != null) brightnessRegion.setVisibility(GONE);
        } else {
            if (enableControlButton != null) enableControlButton.setVisibility(GONE);
        }
    }

    /** Show the on-screen controls while playing the video. */
    private void showControls() {
        // Restarts the 3000 ms auto-hide timer before showing, so the polling loop does not hide
        // the controls again on its next tick.
        recordInteraction();
        if (!locked) {
            if (controlView != null) controlView.show();
        } else if (enableControlButton != null) {
            enableControlButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes every pending callback and message from hideHandler; when it is null there is
     * nothing to cancel.
     */
    private void cancelPendingHide() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Besides setting the icon, always stores the orientation in AppPrefs, even for a value that
     * matches none of the cases and leaves the icon as it is.
     */
    private void updateRotationIcon(int currentOrientation) {
        if (rotationButton != null) {
            switch (currentOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: {
                    rotationButton.setIcon(MaterialDrawableBuilder.IconValue.PHONE_ROTATE_LANDSCAPE);
                    break;
                }
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT: {
                    rotationButton.setIcon(MaterialDrawableBuilder.IconValue.PHONE_ROTATE_PORTRAIT);
                    break;
                }
                case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR: {
                    rotationButton.setIcon(MaterialDrawableBuilder.IconValue.SCREEN_ROTATION);
                    break;
                }
            }
        }

        AppPrefs.getInstance(PlayVideoActivity.this).setOrientation(currentOrientation);
    }

    /**
     * Sets the orientation and its icon together; through updateRotationIcon this also saves the
     * value again.
     */
    private void applyOrientation(int currentOrientation) {
        setRequestedOrientation(currentOrientation);
        updateRotationIcon(currentOrientation);
    }

    /** setListeners */
    private void initPlayerViews() {
        controlView = findViewById(R.id.player_control_view);
        // Links the toolbar and system bars to the controller: hiding the controller hides the
        // toolbar, system bars and both adjustment regions, and showing it restores the toolbar
        // and bars and restarts the auto-hide timer.
        controlView.addVisibilityListener(i -> {
            if (i == View.GONE) {
                toolbar.setVisibility(GONE);
                hideSystemUi();
                if (volumeRegion != null) volumeRegion.setVisibility(GONE);
                if (brightnessRegion != null) brightnessRegion.setVisibility(GONE);
            }
            if (i == View.VISIBLE) {
                toolbar.setVisibility(VISIBLE);
                recordInteraction();
                showSystemUi();
            }
        });
        // Tapping the visible controller hides it; the visibility listener above then hides the
        // toolbar and system bars.
        controlView.setOnClickListener(view -> controlView.hide());
        controlView.setPlayer(playerManager.getExoPlayer());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();
        // Without a player, the gesture overlay views below stay unassigned, so the touch gestures
        // that use them are not set either.
        if(playerManager.getExoPlayer() == null) {
            return;
        }

        // Touch gestures are taken from the control view, which lies over the video.
        controlView.setOnTouchListener(this);
        playerView.setPlayer(playerManager.getExoPlayer());
        playerView.setResizeMode(this.resizeMode);

        brightnessSlider = findViewById(R.id.brightness_slider);
        brightnessPercText = findViewById(R.id.brigtness_perc_center_text);
        volumeCenterImage = findViewById(R.id.img_volumeCenter);
        volumeCenterText = findViewById(R.id.tv_vol_centerText);
        volumeProgress = findViewById(R.id.pb_volume);
        brightnessCenterLayout = findViewById(R.id.brightness_center_text);
        brightnessSliderContainer = findViewById(R.id.brightness_slider_container);
        volumeCenterContainer = findViewById(R.id.lv_containerCenter_volume);
        volumeContainer = findViewById(R.id.lv_volume_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        // The size computed here is not stored; initScreenSize later sets screenWidth from the
        // display.
        getScreenSize();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // initPlayerViews runs first so the player and control views are bound before initButtons
        // wires listeners that act on them.
        initPlayerViews();
        initButtons();

        // Runs after the views are set up; screenWidth and screenHeight are read only from touch
        // events, which arrive after onCreate.
        initScreenSize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.more_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every item; the toolbar's up arrow is handled separately by
        // onSupportNavigateUp.
        switch (item.getItemId()) // Get item selected & show selected item text
        {
            case R.id.action_menu:
                if (playlistLayout != null) {
                    playlistLayout.toggle();
                    // The system bars are hidden again because using the toolbar menu may have
                    // shown them.
                    hideSystemUi();
                }
                break;
            case R.id.action_share: {
                MediaFile mediaFile = playerManager.currentItem;
                if (mediaFile != null) {
                    // Shares the current item only when one is set; AppUtil builds the intent and
                    // a chooser lets the user pick the target app.
                    Intent createShareIntent = AppUtil.createShareIntent(PlayVideoActivity.this, mediaFile);
                    startActivity(Intent.createChooser(createShareIntent, getString(R.string.action_share)));
                }
                break;
            }
            case R.id.action_info: {
                MediaFile mediaFile = playerManager.currentItem;
                if (mediaFile != null) {
                    showVideoInfo(mediaFile);
                }
                break;
            }
        }

        return false;
    }

    /**
     * Builds a one-off dialog whose text fields come from the MediaFile getters; the format comes
     * from the file path through AppUtil.
     */
    private void showVideoInfo(MediaFile mediaItem) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlayVideoActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        //set inner layout to alert dialog box
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.content_video_info, null);

        TextView nameTextView = layout.findViewById(R.id.txtVideoTitle);
        nameTextView.setText(mediaItem.getTitle());

        TextView locationTextView = layout.findViewById(R.id.txtLocation_value);
        locationTextView.setText(mediaItem.getPath());

        TextView formatTextView = layout.findViewById(R.id.txtFormat_value);
        formatTextView.setText(AppUtil.getFileFormat(mediaItem.getPath()));

        TextView durationTextView = layout.findViewById(R.id.txtDuration_value);
        durationTextView.setText(mediaItem.getDuration());

        TextView dateTextView = layout.findViewById(R.id.txtDateAdded_value);
        dateTextView.setText(mediaItem.getDateAdded());

        TextView sizeTextView = layout.findViewById(R.id.txtFileSize_value);
        sizeTextView.setText(mediaItem.getFileSize());

        TextView resolutionTextView = layout.findViewById(R.id.txResolution_value);
        resolutionTextView.setText(mediaItem.getResolution());

        alertDialogBuilder.setView(layout);
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the polling Runnable stops auto-hide and time-bar updates while the screen is
        // not visible; onResume posts it again.
        stopUpdates();
        if (allControlContainer != null) allControlContainer.removeCallbacks(updateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the polling loop with its usual 500 ms delay.
        if (allControlContainer != null) allControlContainer.postDelayed(updateRunnable, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        super.onBackPressed();
        return true;
    }

    @Override
    public void onStartPreview(PreviewView previewView, int progress) {

    }

    @Override
    public void onStopPreview(PreviewView previewView, int progress) {

    }

    @Override
    public void onPreview(PreviewView previewView, int progress, boolean fromUser) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only when background audio is off and no popup is taking over; in the popup case,
        // launchPopup set skipPauseOnStop just before finishing.
        if (!AppPrefs.getInstance(PlayVideoActivity.this).isBackgroundAudioEnabled() && !skipPauseOnStop) {
            if(playerManager.getExoPlayer() != null && playerManager.getExoPlayer().getPlayWhenReady())
                playerManager.sendTogglePause();
        }

        // Cleared so that a later stop pauses again unless launchPopup sets the flag once more.
        skipPauseOnStop = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Reapplies the margins and skip-button visibility whenever the orientation changes while
        // the activity stays alive.
        adjustLayoutForOrientation(newConfiguration.orientation);
    }
    /**
     * Position at ACTION_DOWN; both the ACTION_UP swipe deltas and the ACTION_MOVE deltaX/deltaY
     * are measured from here.
     */
    private float downX;
    private float downY;

    /** Screen touch event. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Handles one gesture across three actions: DOWN records the start point and side, MOVE
        // may start and continue a brightness or volume adjustment, and UP hides the overlays and
        // treats the gesture as a tap or a seek swipe.
        float endX = event.getX();
        float endY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = Calendar.getInstance().getTimeInMillis();
            downX = event.getX();
            downY = event.getY();

            startX = endX;
            startY = endY;
            adjustingVolume = false;
            adjustingBrightness = false;

            // A touch exactly at half the screen width counts as the left half, so it adjusts
            // brightness.
            if (event.getX() <= screenWidth / 2) {
                leftSideTouch = true;
                rightSideTouch = false;
            } else {
                leftSideTouch = false;
                rightSideTouch = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();

            float deltaSwipeX = downX - upX;
            float deltaSwipeY = downY - upY;
            long deltaTime = Calendar.getInstance().getTimeInMillis() - touchDownTime;

            // Lifting the finger always hides both gesture overlays, whatever the gesture was.
            brightnessSliderContainer.setVisibility(View.GONE);
            brightnessCenterLayout.setVisibility(View.GONE);
            volumeCenterContainer.setVisibility(View.GONE);
            volumeContainer.setVisibility(View.GONE);

            // A gesture where vertical movement is at least as large as horizontal goes to the tap
            // path; a mainly horizontal one seeks only if it covers more than 160 px, so shorter
            // sideways movements do nothing.
            if (Math.abs(deltaSwipeX) <= Math.abs(deltaSwipeY)) {
                // short tap
                if (deltaTime < 150) {
                    // Two short taps less than 2000 ms apart cancel any pending hide queued on
                    // hideHandler.
                    if (SystemClock.elapsedRealtime() - lastTapTime < 2000) {
                        cancelPendingHide();
                    }
                    lastTapTime = SystemClock.elapsedRealtime();
                }
            }
            // Horizontal swipe seeks back or forward
            else if (Math.abs(deltaSwipeX) > MIN_SWIPE_DISTANCE) {
                // Finger moved left calls rewind7s, and moved right calls forward7s.
                if (deltaSwipeX > 0) {
                    rewind7s();
                } else {
                    forward7s();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Rounded up to whole pixels and kept across events; they only decide whether the
            // start of a drag is vertical.
            deltaX = (long) Math.ceil(event.getX() - downX);
            deltaY = (long) Math.ceil(event.getY() - downY);

            float moveY = endY - startY;
            float distanceX = Math.abs(endX - startX);
            float distanceY = Math.abs(moveY);

            // Only start a new adjustment while the finger is still near the touch-down point
            if (!adjustingVolume && !adjustingBrightness && distanceX <= 80 && distanceY <= 80) {
                // A mainly horizontal move starts no adjustment here, leaving it to the swipe-seek
                // check on ACTION_UP.
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    // Vertical movement
                    if (leftSideTouch) {
                        adjustingBrightness = true;
                        float brightness = getWindow().getAttributes().screenBrightness;
                        // A negative window brightness means the window follows the system
                        // setting, so the start value is read from the system on its 0 to 255
                        // scale; otherwise the 0 to 1 window value is scaled to 0 to 255.
                        if (brightness < 0) {
                            try {
                                //get current brightness
                                startBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                            } catch (Settings.SettingNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            startBrightness = brightness * 255;
                        }
                    } else if (rightSideTouch) {
                        adjustingVolume = true;
                        // The start volume is the stream step at the moment the adjustment starts;
                        // each move adds the drag offset to this base.
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
            }
            if (adjustingBrightness) {
                // Y grows downward on screen, so the sign is flipped to make an upward drag
                // brighten.
                moveY = -moveY;
                // Dragging the full screen height changes brightness by three full ranges; for
                // example, a 180 px upward drag on a 1080 px screen gives 180 * 255 * 3 / 1080 =
                // 127.
                int screenBright = (int) (moveY * 255 * 3 / screenHeight);
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // The result is clamped to the range 0.01 to 1; the lower bound stays above 0 so
                // the window never goes fully dark.
                if ((startBrightness + screenBright) / 255 >= 1) {
                    attributes.screenBrightness = 1;
                } else if ((startBrightness + screenBright) / 255 <= 0) {
                    attributes.screenBrightness = 0.01f;
                } else {
                    attributes.screenBrightness = (startBrightness + screenBright) / 255;
                }

                brightnessSliderContainer.setVisibility(View.VISIBLE);
                brightnessCenterLayout.setVisibility(View.VISIBLE);
                getWindow().setAttributes(attributes);

                // Same scale as a percentage: a start of 127.5 gives 50, plus 180 * 300 / 1080 =
                // 50, so 100; values are then clamped to 1 through 100.
                int screenBrightInPerc = (int) (startBrightness * 100 / 255 + moveY * 3 * 100 / screenHeight);
                screenBrightInPerc = (screenBrightInPerc > 100 ? 100 : (screenBrightInPerc < 1 ? 1 : screenBrightInPerc));
                //changes the slider
                brightnessSlider.setProgress(screenBrightInPerc);
                // This setProgress is not from the user, so the seek bar's listener does not call
                // setBrightness a second time.
                brightnessSeekBar.setProgress(screenBrightInPerc);
                //changes the text
                brightnessPercText.setText(MessageFormat.format(" {0}", screenBrightInPerc));
            }
            if (adjustingVolume) {
                volumeCenterContainer.setVisibility(View.VISIBLE);
                float volumeMove = -moveY;

                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example: with a maximum of 15 steps, a 360 px upward drag on a 1080 px screen
                // gives 15 * 360 * 3 / 1080 = 15 steps, added to the starting volume.
                int volumeChange = (int) (streamMaxVolume * volumeMove * 3 / screenHeight);
                int newVolume = startVolume + volumeChange;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

                // startVolume * 100 / streamMaxVolume uses integer division first: 5 of 15 gives
                // 33, plus 360 * 300 / 1080 = 100, so 133, which is then clamped to 100.
                int volPerc = (int) (startVolume * 100 / streamMaxVolume + volumeMove * 3 * 100 / screenHeight);
                volumeContainer.setVisibility(View.VISIBLE);
                volPerc = (volPerc > 100 ? 100 : (volPerc < 0 ? 0 : volPerc));

                // Under 1 percent the mute icon is shown and the number is hidden.
                if (volPerc < 1)
                {
                    volumeCenterImage.setImageResource(R.drawable.ic_volume_mute);
                    volumeCenterText.setVisibility(View.GONE);
                }
                else
                {
                    volumeCenterImage.setImageResource(R.drawable.ic_volume);
                    volumeCenterText.setVisibility(View.VISIBLE);
                }

                playerManager.getExoPlayer().setVolume(volPerc);
                volumeCenterText.setText(MessageFormat.format(" {0}", volPerc));
                volumeProgress.setProgress(volPerc);
                // The seek bar is set from the actual stream volume rather than the computed
                // value, so it shows whatever step the AudioManager applied.
                volumeSeekBar.setProgress(getCurrentVolume());
            }
        }
        // Consumes every event, so the control view's own touch handling, including its click
        // listener, does not run for events handled here.
        return true;
    }

    @SuppressLint("NewApi")
    public void requestOverlayPermission(Context context, boolean askPermission) {
        // On API levels above 22 the overlay permission must be checked; on older levels the popup
        // opens directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Settings.canDrawOverlays(context)) {
                launchPopup();
            } else if(askPermission){
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, overlayRequestCode);
            }
        } else {
            launchPopup();
        }
    }

    public void launchPopup() {
        // Hands the current resume position to the popup service; skipPauseOnStop is set before
        // finish() so the onStop that follows does not pause the player the popup now uses.
        PlayerManager.getInstance().service.showPopupPlayer(playerManager.resumePosition, true);
        skipPauseOnStop = true;
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not read; the permission is checked again with askPermission false,
        // so a refusal does not reopen the settings screen.
        if (overlayRequestCode == requestCode) {
            // back from the overlay settings: open the popup only if the permission was granted
            requestOverlayPermission(this, false);
        }
    }

}
