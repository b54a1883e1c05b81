package com.brarevio.v3.view;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the ad view from reaching the views below it. */
class TouchInterceptor implements View.OnTouchListener {

    private final SpotXAdView adView;

    TouchInterceptor(final SpotXAdView adView) {
        this.adView = adView;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return v == adView;
    }
}
