package com.bradeza.android;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Factory for preset animations. Because it extends the platform AnimationUtils, the inherited
 * static loaders can also be called through this class name.
 */
public class AnimationUtils extends android.view.animation.AnimationUtils {

    /**
     * A single shared instance, reused by several factories below instead of making a new one per
     * animation.
     */
    public static final AccelerateDecelerateInterpolator
            accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Creates an animation that slides a view down from one view height above into place.
     *
     * @param duration time in ms.
     * @return TranslateAnimation.
     */
    public static TranslateAnimation createSlideDown(long duration) {
        // Y goes from -1 to 0 of the view's own height, so the view starts one full height above
        // its slot and ends in place.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        anim.setDuration(duration);
        anim.setFillAfter(true);

        return anim;
    }

    /**
     * Creates an animation that slides a view up by its own height.
     *
     * @param duration time in ms.
     * @return TranslateAnimation.
     */
    public static TranslateAnimation createSlideUp(long duration) {
        // Y goes from 0 to -1, and fill-after keeps the view drawn one height above its slot. Its
        // layout bounds never move.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
        anim.setDuration(duration);
        anim.setFillAfter(true);

        return anim;
    }

    /**
     * Creates an animation that will slide the full height of the view.
     *
     * @param duration time in ms.
     * @return TranslateAnimation, whose start time is Long.MAX_VALUE so it waits to be started.
     */
    public static Animation createSlideDownHidden(long duration) {
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        anim.setDuration(duration);
        anim.setStartTime(Long.MAX_VALUE);
        anim.setInterpolator(accelerateDecelerateInterpolator);
        return anim;
    }

    /**
     * Creates an animation that will scale up and down around the view's center, repeating forever.
     *
     * @param scale    scale value to transition to.
     * @param duration time in ms.
     * @return ScaleAnimation.
     */
    public static Animation createPulse(float scale, long duration) {
        // Pivots at 0.5/0.5 of the view's own size, so it scales about the center. With REVERSE
        // and INFINITE, one full out-and-back pulse takes 2 × duration, e.g. 300 ms gives 600 ms.
        Animation anim = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        anim.setDuration(duration);
        anim.setStartTime(Long.MAX_VALUE);
        // Fill-before false only takes effect because setFillEnabled(true) is called below.
        // Without that call, the start transformation would be applied before the animation
        // starts.
        anim.setFillBefore(false);
        anim.setFillAfter(true);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setFillEnabled(true);
        anim.setInterpolator(accelerateDecelerateInterpolator);
        return anim;
    }

    /**
     * Creates a scale animation combined with a fade out.
     *
     * @param duration   time in ms.
     * @param startScale scale value to transition to.
     * @return AnimationSet consisting of AlphaAnimation and ScaleAnimation.
     */
    public static Animation createFadeScaleOut(long duration, float startScale) {
        // Passing true makes the children share the set's interpolator, so the
        // AccelerateInterpolator below drives both the scale and the fade. The set's duration also
        // applies to both children.
        AnimationSet animSet = new AnimationSet(true);
        // Scales from 1.0 to startScale about the center. For example, 0.5 ends at half size while
        // alpha goes from 1 to 0.
        animSet.addAnimation(new ScaleAnimation(1.0f,
                startScale, 1.0f, startScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        );
        animSet.addAnimation(new AlphaAnimation(1, 0));
        animSet.setDuration(duration);
        animSet.setStartTime(Long.MAX_VALUE);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.setFillEnabled(true);
        animSet.setFillBefore(false);
        // Fill-after leaves the view invisible once the animation finishes.
        animSet.setFillAfter(true);

        return animSet;
    }

    /**
     * Creates a scale animation combined with a fade in.
     *
     * @param duration   time in ms.
     * @param startScale scale value to transition from.
     * @return AnimationSet consisting of AlphaAnimation and ScaleAnimation.
     */
    public static Animation createFadeScaleIn(long duration, float startScale) {
        AnimationSet animSet = new AnimationSet(true);
        // This mirrors createFadeScaleOut: scale goes from startScale to 1.0 and alpha from 0 to
        // 1.
        animSet.addAnimation(new ScaleAnimation(startScale,
                1.0f, startScale, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        );
        animSet.addAnimation(new AlphaAnimation(0, 1));
        animSet.setDuration(duration);
        animSet.setStartTime(Long.MAX_VALUE);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setFillEnabled(true);
        // Fill-before is true here, so while the animation waits it is drawn at startScale and
        // alpha 0 instead of fully visible.
        animSet.setFillBefore(true);
        animSet.setFillAfter(true);

        return animSet;
    }
}
