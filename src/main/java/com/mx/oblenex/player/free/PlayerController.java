/*
 * Owns one ExoPlayer, built with a bandwidth meter and adaptive track selection, and feeds it
 * progressive media for the path in PlayerManager. savePlaybackState copies the position and play
 * intent back into that singleton. release nulls the player, after which the guarded methods do
 * nothing.
 */
package com.mx.oblenex.player.free;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlayerController {

    PlayerManager playerManager = PlayerManager.getInstance();
    Context context;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;

    public PlayerController(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // The user agent is built from the app name for the data sources that prepareSource
        // creates.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                context.getString(R.string.app_name))
                );

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        // A freshly built player starts as soon as it is prepared.
        player.setPlayWhenReady(true);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        if(player == null)
            return false;
        // Reports the intent to play, so this is true even while the player buffers.
        return player.getPlayWhenReady();
    }

    public SimpleExoPlayer getCurrentPlayer() {
        return player;
    }

    public void savePlaybackState() {
        if(player == null)
            return;

        // The stored position is what BaseActivity.resumePlayback passes to the popup player.
        playerManager.resumePosition = player.getCurrentPosition();
        playerManager.playWhenReady = player.getPlayWhenReady();
    }

    /**
     * It has no null guard, so call it only before release; both flags go straight to ExoPlayer's
     * prepare.
     */
    public void prepareSource(boolean resetPosition, boolean resetState) {
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setExtractorsFactory(extractorsFactory);
        ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(
                PlayerManager.getInstance().getCurrentPath()));

        player.prepare(mediaSource, resetPosition, resetState);
    }

    public void release() {
        if(player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    public void setPlayWhenReady(boolean playing) {
        if(player == null)
            return;
        player.setPlayWhenReady(playing);
    }

    public void setVolume(float volume) {
        if(player == null)
            return;

        player.setVolume(volume);
    }


}
