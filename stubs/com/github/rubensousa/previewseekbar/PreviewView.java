package com.github.rubensousa.previewseekbar;

/** Stand-in for rubensousa's PreviewView: a seek view that tells listeners about its preview. */
public interface PreviewView {

    void addOnPreviewChangeListener(OnPreviewChangeListener listener);

    /** Told when a preview starts, moves and stops, with the progress in milliseconds. */
    interface OnPreviewChangeListener {
        void onStartPreview(PreviewView previewView, int progress);

        void onStopPreview(PreviewView previewView, int progress);

        void onPreview(PreviewView previewView, int progress, boolean fromUser);
    }
}
