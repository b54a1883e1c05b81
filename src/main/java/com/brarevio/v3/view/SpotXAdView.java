package com.brarevio.v3.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ads.sdk.core.AdGroup;
import ads.sdk.core.AdUnit;
import ads.sdk.core.AdUnit.AdViewTracker;

/**
 * A FrameLayout with touch listener and close button handling for ad views.
 * Subclasses implement the life cycle callbacks.
 *
 * Visibility is rechecked from two layout callbacks:<br>
 * {@link android.view.ViewTreeObserver.OnScrollChangedListener#onScrollChanged()}<br>
 * and<br>
 * {@link #onLayout(boolean, int, int, int, int)}<br>
 * using {@link #isVisible()}.
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class SpotXAdView extends FrameLayout implements
        ViewTreeObserver.OnScrollChangedListener,
        Application.ActivityLifecycleCallbacks {
    protected AdUnit adUnit;
    protected AdGroup adGroup;

    /**
     * Created during field initialization, before the constructor body runs.
     */
    final AdViewTracker tracker = AdUnit.createTracker(this);

    public int adState = 0;
    public boolean closeButtonShown = false;

    protected OnClickListener closeClickListener;
    View closeButton;

    private Activity activity;

    public SpotXAdView(Context context, AdUnit adUnit, AdGroup adGroup) {
        super(context);
        closeClickListener = new CloseClickListener( this );
        this.adUnit = adUnit;
        this.adGroup = adGroup;
        setOnTouchListener(touchListener);
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    /**
     * Unregisters when any activity is destroyed, not only the one hosting this view.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }
    /**
     * Pauses when any activity pauses. Resuming is limited to the host activity below.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        pause();
    }
    @Override
    public void onActivityResumed(Activity activity) {
        if( this.activity == activity ) {
            resume();
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
        // Assumes the view's context is an Activity. Any other context throws ClassCastException
        // here.
        activity = (Activity) getContext();
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }
    @Override
    protected void onDetachedFromWindow() {
        // Runs on every detach, and release() always follows. A view that is re-attached keeps
        // whatever state its subclass's release left behind.
        if( activity != null ) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
        getViewTreeObserver().removeOnScrollChangedListener(this);
        release();
        super.onDetachedFromWindow();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        // Layout only pauses a hidden ad. Resuming waits for a scroll change or for the host
        // activity to resume.
        if( !isVisible() ) {
            pause();
        }
    }
    @Override
    public void onScrollChanged() {
        // Scrolling both pauses and resumes, as the view leaves or re-enters the visible
        // threshold.
        if( isVisible() ) {
            resume();
        } else {
            pause();
        }
    }
    private final OnTouchListener touchListener = new TouchInterceptor( this );
    /**
     * @return true when at least half of the view is on screen
     */
    public boolean isVisible() {
        // A 400x200 view needs at least 40000 visible pixels. A visible strip of 400x100 passes,
        // and 400x99 does not. A zero-sized view never counts as visible, because the rects cannot
        // intersect.
        if( getVisibility() == View.VISIBLE ) {
            final Rect r1 = new Rect();
            if( getGlobalVisibleRect(r1) ) {
                final int[] pos = new int[] {0,0};
                getLocationOnScreen(pos);
                // view rect
                final Rect r2 = new Rect(
                        pos[0],pos[1],
                        pos[0]+getWidth(),pos[1]+getHeight()
                );
                final double minV = getWidth()*getHeight() * .5d;
                // intersection of view rect and displayable rect
                final Rect rA = new Rect();
                if( rA.setIntersect(r1,r2) ) {
                    return rA.width()*rA.height() >= minV;
                }
            }
        }
        return false;
    }
    public abstract void release();

    public abstract void start();
    public abstract void pause();
    public abstract void resume();
    public abstract void stop();

    /**
     * Changes the existing layout hierarchy to contain the given child
     * and a close button on a RelativeLayout inside this FrameLayout.
     *
     * @param v The view of the companion or video
     */
    protected void setContentView(View v) {
        // prepare layout for an adjustable close button
        final RelativeLayout controlsLayout = new RelativeLayout(v.getContext());
        controlsLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        /** prepare view **/
        // layout to fill screen or parent view
        final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.setLayoutParams(lp1);
        controlsLayout.addView(v);
        /** prepare button **/
        // "x" glyph in the top right corner
        final Button b = new Button(v.getContext());
        b.setPadding(0, 0, 0, 0);
        // Only the glyph shows.
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setText("\u274E");
        // Starts hidden. It is shown later through postCloseButtonVisible.
        b.setVisibility(View.INVISIBLE);
        // Sizes are in pixels, not density-independent units.
        final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(80, 80);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        b.setLayoutParams(lp2);
        controlsLayout.addView(b);
        b.setOnClickListener(closeClickListener);
        // Any earlier button is replaced, because the old layout is removed just below.
        closeButton = b;
        // add the layout to the view
        removeAllViews();
        addView(controlsLayout);
    }
    /**
     * Shows or hides the close button on the main thread.
     * @param b whether the close button is visible
     */
    protected void postCloseButtonVisible(final boolean b) {
        // Posting to the main looper lets callers on any thread toggle the button. The change
        // happens after this method returns, not during the call.
        new Handler(getContext().getMainLooper())
                .post(new SetCloseButtonVisibleTask(this,b));
    }
}
