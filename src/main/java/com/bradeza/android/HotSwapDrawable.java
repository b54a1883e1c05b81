/*
 * Drawable wrapper whose content can be replaced after it has been given to a view. It draws and
 * measures through whichever wrapped drawable it currently holds. While it holds none, it reports
 * zero sizes, zero padding and translucent opacity. setDrawable swaps the content on the handler's
 * thread and then invalidates, so the host redraws. The ready flag is only stored and read back;
 * the constructor starts it at false.
 */
package com.bradeza.android;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class HotSwapDrawable extends Drawable {

    Drawable drawable;

    private Boolean ready;

    /**
     * Created in the constructor with no looper argument, so it binds to the looper of the thread
     * that builds this drawable, and setDrawable's swaps run there.
     */
    final Handler handler;

    public HotSwapDrawable(Drawable underlyingDrawable) {
        super();

        setReady(false);

        handler = new Handler();
        // mutate() gives the wrapped drawable its own state, so changes made to it are not shared
        // with other drawables loaded from the same resource.
        drawable = (underlyingDrawable == null) ? null : underlyingDrawable.mutate();
    }

    public void setDrawable(final Drawable underlyingDrawable) {
        final HotSwapDrawable self = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the constructor, this path has no null check, so callers pass a non-null
                // drawable.
                self.drawable = underlyingDrawable.mutate();
                self.invalidateSelf();
            }
        });
    }

    public void markReady() {
        setReady(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            // Bounds are copied on every draw, so a drawable swapped in later fills the wrapper's
            // current area without separate setup.
            drawable.setBounds(this.getBounds());
            drawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (drawable == null) return 0;
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (drawable == null) return 0;
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        if (drawable == null) return 0;
        return drawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        if (drawable == null) return 0;
        return drawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        if (drawable != null) return drawable.getOpacity();
        return android.graphics.PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (drawable == null) {
            padding.set(0, 0, 0, 0);
            return false;
        }

        return drawable.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is not forwarded to the wrapped drawable.
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The color filter is not forwarded to the wrapped drawable.
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    public Boolean getReady() {
        return ready;
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
    }
}
