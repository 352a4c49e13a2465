package com.mx.oblenex.player.free.videoService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mx.oblenex.player.free.PlayVideoActivity;
import com.mx.oblenex.player.free.PlayerController;
import com.mx.oblenex.player.free.PlayerManager;
import com.mx.oblenex.player.free.R;

/**
 * Plays the videos of PlayerManager in the foreground: owns the app's one PlayerController,
 * answers the notification's three actions and shows the floating popup player.
 */
public class VideoService extends Service {
    private static final String ACTION_TOGGLE_PAUSE = "com.sdcdoe.videoplayer.togglepause";
    private static final String ACTION_NEXT = "com.sdcdoe.videoplayer.next";
    private static final String ACTION_PREVIOUS = "com.sdcdoe.videoplayer.previous";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new LocalBinder();
    private final PlayerManager playerManager = PlayerManager.getInstance();
    private PlayerController playerController;
    private View popupView;
    private PlayerView popupPlayerView;

    /** Hands the bound screens this service itself. */
    public class LocalBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerController = new PlayerController(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** An intent with an action comes from the notification; every start shows the notification. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null)
            handleAction(intent.getAction());
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closePopup();
        playerController.release();
        super.onDestroy();
    }

    /** With resume false, PlayerManager.currentItem is loaded and played from position; with resume true what is loaded goes on. */
    public void startPlayback(long position, boolean resume) {
        if (!resume) {
            playerController.prepareSource(true, true);
            getPlayer().seekTo(position);
        }
        play();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
    }

    public void play() {
        playerController.setPlayWhenReady(true);
    }

    /** Pauses and keeps the position in PlayerManager for a later resume. */
    public void pause() {
        playerController.setPlayWhenReady(false);
        playerController.savePlaybackState();
    }

    /** Whether something is loaded and set to play: before the first video nothing plays. */
    public boolean isPlaying() {
        return playerController.isPlaying() && getPlayer().getPlaybackState() != Player.STATE_IDLE;
    }

    public SimpleExoPlayer getPlayer() {
        return playerController.getPlayer();
    }

    /** The index of PlayerManager.currentItem in PlayerManager.playlist, -1 when it is not there. */
    public int getPosition() {
        return playerManager.playlist.indexOf(playerManager.currentItem);
    }

    /** Toggles play and pause, or plays the next or previous playlist item from 0; at either end of the playlist a skip past it does nothing. */
    public void handleAction(String action) {
        int index = getPosition();
        switch (action) {
            case ACTION_TOGGLE_PAUSE:
                if (isPlaying()) pause();
                else play();
                break;
            case ACTION_NEXT:
                if (index + 1 < playerManager.playlist.size()) playItem(index + 1);
                break;
            case ACTION_PREVIOUS:
                if (index > 0) playItem(index - 1);
                break;
        }
    }

    private void playItem(int index) {
        playerManager.currentItem = playerManager.playlist.get(index);
        startPlayback(0L, false);
    }

    /**
     * Shows the player in a floating window over other apps (the caller holds the overlay
     * permission). A tap on it opens the full screen; its close button closes it and pauses.
     */
    public void showPopupPlayer(long position, boolean resume) {
        if (popupView == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_player, null);
            popupPlayerView = popupView.findViewById(R.id.popup_player_view);
            popupPlayerView.setPlayer(getPlayer());
            popupView.setOnClickListener(view -> {
                startActivity(new Intent(this, PlayVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                closePopup();
            });
            popupView.findViewById(R.id.btn_popup_close).setOnClickListener(view -> {
                closePopup();
                pause();
            });

            float density = getResources().getDisplayMetrics().density;
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) (240 * density),
                    (int) (135 * density), type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(popupView, params);
        }
        startPlayback(position, resume);
    }

    /** The full screen took over: the popup closes. */
    public void onPlayerShown() {
        closePopup();
    }

    private void closePopup() {
        if (popupView == null)
            return;
        popupPlayerView.setPlayer(null);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(popupView);
        popupView = null;
        popupPlayerView = null;
    }

    /** The current title with previous, play/pause and next actions that come back to this service. */
    private Notification buildNotification() {
        String title = playerManager.currentItem != null ? playerManager.currentItem.getTitle() : getString(R.string.app_name);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.action_previous), actionIntent(ACTION_PREVIOUS))
                .addAction(android.R.drawable.ic_media_pause, getString(R.string.action_toggle_pause), actionIntent(ACTION_TOGGLE_PAUSE))
                .addAction(android.R.drawable.ic_media_next, getString(R.string.action_next), actionIntent(ACTION_NEXT))
                .build();
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, VideoService.class).setAction(action);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
