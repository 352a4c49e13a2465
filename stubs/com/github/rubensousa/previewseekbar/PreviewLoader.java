package com.github.rubensousa.previewseekbar;

/** Stand-in for rubensousa's PreviewLoader: loads the preview for a position of the seek view. */
public interface PreviewLoader {
    void loadPreview(long currentPosition, long max);
}
