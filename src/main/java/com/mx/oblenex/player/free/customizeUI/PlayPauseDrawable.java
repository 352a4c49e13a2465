package com.mx.oblenex.player.free.customizeUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The play/pause button's icon: while playing it shows two bars (a tap pauses), while paused a
 * triangle (a tap plays). It has no animation, so every change shows at once.
 */
public class PlayPauseDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;

    public PlayPauseDrawable() {
        paint.setColor(Color.WHITE);
    }

    /** Shows the playing state; immediately is accepted for callers, as no animation exists. */
    public void animateToPlay(boolean immediately) {
        playing = true;
        invalidateSelf();
    }

    /** Shows the paused state; immediately is accepted for callers, as no animation exists. */
    public void animateToPause(boolean immediately) {
        playing = false;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        if (playing) {
            canvas.drawRect(b.left + w * 0.25f, b.top + h * 0.2f, b.left + w * 0.42f, b.top + h * 0.8f, paint);
            canvas.drawRect(b.left + w * 0.58f, b.top + h * 0.2f, b.left + w * 0.75f, b.top + h * 0.8f, paint);
        } else {
            Path triangle = new Path();
            triangle.moveTo(b.left + w * 0.3f, b.top + h * 0.2f);
            triangle.lineTo(b.left + w * 0.3f, b.top + h * 0.8f);
            triangle.lineTo(b.left + w * 0.8f, b.top + h * 0.5f);
            triangle.close();
            canvas.drawPath(triangle, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
