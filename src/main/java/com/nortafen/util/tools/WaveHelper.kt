/*
 * Drives a WaveView through property animators grouped in one AnimatorSet. init builds the show
 * set (looping wave shift, water level held at 0.2, pulsing amplitude) without starting it.
 * showWave turns the wave on and starts that set, while startWave ends it and plays a second set
 * that raises the water level to full; stopWave ends whichever set is current.
 */
package com.nortafen.util.tools

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

class WaveHelper(mWaveView: WaveView) {
    private val waveView: WaveView = mWaveView
    private val showAnimators: MutableList<Animator>
    private var animatorSet: AnimatorSet? = null
    private val hideAnimators: MutableList<Animator>

    private fun createAnimators() {
        // ObjectAnimator resolves these property names to WaveView setters such as
        // setWaveShiftRatio by reflection, so renaming a setter breaks the animation at runtime.
        var animator: ObjectAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f)
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        this.showAnimators.add(animator)

        // Both values are 0.2, so this animator keeps the level fixed for its 10 s duration rather
        // than moving it.
        animator = ObjectAnimator.ofFloat(this.waveView, "waterLevelRatio", *floatArrayOf(0.2f, 0.2f))
        animator.duration = 10000
        animator.interpolator = DecelerateInterpolator()
        this.showAnimators.add(animator)

        animator = ObjectAnimator.ofFloat(this.waveView, "amplitudeRatio", 0.01f, 0.02f)
        animator.repeatCount = ObjectAnimator.INFINITE
        // REVERSE swings the amplitude 0.01 to 0.02 and back, one full swing every 10 s.
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 5000
        animator.interpolator = LinearInterpolator()
        this.showAnimators.add(animator)

        // The set is first created here, so startWave and stopWave depend on init having run.
        this.animatorSet = AnimatorSet()
        this.animatorSet?.playTogether(this.showAnimators)
    }

    fun stopWave() {
        animatorSet?.end()
    }

    fun startWave() {
        var animator: ObjectAnimator = ObjectAnimator.ofFloat(this.waveView, "waveShiftRatio", 0.0f, 1.0f)
        animator.setRepeatCount(ObjectAnimator.INFINITE)
        animator.setDuration(1000)
        animator.setInterpolator(LinearInterpolator())
        this.hideAnimators.add(animator)

        // Rises from 0.2 to full height over 1.2 s, decelerating, and stays there because it does
        // not repeat.
        animator = ObjectAnimator.ofFloat(this.waveView, "waterLevelRatio", 0.2f, 1.0f)
        animator.setDuration(1200)
        animator.setInterpolator(DecelerateInterpolator())
        this.hideAnimators.add(animator)

        animator = ObjectAnimator.ofFloat(this.waveView, "amplitudeRatio", 0.01f, 0.02f)
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 5000
        animator.interpolator = LinearInterpolator()
        this.hideAnimators.add(animator)

        // The running set is ended and replaced before the hide animators are added and started.
        this.animatorSet!!.end()
        this.animatorSet = AnimatorSet()
        this.animatorSet!!.playTogether(this.hideAnimators)
        this.animatorSet!!.start()
    }

    fun showWave() {
        this.waveView.setShowWave(true)
        animatorSet?.start()
    }

    /**
     * Lists are assigned before createAnimators because it adds to them; init runs after the
     * property initializers above, so waveView is already set.
     */
    init {
        showAnimators = ArrayList<Animator>()
        this.hideAnimators = ArrayList<Animator>()
        createAnimators()
    }
}
