package com.mx.oblenex.player.free;

import android.content.Context;
import android.net.Uri;

import c.f.b.a.f0;
import c.f.b.a.j;
import c.f.b.a.o0.e;
import c.f.b.a.q0.a_2;
import c.f.b.a.q0.c_2;
import c.f.b.a.r0.g;
import c.f.b.a.r0.k;
import c.f.b.a.r0.m;

/**
 * Owns one player, created in the constructor. After release, most methods return early because
 * player is null.
 */
public class PlayerController {

    PlayerManager playerManager = PlayerManager.getInstance();
    Context context;
    private c_2 trackSelector;
    private f0 player;
    private g.a_2 dataSourceFactory;

    public PlayerController(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        k bandwidthMeter = new k();
        dataSourceFactory = new m(context, c.f.b.a.s0.z.y(context,
                context.getString(R.string.app_name))
                );

        a_2.a_3 videoTrackSelectionFactory = new a_2.a_3(bandwidthMeter);
        trackSelector = new c_2(videoTrackSelectionFactory);

        player = j.a(context, trackSelector);
        player.x(true);
    }

    public f0 getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        if(player == null)
            return false;
        return player.D();
    }

    public f0 getCurrentPlayer() {
        return player;
    }

    public void savePlaybackState() {
        if(player == null)
            return;

        // The results go to the shared manager, where BaseActivity.resumePlayback later reads
        // resumePosition.
        playerManager.resumePosition = player.R();
        playerManager.playWhenReady = player.D();
    }

    public void prepareSource(boolean resetPosition, boolean resetState) {
        c.f.b.a.l0.c_2 extractorsFactory = new c.f.b.a.l0.c_2();

        e.b_2 mediaSourceFactory = new e.b_2(dataSourceFactory);
        mediaSourceFactory.b(extractorsFactory);
        // The media is whatever getCurrentPath returns at call time, including its fallback string
        // when no item is set.
        e mediaSource = mediaSourceFactory.a(Uri.parse(
                PlayerManager.getInstance().getCurrentPath()));

        player.b(mediaSource, resetPosition, resetState);
    }

    /**
     * Nulling the references makes the null checks above treat the controller as released.
     * initPlayer runs only from the constructor, so a released controller stays released.
     */
    public void release() {
        if(player != null) {
            player.a();
            player = null        ;
            trackSelector = null;
        }
    }

    public void setPlayWhenReady(boolean playing) {
        if(player == null)
            return;
        player.x(playing);
    }

    public void setPlaybackSpeed(float speed) {
        if(player == null)
            return;

        player.f0(speed);
    }


}
