package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.PreviewView;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for rubensousa's PreviewTimeBar: ExoPlayer's DefaultTimeBar that, while scrubbed,
 * asks its PreviewLoader for the preview at the scrubbed position and tells its preview
 * listeners start, preview and stop. It listens to its own scrubbing for that.
 */
public class PreviewTimeBar extends DefaultTimeBar implements PreviewView, TimeBar.OnScrubListener {
    private final List<OnPreviewChangeListener> previewListeners = new ArrayList<>();
    private PreviewLoader previewLoader;
    private long duration;

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addListener(this);
    }

    public void setPreviewLoader(PreviewLoader previewLoader) {
        this.previewLoader = previewLoader;
    }

    @Override
    public void addOnPreviewChangeListener(OnPreviewChangeListener listener) {
        previewListeners.add(listener);
    }

    /** Keeps the duration, the max handed to the PreviewLoader. */
    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = duration;
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        for (OnPreviewChangeListener listener : previewListeners) listener.onStartPreview(this, (int) position);
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        if (previewLoader != null) previewLoader.loadPreview(position, duration);
        for (OnPreviewChangeListener listener : previewListeners) listener.onPreview(this, (int) position, true);
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        for (OnPreviewChangeListener listener : previewListeners) listener.onStopPreview(this, (int) position);
    }
}
