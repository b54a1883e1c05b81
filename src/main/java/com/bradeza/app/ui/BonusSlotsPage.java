/*
 * Runs a three-reel bonus slot machine screen. It loads still and blurred reel frames from the app
 * assets, loops spin animations while a spin request is in flight, and stops the reels on either a
 * matching row or a mixed row, depending on the server result. A tap on the spin button creates a
 * GiantEventListener, stores it as activeListener, and passes it to ClientLogic.spinSlots; that
 * listener then chains delayed runnables on the shared handler: lever sound, blur spin, slow spin,
 * each reel stop, then payout or reset. Every delayed step first checks that its listener is still
 * activeListener, so clearing that field on pause, backgrounding or a network result drops all
 * pending steps. Balances read from the client state decide whether the spin button is enabled.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.EventTracker;
import com.bradeza.android.CheckPointsAnimationDrawable;
import com.bradeza.app.CPFragment;
import com.bradeza.app.CPMixPanel;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.SoundManager;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.SpinSlotsNetTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BonusSlotsPage extends CPFragment implements View.OnClickListener {

    /**
     * Reel symbols in frame order. Each pointValue is twice the constant's position, so it equals
     * the even slow-frame index that shows that symbol, and fromIndex maps such an index back to
     * the constant.
     */
    protected enum WinAnimationType {
        CAKE(0),
        FLOWER(2),
        CHOCOLATE(4),
        SHAKE(6),
        EGG(8),
        WATERMELON(10),
        TOAST(12),
        COFFEE(14),
        BANANA(16),
        LARD(18),
        SOAP(20),
        SANDWICH(22);

        private int pointValue;

        WinAnimationType(int pointValue) {
            this.pointValue = pointValue;
        }

        /**
         * Accepts only even indexes up to 22 and halves them to get the position; for example, 8
         * maps to values()[4], which is EGG. Odd indexes and indexes above 22 give null. The
         * callers here pass random.nextInt(12) * 2, which is always even and in the range 0..22.
         */
        public static WinAnimationType fromIndex(int index) {
            if(index % 2 == 0 && index <= 22) {
                return values()[index / 2];
            }

            return null;
        }

        public int getPointValue() {
            return pointValue;
        }
    }

    protected ClientLogic clientLogic;
    protected Activity activity;

    /**
     * Shared by every GiantEventListener: its constructor hands this handler to
     * NetworkTask.Listener, and all delayed reel steps are posted on it.
     */
    protected SafeHandler handler = new SafeHandler("BonusSlotsPage");

    /**
     * Assigned in onCreateView. Each animation step treats null here as a sign that the page view
     * is gone, so it logs and returns instead of touching views.
     */
    protected View rootView = null;
    /**
     * Both sliders are looked up lazily by slideSlidersOut or slideSlidersIn, so onResume
     * null-checks them before resetting their state.
     */
    protected View leftSlider;
    protected View rightSlider;
    protected LinearLayout pointsSlider;
    protected Button spinButton;
    protected Button rulesButton;
    protected GlowingNumbers glowingNumbers;

    protected ImageView leftSlot;
    protected ImageView middleSlot;
    protected ImageView rightSlot;

    // Animations
    protected AnimationDrawable leftSlotSpinAnimation;
    /**
     * Built once by prepareSpin and then reused for every spin. Each spin animation loops over all
     * blur frames starting from a random offset; each slow animation loops over all slow frames in
     * asset-listing order.
     */
    protected AnimationDrawable leftSlotSlowAnimation;
    protected AnimationDrawable middleSlotSpinAnimation;
    protected AnimationDrawable middleSlotSlowAnimation;
    protected AnimationDrawable rightSlotSpinAnimation;
    protected AnimationDrawable rightSlotSlowAnimation;

    protected Animation lastAnimation;
    /**
     * Built lazily from the sliders' widths at first use and then cached. Only the right-side in
     * and out animations get this page's listener, so their end events stand in for both sliders.
     */
    protected Animation rightSliderInAnimation;
    protected Animation leftSliderInAnimation;
    protected Animation rightSliderOutAnimation;
    protected Animation leftSliderOutAnimation;
    protected Animation sliderFadeAnimation;

    /**
     * Token for the running spin. Only the listener stored here may change the reels, and setting
     * this to null cancels every step that listener has queued.
     */
    private GiantEventListener activeListener=null;

    protected CheckPointsAnimationDrawable winAnimation;
    protected TextView scanProductsLabel;
    /**
     * Index lists for the reel images. Stop frames go up to 22, so slowFrames needs at least 23
     * entries for slowFrames.get to stay in range.
     */
    protected List<Drawable> blurFrames;
    protected List<Drawable> slowFrames;

    /**
     * Cached copies of the client-state balances. They are refreshed by refreshBalance and by the
     * coin_balance broadcast.
     */
    protected int coinBalance;
    protected int pointBalance;
    protected SoundManager.PlaybackHandle currentSound = null;
    private Random random = new Random();

    /**
     * Set true when a spin starts. Set false when the right reel stops, when a losing spin
     * finishes, when the sliders slide back in, or when the slots are reset.
     */
    private boolean spinInProgress = false;

    // Local sounds
    SoundManager.PlaybackHandle leverSound;
    /**
     * Playback handles created in onCreateView: the lever sound plays on a tap, spin when the
     * reels start, spinStop on each reel stop that asks for sound, and win on a matching row.
     */
    SoundManager.PlaybackHandle spinSound;
    SoundManager.PlaybackHandle spinStopSound;
    SoundManager.PlaybackHandle winSound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clientLogic = ClientLogic.getInstance();
        activity = getActivity();
        rootView = inflater.inflate(R.layout.bonus_slots_page, null);

        spinButton = (Button) rootView.findViewById(R.id.bonus_slots_spin_button);
        spinButton.setOnClickListener(this);
        rulesButton = (Button) rootView.findViewById(R.id.bonus_slots_official_rules_button);
        rulesButton.setOnClickListener(this);

        glowingNumbers = (GlowingNumbers) rootView.findViewById(R.id.glowing_numbers);
        pointsSlider = (LinearLayout) rootView.findViewById(R.id.bonus_slots_points_slider);
        scanProductsLabel = (TextView)rootView.findViewById(R.id.bonus_slots_scan_products_label);

        // Loads all frames, builds the reel animations and shows three non-matching still frames
        // as the idle reels.
        loadSlotImages();

        View v = rootView.findViewById(R.id.ticker);
        if(v!=null) v.setSelected(true);

        SoundManager soundManager = clientLogic.getSoundManager();
        leverSound = soundManager.createPlayback(R.raw.lever, 12, false);
        spinSound = soundManager.createPlayback(R.raw.spin, 8,true);
        spinStopSound = soundManager.createPlayback(R.raw.spinstop, 12, false);
        winSound = soundManager.createPlayback(R.raw.winsound, 20, false);

        // The spin button's enabled state is set later by refreshBalance in onResume; only the
        // rules button is enabled here.
        rulesButton.setEnabled(true);

        // Show a tip in the ticker
        TickerView ticker = (TickerView)rootView.findViewById(R.id.ticker);
        ticker.setText(clientLogic.getRandomTipText());

        return rootView;
    }

    @Override
    public void onPause() {
        // resetSlots puts the reels back on still frames and re-enables the buttons. Clearing the
        // token then makes any queued runnable, onSuccess or onResult from the in-flight listener
        // leave the reels alone. The unregister call pairs with the registrations in onResume.
        super.onPause();
        resetSlots(false);

        // Cancel any network task that might overwrite slots when we leave this page!
        activeListener = null;

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(balanceReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The same receiver is registered for both actions and tells them apart by intent action.
        broadcastManager.registerReceiver(balanceReceiver, new IntentFilter("coin_balance"));

        // Listen for app background event so we can shut down the ongoing play
        broadcastManager.registerReceiver(balanceReceiver, new IntentFilter("app_background"));

        // A previous spin may have left the sliders hidden or mid-animation. Clearing their
        // animations, showing them and hiding the points panel restores the idle layout before the
        // balance check.
        if(leftSlider!=null) {
            leftSlider.clearAnimation();
            leftSlider.setVisibility(View.VISIBLE);
        }
        if(rightSlider!=null) {
            rightSlider.clearAnimation();
            rightSlider.setVisibility(View.VISIBLE);
        }
        if(pointsSlider!=null) {
            pointsSlider.clearAnimation();
            pointsSlider.setVisibility(View.GONE);
        }

        refreshBalance();
    }

    @Override
    public void onClick(View v) {
        if(v==spinButton) {
            spinButton.setEnabled(false);
            rulesButton.setEnabled(false);

            spinInProgress = true;

            GiantEventListener listener = new GiantEventListener();
            activeListener = listener;
            if(clientLogic.spinSlots(listener)) {
                listener.startSpin();
            } else {
                activeListener = null;
                spinButton.setEnabled(true);
                rulesButton.setEnabled(true);
            }

        } else if(v==rulesButton) {
            addFragment(new OfficialRulesPage());
        }

    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popFragment();
        }
    };

    // Tracks balance changes and stops a running spin when the app goes to the background
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action.equals("coin_balance")) {
                coinBalance = (int)(ClientLogic.getClientState().getCoinBalance());
                pointBalance = (int)(ClientLogic.getClientState().getPointBalance());
            } else if(action.equals("app_background")) {
                resetSlots(false);
                activeListener = null;
            }
        }
    };

    /**
     * Chooses how the spin button plays: coins come first, then points. For example, with coins 0,
     * points 40 and pointsPerSpin 50, the button is disabled and the out-of-points popup is shown.
     * With coins 0 and points 50, the button is enabled with the point-play background.
     */
    private void refreshBalance() {
        coinBalance = (int)(ClientLogic.getClientState().getCoinBalance());
        pointBalance = (int)(ClientLogic.getClientState().getPointBalance());

        scanProductsLabel.setText(getActivity().getResources().getString(R.string.bonus_slots_scan_products_points));

        if(spinButton!=null) {
            if (coinBalance > 0) {
                spinButton.setEnabled(true);
                spinButton.setBackgroundResource(R.drawable.coin_play_states);
            } else {
                if(pointBalance >= ClientLogic.getClientState().getPointsPerSpin()) {
                    spinButton.setEnabled(true);
                    spinButton.setBackgroundResource(R.drawable.point_play_states);
                } else {
                    // Cannot play anymore
                    spinButton.setEnabled(false);
                    clientLogic.showOutOfPointsPopup();
                }
            }
        }
    }

    /**
     * Carries one spin from request to payout. It receives the network result, drives the reel
     * timeline through handler runnables, and reacts to slider and CheckPoints animation ends.
     * Each step acts only while this instance is activeListener.
     */
    class GiantEventListener extends NetworkTask.Listener<SpinSlotsNetTask.Result> implements Animation.AnimationListener, CheckPointsAnimationDrawable.AnimationListener {
        protected SpinSlotsNetTask.Result result;

        public GiantEventListener() {
            super(BonusSlotsPage.this.handler);
        }

        void startSpin() {
            // Sets the token again because startSpin can run for a listener that onClick has not
            // yet stored. The lever sound plays at once, and the reels start spinning after a
            // delay of 1000 if the spin is still active.
            activeListener = this;

            // Play the lever sound!
            leverSound.play();

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if(GiantEventListener.this == activeListener) {
                        spinSound.play();

                        // The image drawable is cleared because an ImageView draws its image over
                        // its background, which would hide the spin animation.
                        leftSlot.setImageDrawable(null);
                        leftSlot.setBackgroundDrawable(leftSlotSpinAnimation);
                        leftSlotSpinAnimation.start();

                        middleSlot.setImageDrawable(null);
                        middleSlot.setBackgroundDrawable(middleSlotSpinAnimation);
                        middleSlotSpinAnimation.start();

                        rightSlot.setImageDrawable(null);
                        rightSlot.setBackgroundDrawable(rightSlotSpinAnimation);
                        rightSlotSpinAnimation.start();
                    }
                }
            }, 1000);
        }

        @Override
        public void onSuccess(SpinSlotsNetTask.Result spinResult) {
            result = spinResult;

            if(this == activeListener) {
                handler.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(GiantEventListener.this == activeListener) {
                            startWinAnimations();
                        }
                    }
                }, 1000);
            }

            EventTracker.trackEventValue("SLOTS", result.playerInfo.pointChange.intValue());

            // Mixpanel functionality for points won for Games
            if(result.playerInfo.pointChange.intValue() > 0) {
                CPMixPanel.trackPoints(CPMixPanel.Events.GAME.toString(), result.playerInfo.pointChange);
            }
        }

        protected void startWinAnimations() {
            // Slows the reels in a stagger: the left reel at once, the middle after 500, the right
            // after 1000, then starts the stop sequence after 3000. Each delayed step re-checks
            // the token.
            if (rootView == null) {
                Logging.logUnrefEvent();
                return;
            }

            // First stop the left slot & start up the slow animation
            leftSlotSpinAnimation.stop();
            leftSlot.setBackgroundDrawable(leftSlotSlowAnimation);
            leftSlotSlowAnimation.start();

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if(GiantEventListener.this == activeListener) {
                        middleSlot.setBackgroundDrawable(middleSlotSlowAnimation);
                        middleSlotSlowAnimation.start();
                        middleSlotSpinAnimation.stop();
                    }
                }
            }, 500);

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if(GiantEventListener.this == activeListener) {
                        rightSlot.setBackgroundDrawable(rightSlotSlowAnimation);
                        rightSlotSlowAnimation.start();
                        rightSlotSpinAnimation.stop();
                    }
                }
            }, 1000);

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if(GiantEventListener.this == activeListener) {
                        scheduleResultAnimations();
                    }
                }
            }, 3000);
        }

        WinAnimationType winType = null;
        private int spinIndex;

        /**
         * Picks the symbol for a winning row. For example, nextInt 3 gives spinIndex 6, which is
         * SHAKE, so it becomes EGG and index 8; nextInt 0 gives CAKE, which becomes FLOWER and
         * index 2. As a result, CAKE and SHAKE never appear as a winning row.
         */
        private void pickWinType() {
            spinIndex = random.nextInt(12) * 2;

            winType = WinAnimationType.fromIndex(spinIndex);
            switch(winType) {
                case CAKE:
                    spinIndex = WinAnimationType.FLOWER.getPointValue();
                    winType = WinAnimationType.FLOWER;
                    break;

                case SHAKE:
                    spinIndex = WinAnimationType.EGG.getPointValue();
                    winType = WinAnimationType.EGG;
                    break;

                default:
                    break;
            }
        }

        protected void scheduleResultAnimations() {
            // Chooses the three stop frames from result.win and then stops the reels left to right
            // at 500, 1500 and 2500, settling the outcome at 3000.
            if (rootView == null) {
                Logging.logUnrefEvent();
                return;
            }

            int leftStopFrame, middleStopFrame, rightStopFrame;
            // On a win, all three reels stop on the same even frame chosen by pickWinType.
            if(result.win) {
                pickWinType();

                leftStopFrame = spinIndex;
                middleStopFrame = spinIndex;
                rightStopFrame = spinIndex;
            } else {
                // Pick a random possible value
                leftStopFrame = random.nextInt(12);
                middleStopFrame = random.nextInt(12);
                rightStopFrame = random.nextInt(12);

                // make sure they differ
                if(leftStopFrame == middleStopFrame && middleStopFrame == rightStopFrame) {
                    // When all three random positions match, middle and right are re-rolled until
                    // they differ from each other, so the row never matches; left is kept. Each
                    // position is then doubled into an even frame index, for example 5, 3, 7
                    // becoming 10, 6, 14.
                    middleStopFrame = random.nextInt(12);
                    rightStopFrame = random.nextInt(12);

                    // make sure they differ
                    while(middleStopFrame == rightStopFrame) {
                        middleStopFrame = random.nextInt(12);
                        rightStopFrame = random.nextInt(12);
                    }
                }

                // Split into their pairs
                leftStopFrame *= 2;
                middleStopFrame *= 2;
                rightStopFrame *= 2;
            }

            // Final copies so that the delayed runnables can capture them.
            final int leftFrame = leftStopFrame;
            final int middleFrame = middleStopFrame;
            final int rightFrame = rightStopFrame;

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GiantEventListener.this == activeListener) {
                        stopLeftSlot(leftFrame, true);
                    }
                }
            }, 500);

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GiantEventListener.this == activeListener) {
                        stopMiddleSlot(middleFrame, true);
                    }
                }
            }, 1500);

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GiantEventListener.this == activeListener) {
                        // The flag is cleared before the last reel stops, so it reads false during
                        // the gap before the payout step.
                        spinInProgress = false;
                        stopRightSlot(rightFrame, true);
                    }

                }
            }, 2500);

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GiantEventListener.this == activeListener) {

                        // Decide whether we won or lost
                        if(result.win) {
                            // A win keeps the token so that finishResult's delayed slide-in can
                            // still run; only the win sound is added here.
                            finishResult(leftFrame);
                            winSound.play();
                        } else {
                            spinInProgress = false;

                            // On a loss, the result is applied at once and the balance is read
                            // again, which also sets the spin button's enabled state. Clearing the
                            // token marks the spin as finished.
                            clientLogic.applySpinResult(result);
                            refreshBalance();

                            rulesButton.setEnabled(true);
                            activeListener = null;
                        }
                    }
                }
            }, 3000);
        }

        private void finishResult(int leftStopFrame) {
            // Give them their points
            updateBonusBackground();

            slideSlidersOut();
            clientLogic.applySpinResult(result);

            handler.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GiantEventListener.this == activeListener) {
                        GiantEventListener.this.slideSlidersIn();
                    }
                }
            }, 4000);
        }

        private void slideSlidersOut() {
            // Builds the out animations on first use, using the sliders' current pixel widths so
            // that each slider moves exactly off its own side: left by minus its width, right by
            // plus its width.
            Logging.noOp();


            if (rootView == null) {
                Logging.logUnrefEvent();
                return;
            }

            if(leftSliderOutAnimation == null || rightSliderOutAnimation==null) {
                if(leftSlider==null) leftSlider = rootView.findViewById(R.id.bonus_slots_left_slider);
                if(rightSlider==null) rightSlider = rootView.findViewById(R.id.bonus_slots_right_slider);

                float leftWidth = leftSlider.getWidth();
                leftSliderOutAnimation = new TranslateAnimation(0, -leftWidth, 0, 0);
                leftSliderOutAnimation.setDuration(1000);

                float rightWidth = rightSlider.getWidth();
                rightSliderOutAnimation = new TranslateAnimation(0, rightWidth, 0, 0);
                rightSliderOutAnimation.setDuration(1000);
            }

            // Both out animations last 1000, so the right one's end event is used to hide both
            // sliders.
            rightSliderOutAnimation.setAnimationListener(this);

            leftSlider.startAnimation(leftSliderOutAnimation);
            rightSlider.startAnimation(rightSliderOutAnimation);
        }

        private void updateBonusBackground() {
            // A point change of exactly 150000 gets its own background with the glowing digits
            // hidden. Any other amount shows the general bonus background with the amount in the
            // glowing digits.
            if (rootView == null) {
                return;
            }

            if (result.playerInfo.pointChange.longValue() == 150000L) {
                pointsSlider.setBackgroundResource(R.drawable.bonus_slots_150000_cp);
                glowingNumbers.setVisibility(View.INVISIBLE);
            } else {
                pointsSlider.setBackgroundResource(R.drawable.bonus_slots_bonus_background);

                glowingNumbers.setValue(result.playerInfo.pointChange.intValue());
                glowingNumbers.setVisibility(View.VISIBLE);

                Logging.logInfo("TRIED setting bonus slot bonus background");
            }

            pointsSlider.setVisibility(View.VISIBLE);

        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (rootView == null) {
                Logging.logUnrefEvent();
                return;
            }

            if(animation==rightSliderOutAnimation) {
                leftSlider.setVisibility(View.GONE);
                rightSlider.setVisibility(View.GONE);
            } else if(animation==rightSliderInAnimation) {
                leftSlider.setVisibility(View.VISIBLE);
                rightSlider.setVisibility(View.VISIBLE);

                pointsSlider.setVisibility(View.GONE);
            } else if(animation == sliderFadeAnimation) {
                pointsSlider.setVisibility(View.GONE);
                slideSlidersIn();
            } else if(animation == lastAnimation) {
                // Nothing to do here
            }
        }

        private void slideSlidersIn() {
            // Builds the in animations on first use, starting each slider one width off-screen and
            // moving it to 0. The buttons are re-enabled as soon as the slide starts, not when it
            // ends.
            if (rootView == null) {
                Logging.logUnrefEvent();
                return;
            }

            if(rightSliderInAnimation==null||leftSliderInAnimation==null) {
                if(leftSlider==null) leftSlider = rootView.findViewById(R.id.bonus_slots_left_slider);
                if(rightSlider==null) rightSlider = rootView.findViewById(R.id.bonus_slots_right_slider);

                float leftWidth = leftSlider.getWidth();
                leftSliderInAnimation = new TranslateAnimation(-leftWidth, 0, 0, 0);
                leftSliderInAnimation.setDuration(1000);

                float rightWidth = rightSlider.getWidth();
                rightSliderInAnimation = new TranslateAnimation(rightWidth, 0, 0, 0);
                rightSliderInAnimation.setDuration(1000);

                // The listener is attached only when the animations are built, so it stays on the
                // first listener that built them.
                rightSliderInAnimation.setAnimationListener(this);
            }

            leftSlider.startAnimation(leftSliderInAnimation);
            rightSlider.startAnimation(rightSliderInAnimation);

            spinInProgress = false;
            spinButton.setEnabled(true);
            rulesButton.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onCancel2() {
        }

        @Override
        public void onResult(NetworkTask.Result networkResult) {
            if(this == activeListener) {
                resetSlots(false);
                activeListener = null;
            }
        }

        @Override
        public synchronized void onAnimationStart2(CheckPointsAnimationDrawable animation) {
            if(this == activeListener) {
                spinInProgress = true;
            }
        }

        @Override
        public synchronized void onAnimationEnd2(CheckPointsAnimationDrawable animation) {

            if(this == activeListener) {
                spinInProgress = false;

                if (rootView == null) {
                    Logging.logUnrefEvent();
                    return;
                }

                Logging.noOp();
                if (animation == winAnimation) {
                    updateBonusBackground();
                    clientLogic.applySpinResult(result);

                    handler.postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (GiantEventListener.this == activeListener) {
                                GiantEventListener.this.slideSlidersIn();
                            }
                        }
                    }, 4000);

                    // Detaches the drawable's callback and listener so that it no longer reports
                    // to this listener.
                    animation.setCallback(null);
                    animation.setListener(null);
                }
            }
        }
    }

    private void loadSlotImages() {
        // prepareSpin must run first, because it loads the frame lists and builds the animations
        // later spins rely on. Then three even frames in 0..22 are chosen; if all three match,
        // left and right are re-rolled until they differ from each other.
        prepareSpin();

        InputStream leftSlotBytes = null;
        InputStream middleSlotBytes = null;
        InputStream rightSlotBytes = null;
        try{
            // Note: Reverse this math at Result-processing time
            int leftFrame = random.nextInt(12) * 2;
            int middleFrame = random.nextInt(12) * 2;
            int rightFrame = random.nextInt(12) * 2;

            // make sure they differ
            if(leftFrame == middleFrame && middleFrame == rightFrame) {
                leftFrame = random.nextInt(12) * 2;
                rightFrame = random.nextInt(12) * 2;

                // make sure they differ
                while(leftFrame == rightFrame) {
                    leftFrame = random.nextInt(12) * 2;
                    rightFrame = random.nextInt(12) * 2;
                }
            }

            AssetManager assets = activity.getAssets();
            // Frame indexes are zero-padded to two digits; for example, 6 opens
            // animation_slow06.png.
            leftSlotBytes = assets.open(String.format("animations/slot-spinner-slow/animation_slow%02d.png", leftFrame));
            middleSlotBytes = assets.open(String.format("animations/slot-spinner-slow/animation_slow%02d.png", middleFrame));
            rightSlotBytes = assets.open(String.format("animations/slot-spinner-slow/animation_slow%02d.png", rightFrame));

            leftSlotFrame = new BitmapDrawable(BitmapFactory.decodeStream(leftSlotBytes));
            middleSlotFrame = new BitmapDrawable(BitmapFactory.decodeStream(middleSlotBytes));
            rightSlotFrame = new BitmapDrawable(BitmapFactory.decodeStream(rightSlotBytes));

            // The slot views are looked up only if not already set, so calling this again reuses
            // them.
            if (leftSlot == null) leftSlot = (ImageView) rootView.findViewById(R.id.bonus_slots_left_slot);
            if (middleSlot == null) middleSlot = (ImageView) rootView.findViewById(R.id.bonus_slots_middle_slot);
            if (rightSlot == null) rightSlot = (ImageView) rootView.findViewById(R.id.bonus_slots_right_slot);

            leftSlot.setBackgroundDrawable(leftSlotFrame);
            middleSlot.setBackgroundDrawable(middleSlotFrame);
            rightSlot.setBackgroundDrawable(rightSlotFrame);

        } catch (IOException e) {
            // On a failed asset read, any backgrounds already set are kept and the error is
            // reported.
            Logging.reportErrorThrowable(e,"Error loading slot assets");
            // What do we do in error cases?
            Logging.reportError("What do we do here?");
        } finally {
            // Each stream is closed here whether or not loading succeeded; null streams are
            // skipped.
            closeQuietly(leftSlotBytes);
            closeQuietly(middleSlotBytes);
            closeQuietly(rightSlotBytes);
        }

    }

    private void closeQuietly(InputStream stream) {
        // Null-safe close that ignores a failure to close.
        if(stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Swallow this exception
            }
        }
    }

    /**
     * Still bitmaps shown on the reels before the first spin.
     */
    private BitmapDrawable leftSlotFrame;
    private BitmapDrawable middleSlotFrame;
    private BitmapDrawable rightSlotFrame;

    private void prepareSpin() {
        // Requires at least one blur frame: with none, blurCount is 0 and Random.nextInt throws
        // IllegalArgumentException. The three start offsets are re-rolled like the stop frames so
        // that the reels do not spin in lockstep.
        loadSlowFrames();
        loadBlurFrames();

        // Build the animation using images from blur set
        int blurCount = blurFrames.size();
        int leftSpinIndex = random.nextInt(blurCount);
        int middleSpinIndex = random.nextInt(blurCount);
        int rightSpinIndex = random.nextInt(blurCount);

        // make sure they differ
        if(leftSpinIndex == middleSpinIndex && middleSpinIndex == rightSpinIndex) {
            leftSpinIndex = random.nextInt(blurCount);
            rightSpinIndex = random.nextInt(blurCount);

            // make sure they differ
            while(leftSpinIndex == rightSpinIndex) {
                leftSpinIndex = random.nextInt(blurCount);
                rightSpinIndex = random.nextInt(blurCount);
            }
        }

        buildLeftSpinAnimation(leftSpinIndex);
        buildMiddleSpinAnimation(middleSpinIndex);
        buildRightSpinAnimation(rightSpinIndex);

        // Build the static slow animations too
        buildLeftSlowAnimation();
        buildMiddleSlowAnimation();
        buildRightSlowAnimation();
    }

    private void buildLeftSpinAnimation(int index) {

        if(leftSlotSpinAnimation == null) {
            leftSlotSpinAnimation = new AnimationDrawable();
            leftSlotSpinAnimation.setOneShot(false);

            // Configure using steps from blur animation set
            for(int i = 0; i < blurFrames.size(); i++) {
                if(index == blurFrames.size()) {
                    index = 0;
                }
                leftSlotSpinAnimation.addFrame(blurFrames.get(index), 63);

                index++;
            }
        }
    }

    private void buildMiddleSpinAnimation(int index) {

        if(middleSlotSpinAnimation == null) {
            middleSlotSpinAnimation = new AnimationDrawable();
            middleSlotSpinAnimation.setOneShot(false);

            // Configure using steps from blur animation set
            for(int i = 0; i < blurFrames.size(); i++) {
                if(index == blurFrames.size()) {
                    index = 0;
                }
                middleSlotSpinAnimation.addFrame(blurFrames.get(index), 63);

                index++;
            }
        }
    }

    private void buildRightSpinAnimation(int index) {

        if(rightSlotSpinAnimation == null) {
            rightSlotSpinAnimation = new AnimationDrawable();
            rightSlotSpinAnimation.setOneShot(false);

            // Configure using steps from blur animation set
            for(int i = 0; i < blurFrames.size(); i++) {
                if(index == blurFrames.size()) {
                    index = 0;
                }
                rightSlotSpinAnimation.addFrame(blurFrames.get(index), 63);

                index++;
            }
        }
    }

    private void buildLeftSlowAnimation() {

        if(leftSlotSlowAnimation == null) {
            leftSlotSlowAnimation = new AnimationDrawable();
            leftSlotSlowAnimation.setOneShot(false);

            // Configure using steps from slow animation set
            for(Drawable slowFrame : slowFrames) {
                leftSlotSlowAnimation.addFrame(slowFrame, 32);
            }

        }
    }

    private void buildMiddleSlowAnimation() {

        if(middleSlotSlowAnimation == null) {
            middleSlotSlowAnimation = new AnimationDrawable();
            middleSlotSlowAnimation.setOneShot(false);

            // Configure using steps from slow animation set
            for(Drawable slowFrame : slowFrames) {
                middleSlotSlowAnimation.addFrame(slowFrame, 32);
            }
        }
    }

    private void buildRightSlowAnimation() {

        if(rightSlotSlowAnimation == null) {
            rightSlotSlowAnimation = new AnimationDrawable();
            rightSlotSlowAnimation.setOneShot(false);

            // Configure using steps from slow animation set
            for(Drawable slowFrame : slowFrames) {
                rightSlotSlowAnimation.addFrame(slowFrame, 32);
            }
        }
    }

    private void stopLeftSlot(int leftStopFrame, boolean playSound) {
        // Replaces the reel with the still slow frame at the given index, which must be below
        // slowFrames.size(). It stops the looping animation, ignoring an IllegalStateException if
        // it was not running, and plays the stop sound when asked.
        if(leftSlotSlowAnimation != null) {
            leftSlot.setBackgroundDrawable(slowFrames.get(leftStopFrame));
            try {
                leftSlotSlowAnimation.stop();
            } catch(IllegalStateException notSpinning) {
                // Do nothing...
            }

            if(playSound) {
                spinStopSound.play();
            }
        }

    }

    private void stopMiddleSlot(int frame, boolean playSound) {
        // Same as stopLeftSlot, for the middle reel.
        if(middleSlotSlowAnimation != null) {
            middleSlot.setBackgroundDrawable(slowFrames.get(frame));

            try {
                middleSlotSlowAnimation.stop();
            } catch(IllegalStateException notSpinning) {
                // Do nothing...
            }

            if(playSound) {
                spinStopSound.play();
            }
        }

    }

    private void stopRightSlot(int frame, boolean playSound) {
        // Same as stopLeftSlot for the right reel, guarded by the view instead of the animation.
        if(rightSlot!=null) {
            rightSlot.setBackgroundDrawable(slowFrames.get(frame));

            try {
                rightSlotSlowAnimation.stop();
            } catch(IllegalStateException notSpinning) {
                // Do nothing...
            }

            if(playSound) {
                spinStopSound.play();
            }
        }
    }

    private void loadBlurFrames() {
        // Reads every file in the blur folder in the order assets.list returns and replaces the
        // contents of blurFrames. On an IOException, loading stops and the frames read so far are
        // kept.
        final String blurSlotPath = "animations/slot-spinner-blur";
        final String slotFormat = "%s/%s";

        AssetManager assets = activity.getAssets();
        InputStream stream = null;
        try {
            // Iterate over still frames & build list
            String [] stillFrames = assets.list(blurSlotPath);

            if(stillFrames != null) {
                if(blurFrames == null) {
                    blurFrames = new ArrayList<Drawable>();
                } else {
                    blurFrames.clear();
                }
                for (String frame : stillFrames) {
                    stream = assets.open(String.format(slotFormat, blurSlotPath, frame));
                    BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(stream));

                    blurFrames.add(drawable);
                    // Each stream is closed inside the loop; the finally block covers a stream
                    // left open by an exception during open or decode.
                    stream.close();
                }
            }

        } catch (IOException e) {
            // Keep the frames loaded so far
        } finally {
            if(stream != null ) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Swallow this exception
                }
            }
        }
    }

    private void loadSlowFrames() {
        // Same loading as loadBlurFrames, for the slow folder that supplies both the slow
        // animation frames and the still stop frames.
        final String slotStillPath = "animations/slot-spinner-slow";
        final String slotFormat = "%s/%s";

        AssetManager assets = activity.getAssets();
        InputStream stream = null;
        try {
            // Iterate over still frames & build list
            String [] stillFrames = assets.list(slotStillPath);

            if(stillFrames != null) {
                if(slowFrames == null) {
                    slowFrames = new ArrayList<Drawable>();
                } else {
                        slowFrames.clear();
                }
                for (String frame : stillFrames) {
                    stream = assets.open(String.format(slotFormat, slotStillPath, frame));
                    BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(stream));

                    slowFrames.add(drawable);
                    stream.close();
                }
            }

        } catch (IOException e) {
            // Keep the frames loaded so far
        } finally {
            if(stream != null ) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Swallow this exception
                }
            }
        }
    }

    private void resetSlots(boolean finishedAnimation) {

        if(rootView == null) {
            Logging.logUnrefEvent();
            return;
        }

        if(currentSound != null) {
            currentSound.release();
            currentSound = null;
        }

        int leftFrame = random.nextInt(12) * 2;

        WinAnimationType winType = WinAnimationType.fromIndex((int)leftFrame);
        switch(winType) {
            case CAKE:
                leftFrame = WinAnimationType.FLOWER.getPointValue();
                break;

            case SHAKE:
                leftFrame = WinAnimationType.EGG.getPointValue();
                break;

            default:
                break;

        }

        int leftIndex = leftFrame/2;
        // Middle and right start on the left reel's position, so with finishedAnimation set to
        // true all three show the same symbol.
        int middleFrame = leftIndex;
        int rightFrame = leftIndex;

        if(!finishedAnimation) {
            // Multiplying by 2 and then dividing by 2 leaves the raw value 0..11, so these are
            // reel positions, not frame indexes. If all three match, middle and right are
            // re-rolled until they differ from each other, and each position is doubled when the
            // reels are stopped.
            middleFrame = random.nextInt(12) * 2 / 2;
            rightFrame = random.nextInt(12) * 2 / 2;

            // make sure they differ
            if(leftIndex == middleFrame && middleFrame == rightFrame) {
                middleFrame = random.nextInt(12) * 2 / 2;
                rightFrame = random.nextInt(12) * 2 / 2;

                // make sure they differ
                while(middleFrame == rightFrame) {
                    middleFrame = random.nextInt(12) * 2 / 2;
                    rightFrame = random.nextInt(12) * 2 / 2;
                }
            }
        }

        // All back to the result from the regular random set of slot animations
        stopLeftSlot(leftIndex * 2, false);
        stopMiddleSlot(middleFrame * 2, false);
        stopRightSlot(rightFrame * 2, false);
        spinButton.setEnabled(true);
        rulesButton.setEnabled(true);

        spinInProgress = false;
    }
}
