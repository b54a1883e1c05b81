/*
 * Hosts a single top drawer that slides down over the content from just above its own height and
 * back up, plus a full-size transparent button that can be shown above everything to swallow
 * touches. setTopOpen drives a four-state cycle (CLOSED, OPENING, OPENED, CLOSING) by starting one
 * of two translate animations; the shared animation listener moves the state on when each
 * animation ends and tells registered listeners. showTopShade fills the drawer from a
 * ShadeController and opens it, and finishing the close empties the drawer, notifies that shade
 * and clears it. A static paused flag, read in drawChild, freezes running animations at their
 * current frame by pushing their start time forward.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;

import java.util.ArrayList;
import java.util.List;

public class AnimatedContentView extends RelativeLayout {

    public static enum Drawer {TOP, BOTTOM}

    public static enum AnimationDirection {FORWARD, BACKWARD, TOP_IN, TOP_OUT, NONE}

    /**
     * Only setTopOpen and the animation listener change the current state; the two -ING states
     * last exactly as long as an animation runs.
     */
    public static enum AnimationState {OPENING, OPENED, CLOSING, CLOSED}

    public interface Listener {
        void onDrawerStateChanged(AnimatedContentView acv, Drawer drawer, AnimationState state);
    }

    protected AnimationState state = AnimationState.CLOSED;
    protected boolean topOpen = false;
    /**
     * Read when the open animation ends, so the value from the latest setTopOpen call decides
     * whether a close is scheduled, even if that call arrived mid-slide.
     */
    protected boolean autoClose = true;
    protected ShadeController shade = null;

    /**
     * Shared by every instance: full width, height wrapping the content, used for the drawer
     * itself and for views placed into it.
     */
    private static final FrameLayout.LayoutParams drawerLayoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Static, so each constructed view overwrites it and setUserInteractionEnabled toggles the
     * blocker of the most recently constructed instance.
     */
    private static Button touchBlocker;
    private static boolean paused = false;
    /**
     * Drawing time of the last frame drawn while paused; 0 means no frame is being held yet.
     */
    private long heldAt = 0;
    /**
     * Counts opens from CLOSED; a scheduled auto-close compares against it so it only closes the
     * open that scheduled it.
     */
    private int openCount = 0;

    private DrawerView drawerView;
    protected TranslateAnimation openAnimation;
    protected TranslateAnimation closeAnimation;
    protected int showDuration;
    protected int hideDuration;

    private SafeHandler handler = new SafeHandler(AnimatedContentView.class.getSimpleName());
    private final List<Listener> listeners = new ArrayList<>();

    public AnimatedContentView(Context context) {
        super(context);
        initViews(context);
    }

    public AnimatedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The drawer is added before the blocker, so the blocker sits above it in drawing order.
     */
    private void initViews(Context context) {
        drawerView = new DrawerView(context);
        super.addView(drawerView, drawerLayoutParams);
        touchBlocker = new Button(context);
        super.addView(touchBlocker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fully transparent, so when VISIBLE the button consumes taps without showing anything.
        touchBlocker.setBackgroundColor(0x0);
        touchBlocker.setVisibility(GONE);
        // Durations must be read before createAnimations, which bakes them into the animations.
        showDuration = context.getResources().getInteger(R.integer.content_view_top_anim_duration_show);
        hideDuration = context.getResources().getInteger(R.integer.content_view_top_anim_duration_hide);
        createAnimations();
    }

    public static void setUserInteractionEnabled(boolean enabled) {
        if (!enabled) {
            Logging.logInfo("ANIM", "touch disabled");
            touchBlocker.setVisibility(VISIBLE);
        } else {
            Logging.logInfo("ANIM", "touch enabled");
            touchBlocker.setVisibility(GONE);
        }
    }

    /**
     * While paused, every drawer slide is held at the frame it had reached; it goes on from there
     * once resumed.
     */
    public static void setPaused(boolean paused) {
        AnimatedContentView.paused = paused;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Animation anim = child.getAnimation();
        // Example: the first paused frame at 5000 only records heldAt; the next at 5016 moves the
        // start 16 ms later and records 5016, so the elapsed time, and the frame shown, stays what
        // it was at 5000.
        if (paused && anim != null && anim.hasStarted() && !anim.hasEnded()) {
            // Moves the start forward by the time since the last held frame.
            if (heldAt > 0) {
                anim.setStartTime(anim.getStartTime() + drawingTime - heldAt);
            }
            heldAt = drawingTime;
        } else if (child == drawerView) {
            heldAt = 0;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public View getTopDrawerView() {
        // Returns null when the drawer is empty, as it is after each close.
        return drawerView.getChildAt(0);
    }

    /**
     * Derived from the animation state, not from topOpen, so it already reports true while the
     * drawer is still sliding open.
     */
    public boolean getTopOpen() {
        switch (state) {
            case OPENING:
            case OPENED: {
                return true;
            }
            case CLOSING:
            case CLOSED: {
                return false;
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Clears the current content first, then inflates the layout directly into the drawer.
     */
    public void setTopDrawerView(int layoutId) throws InflateException {
        drawerView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(layoutId, drawerView);
    }

    public void setTopDrawerView(View view) {
        // nothing to do if the view is already inside the drawer
        ViewParent parent = view.getParent();
        if (parent != drawerView) {
            if (parent != null) {
                String msg = "setTopDrawerView: AnimatedContentView.setTopDrawerView(..): view " + view + " has parent " + parent + ".";

                // A View can have only one parent, so it is detached from a ViewGroup parent
                // before being added to the drawer.
                if (parent instanceof ViewGroup) {
                    msg += "  Removing view from parent.";
                    ((ViewGroup) parent).removeView(view);
                }

                Logging.logWarning(msg);
            }

            drawerView.removeAllViews();
            drawerView.addView(view, drawerLayoutParams);
        }
    }

    /**
     * Requests only act from a resting state; while OPENING or CLOSING they are ignored except
     * that topOpen and autoClose are still overwritten.
     */
    public void setTopOpen(final boolean open, final boolean autoClose) {
        this.topOpen = open;
        this.autoClose = autoClose;

        switch (state) {
            case OPENED: {
                if (!open) {
                    if (closeAnimation != null) {
                        // Drawer then blocker, so the blocker stays above the sliding drawer.
                        bringChildToFront(drawerView);
                        bringChildToFront(touchBlocker);
                        drawerView.startAnimation(closeAnimation);
                    }
                    state = AnimationState.CLOSING;
                } else {
                    Logging.logDebugEvent("AnimatedContentView.setDropDownOpen(" + open + "): Already " + state);
                }
                break;
            }
            case CLOSED: {
                if (open) {
                    // Bumped before the slide starts so any auto-close still pending from an
                    // earlier open sees a different count and does nothing.
                    openCount++;
                    // The close path leaves the drawer GONE, so it must be made visible before it
                    // can slide in.
                    drawerView.setVisibility(VISIBLE);
                    if (openAnimation != null) {
                        bringChildToFront(drawerView);
                        bringChildToFront(touchBlocker);
                        drawerView.startAnimation(openAnimation);
                    }
                    state = AnimationState.OPENING;
                } else {
                    Logging.logDebugEvent("AnimatedContentView.setDropDownOpen(" + open + "): Already " + state);
                }
                break;
            }
            case CLOSING:
            case OPENING:
                break; // ignore we are already animating one way or the other
            default: {
                throw new IllegalStateException("Unknown dd_state " + state);
            }
        }
    }

    /**
     * Any shade still set is replaced (with a warning); if the drawer is already OPENED the
     * content is swapped but setTopOpen does nothing more.
     */
    public void showTopShade(final Activity activity, final ShadeController shade, final boolean autoClose) {
        if (this.shade != null) {
            Logging.reportWarning("WARNING: showTopShade called while current shade still animating");
        }
        this.shade = shade;
        setTopDrawerView(this.shade.createView(activity));
        setTopOpen(true, autoClose);
    }

    /**
     * Both slides move only vertically, in units of the drawer's own height: a 200 px drawer opens
     * from y -200 to 0 and closes from 0 to -200. fillAfter keeps each end position after the
     * slide stops. The null check makes this run once.
     */
    private void createAnimations() {
        if (openAnimation == null) {
            openAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            openAnimation.setDuration(showDuration);
            openAnimation.setFillAfter(true);
            openAnimation.setFillEnabled(true);
            // Keeps the drawer drawn above its siblings while it slides.
            openAnimation.setZAdjustment(Animation.ZORDER_TOP);
            openAnimation.setAnimationListener(animationListener);

            closeAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f);
            closeAnimation.setDuration(hideDuration);
            closeAnimation.setFillAfter(true);
            closeAnimation.setFillEnabled(true);
            closeAnimation.setZAdjustment(Animation.ZORDER_TOP);
            closeAnimation.setAnimationListener(animationListener);
        }
    }

    /**
     * One listener serves both animations, told apart by identity against openAnimation; anything
     * else is treated as the close.
     */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation anim) {
            Drawer drawer = Drawer.TOP;
            AnimationState state = AnimationState.OPENED;
            if (anim == openAnimation) {
                AnimatedContentView.this.state = state;
                AnimatedContentView.this.drawerView.setEnabled(true);
                if (autoClose) {
                    // Example: opened as count 3; if it is closed and reopened (count 4) within
                    // 500 ms, the stale runnable sees 3 != 4 and leaves the new open alone.
                    final int openedAs = openCount;
                    handler.postRunnableDelayed(new Runnable() {
                        public void run() {
                            if (openedAs == openCount) {
                                // Passing false for autoClose keeps the closing call from arming
                                // another close; it only acts if the state is still OPENED.
                                AnimatedContentView.this.setTopOpen(false, false);
                            }
                        }
                    }, 500);
                }
            } else {
                drawer = Drawer.TOP;
                state = AnimationState.CLOSED;
                AnimatedContentView.this.state = state;
                AnimatedContentView.this.drawerView.setClickable(false);
                AnimatedContentView.this.drawerView.setVisibility(GONE);
                // Content is dropped on every close, so the next open needs new content from
                // setTopDrawerView or showTopShade.
                AnimatedContentView.this.drawerView.removeAllViews();
                //initialize the shade to null once we are done animating the shade content closed
                if (AnimatedContentView.this.shade != null) {
                    AnimatedContentView.this.shade.notifyHandlers();
                }
                AnimatedContentView.this.shade = null;
            }
            // Redraws after state changes so the filled-after end position and visibility are
            // picked up.
            invalidate();
            notifyListeners(drawer, state);
        }

        public void onAnimationStart(Animation anim) {
            Drawer drawer = Drawer.TOP;
            AnimationState state = AnimationState.OPENING;
            if (anim == openAnimation) {
                // The drawer becomes clickable only if at least one of its children is, so a plain
                // drawer does not eat taps.
                AnimatedContentView.this.drawerView.updateClickable();
            } else {
                drawer = Drawer.TOP;
                state = AnimationState.CLOSING;
                // Disabled for the whole closing slide so it takes no input while leaving.
                AnimatedContentView.this.drawerView.setEnabled(false);
            }
            notifyListeners(drawer, state);
        }

        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Called synchronously, in list order, from the animation callbacks.
     */
    private void notifyListeners(Drawer drawer, AnimationState state) {
        for (Listener l : listeners) {
            l.onDrawerStateChanged(this, drawer, state);
        }
    }

    private static class DrawerView extends FrameLayout {
        public DrawerView(Context context) {
            super(context);
        }

        /**
         * Stops at the first clickable child: with children [not clickable, clickable] the loop
         * ends at i = 1 with true; no children gives false.
         */
        public void updateClickable() {
            boolean newClickable = false;
            for (int i = 0, count = getChildCount(); !newClickable && i < count; ++i) {
                View child = getChildAt(i);
                if (child != null) {
                    newClickable = child.isClickable();
                }
            }
            setClickable(newClickable);
        }
    }
}
