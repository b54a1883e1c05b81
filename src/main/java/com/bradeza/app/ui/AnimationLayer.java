/*
 * Overlays a one-shot coin drop: each start inflates a fresh layout, runs the coin's frame
 * animation and slides the layout down the layer, then hides it when the slide ends. The running
 * flag keeps a second start from overlapping one in progress, and the coin sound set by
 * loadCoinSound plays 1.9 s after each start, just after the 1.7 s slide.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.SoundManager;

public class AnimationLayer extends FrameLayout implements Animation.AnimationListener {

    private View animationView;
    private View coinView;
    private AnimationDrawable coinAnimation;
    private TranslateAnimation dropAnimation;
    private SoundManager.PlaybackHandle coinSound;
    /**
     * Set by startCoinDrop and cleared only when the drop slide ends.
     */
    private boolean running = false;
    private SafeHandler handler = new SafeHandler(AnimationLayer.class.getName());

    public AnimationLayer(Context context) {
        super(context);
    }

    public void onAnimationEnd(Animation anim) {
        Logging.logDebugEvent(">>>>>>>>>>> ending animation");
        if (anim == dropAnimation) {
            animationView.setVisibility(View.GONE);
            running = false;
            coinAnimation.stop();
        }
    }

    public void onAnimationRepeat(Animation anim) {
    }

    public void onAnimationStart(Animation anim) {
        Logging.logDebugEvent(">>>>>>>>>> staring animation!");
    }

    public synchronized void startCoinDrop() {
        if (!running) {
            Logging.logDebugEvent(">>>>>> animating coin drop");

            running = true;

            // The previous drop's layout is left in place but GONE, so it is removed before a new
            // one is added.
            if (animationView != null) {
                AnimationLayer.this.removeView(animationView);
            }

            animationView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.animation_layer, null);
            coinView = animationView.findViewById(R.id.spinning_coin);
            addView(animationView);

            coinAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.coin_anim);
            coinView.setBackgroundDrawable(coinAnimation);
            // Absolute pixels: for an 800 px tall layer the view slides from y 1 to 760. Before
            // the layer is laid out getHeight() is 0, so the slide ends 40 px up instead.
            dropAnimation = new TranslateAnimation(1f, 0f, 1f, getHeight() - 40);
            dropAnimation.setAnimationListener(this);
            dropAnimation.setDuration(1700);
            dropAnimation.setInterpolator(new LinearInterpolator());
            // The view would snap back after the slide, but onAnimationEnd hides it first.
            dropAnimation.setFillAfter(false);
            animationView.startAnimation(dropAnimation);
            coinAnimation.start();

            // 1900 ms is 200 ms after the 1700 ms slide finishes.
            handler.postRunnableDelayed(stopSoundRunnable, 1900);
        }
    }

    private Runnable stopSoundRunnable = new Runnable() {
        public void run() {
            // Without a prior loadCoinSound call the drop runs silently.
            if(coinSound != null){
                coinSound.play();
            }
        }
    };

    public void loadCoinSound(SoundManager soundMgr){
        coinSound = soundMgr.createPlayback(R.raw.coin_drop, 12, false);
    }
}
