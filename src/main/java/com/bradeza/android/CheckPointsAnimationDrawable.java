/*
 * AnimationDrawable that reports the start and end of each pass through its frames to an optional
 * listener. run() counts its own calls as frames advance. The first call of a pass fires
 * onAnimationStart2. Reaching the frame count fires onAnimationEnd2 and resets the count. stop()
 * also fires onAnimationEnd2.
 */
package com.bradeza.android;

import android.graphics.drawable.AnimationDrawable;

public class CheckPointsAnimationDrawable extends AnimationDrawable {

    protected int frameIndex = 0;

    public interface AnimationListener {
        public void onAnimationStart2(CheckPointsAnimationDrawable animationDrawable);

        public void onAnimationEnd2(CheckPointsAnimationDrawable animationDrawable);
    }

    protected AnimationListener listener = null;

    public CheckPointsAnimationDrawable() {
        super();
        frameIndex = 0;
    }

    public void setListener(AnimationListener listener_) {
        listener = listener_;
    }

    @Override
    public void run() {
        // With no frames the animation is stopped at once, and that stop still reports an end to
        // the listener.
        if (getNumberOfFrames() == 0) {
            stop();
        } else {
            super.run();

            ++frameIndex;

            if (frameIndex == 1) {
                if (listener != null) {
                    listener.onAnimationStart2(this);
                }
            }
            // With 3 frames, calls 1, 2 and 3 fire start at 1 and end at 3. With a single frame,
            // both callbacks fire in the same call.
            if (frameIndex == getNumberOfFrames()) {
                if (listener != null) {
                    listener.onAnimationEnd2(this);
                }
                // Resetting to 0 lets the next pass of a looping animation fire the start callback
                // again.
                frameIndex = 0;
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (listener != null) {
            listener.onAnimationEnd2(this);
        }
    }
}
