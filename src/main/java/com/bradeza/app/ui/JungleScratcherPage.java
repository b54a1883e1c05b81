/*
 * Runs a scratch-card round on this page. Tapping buy creates a GiantEventListener that asks
 * ClientLogic for a spin. On success the cover slides away, nine icons and a prize value are laid
 * out under the scratch layer, and scratching and the countdown start. When every required icon
 * and the prize are scratched, or the timer runs out, finishGame fades the layer and shows a
 * result message. The end of that message's animation applies the result and resets the page. The
 * shared activeGame field ties this together: each callback first checks that its listener is
 * still the active one, so callbacks from an abandoned round do nothing.
 */
package com.bradeza.app.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradeza.EventTracker;
import com.bradeza.android.AnimationUtils;
import com.bradeza.app.CPFragment;
import com.bradeza.app.CPMixPanel;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.SoundManager;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.SpinSlotsNetTask;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JungleScratcherPage extends CPFragment
{
	/**
	 * Holds the state of one purchased round. A new instance is made for each buy. It is at once
	 * the network callback, the listener for every animation it starts and the scratch-area
	 * listener.
	 */
	private class GiantEventListener extends NetworkTask.Listener<SpinSlotsNetTask.Result> 
	implements Animation.AnimationListener, ScratchArea.ScratchListener {
		
		/**
		 * Stays null until onSuccess, and onScratchProgress ignores scratching until it is set.
		 */
		SpinSlotsNetTask.Result result = null;
		/**
		 * Scratch region over the prize value, rebuilt with every computeScratchRects call;
		 * onScratchEnd requires it revealed before finishing.
		 */
		ScratchArea.ScratchableRect winRect = null;
		/**
		 * Keys are the slot indexes the player must uncover: all nine on a loss, only the three
		 * matching slots on a win. Values start as null placeholders and are filled by
		 * computeScratchRects.
		 */
		Map<Integer, ScratchArea.ScratchableRect> iconRects =
				new HashMap<Integer, ScratchArea.ScratchableRect>();


		boolean allScratched = false;
		private Animation topLayersAnimation;
		private Animation postgameAnimation;
		private Animation scratchFadeAnimation;
		/**
		 * Also acts as a token: onScratchEnd compares it later to tell whether a newer scratch has
		 * begun since.
		 */
		private long lastScratchTime;
		/**
		 * Makes finishGame run its body once, though both the timer and a scratch end can call it.
		 */
		private boolean finishStarted;
		private boolean iconsRevealed;
		/**
		 * Set when the timer expires so the round finishes whatever has been scratched.
		 */
		private boolean revealAll;
		
		public GiantEventListener()
		{
			super(JungleScratcherPage.this.handler);
		}

		

		@Override
		public void onSuccess(final SpinSlotsNetTask.Result result)
		{
			// A listener from an earlier purchase, or one orphaned when onResume cleared
			// activeGame, drops the result here.
			if (JungleScratcherPage.this.activeGame == this)
			{
				this.result = result;
				// The view work is posted to the handler. populateIcons runs after the cover's
				// slide starts, so the icons are ready under it.
				handler.postRunnable(new Runnable() {
					@Override
					public void run() {
						buyButton.setEnabled(false);
						buyProgress.setVisibility(View.GONE);
						coverRevealAnimation.setAnimationListener(GiantEventListener.this);
						coverView.startAnimation(coverRevealAnimation);
						populateIcons();
					}
				});
				
				EventTracker.trackEventValue("JUNGLE", result.playerInfo.pointChange.intValue());
				
				// Only point gains are sent to the points event; the value event above is sent for
				// every result.
				if (result.playerInfo.pointChange > 0) {
					CPMixPanel.trackPoints(
							CPMixPanel.Events.GAME.toString(),
							result.playerInfo.pointChange);
				}
			}
		}

		@Override
		public void onCancel2() {
			// Cancel and other results only undo the busy state of the buy button, and only for
			// the active round.
			if (JungleScratcherPage.this.activeGame == this) {
				handler.postRunnable(new Runnable() {
					@Override
					public void run() {
						buyButton.setEnabled(true);
						buyProgress.setVisibility(View.GONE);
					}
				});
			}
		}
		
		@Override
		public void onResult(NetworkTask.Result result)
		{
			// Re-enable the buy button
			if (JungleScratcherPage.this.activeGame == this)
			{
				handler.postRunnable(new Runnable() {
					@Override
					public void run() {
						buyButton.setEnabled(true);
						buyProgress.setVisibility(View.GONE);
					}
				});
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (JungleScratcherPage.this.activeGame != this) {
				return;
			}
			
			// The cover has slid off, so play begins: the timer starts, and the scratch area takes
			// touches and shows its cursor.
			if (animation == coverRevealAnimation) {
				Logging.noOpDebugFormat("anim_cover_up");
				
				// Animation completed for the cover, so hide the cover
				// and tell it to not accept clicks 
				coverView.setVisibility(View.GONE);
				coverView.setClickable(false);
				countdownTimer.setVisibility(View.VISIBLE);
				countdownTimer.start();
				scratchArea.setEnabled(true);
				scratchArea.setCursorVisible(true);
				loopSound.play();
			} else if (animation == scratchFadeAnimation) {
				Logging.noOpDebugFormat("anim_scratch_fade_out");
				scratchArea.setVisibility(View.GONE);
			} else if (animation == postgameAnimation) {
				// Waits 1200 ms after the result message finishes. The result is applied before
				// the activeGame check, so it is applied even if the page has moved on; only the
				// follow-up UI is skipped.
				handler.postRunnableDelayed(new Runnable() {
					public void run() {
						ClientLogic.getInstance().applySpinResult(result);
						if (GiantEventListener.this != activeGame) {
							return;
						}
						
						if (result.win) {
							ClientLogic.getInstance().showSimplePopupMessage(result.playerInfo.pointChange, result.playerInfo.coinChange, "Sweet! ", new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// Only message code 2 from the popup's handler leads to the
									// reset, and only if this round is still active.
									if (msg.what == 2 && GiantEventListener.this == activeGame) {
										resetAfterGame();
									}
								}
							});
						} else {
							resetAfterGame();
						}
					}
				}, 1200L);
			} else if (animation == topLayersAnimation) {
				hidePostgameMessage();
				enableControls();
				updateBuyButton();
				JungleScratcherPage.this.activeGame = null;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Do nothing
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Do nothing
		}

		@Override
		public void onScratchStart(ScratchArea area) {
			Logging.noOp();
			area.setCursorDrawable(coinCursor);
			area.setCursorVisible(true);
			// Starting a scratch also renews the token, which cancels any finish check still
			// pending from the previous scratch end.
			lastScratchTime = System.currentTimeMillis();
		}

		@Override
		public void onScratchProgress(ScratchArea area) {
			if (this != JungleScratcherPage.this.activeGame || result == null) {
				return;
			}
			
			// The loop stops at the first unrevealed icon. The prize rect is not checked here.
			boolean allRevealed = true;
			for (Iterator<ScratchArea.ScratchableRect> iter = iconRects.values().iterator(); allRevealed && iter.hasNext(); ) {
				ScratchArea.ScratchableRect rect = iter.next();
				if (!rect.isRevealed()) {
					allRevealed = false;
				}
			}
			
			allScratched = allRevealed;
			
			// On a win the matching icons pulse as soon as all three are uncovered, before the
			// round is finished.
			if (allRevealed == true && result.win) {
				animateWinningIcons();
			}			
		}
		
		@Override
		public void onScratchEnd(ScratchArea area) {
			Logging.noOp();
			// Finishes only once the finger lifts. Example: a scratch ends at t=1000, posting a
			// 500 ms check with token 1000; a new scratch at t=1300 sets the token to 1300, so at
			// t=1500 the check sees a mismatch and does nothing. After a forced finish the check
			// is posted with no delay and always runs.
			if (revealAll || (allScratched && winRect.isRevealed())) 
			{
				final long scratchTime = this.lastScratchTime = System.currentTimeMillis();
				handler.postRunnableDelayed(new Runnable() {
					@Override
					public void run() {
						if (revealAll || lastScratchTime == scratchTime) {
							finishGame();
						}
					}
				}, revealAll ? 0 : 500);
				
			}
		}
		
		/**
		 * Called on timer expiry. If a finger is still down, finishing waits for onScratchEnd,
		 * which sees revealAll and finishes at once.
		 */
		public void forceFinish() {
			Logging.noOp();
			revealAll = true;
			countdownTimer.setVisibility(View.GONE);

			if (!scratchArea.isTouching()) {
				finishGame();
			}
		}

		/**
		 * Builds the nine icons from the result. A win places one random symbol three times and
		 * shows the real point change. A loss shows a random decoy from prizeAmounts. The
		 * remaining slots take random symbols capped at two each, so no other symbol can reach
		 * three. Twelve symbols times two gives room for far more than nine, so the loop can
		 * always fill up.
		 */
		public void populateIcons() {
			List<Integer> iconList = new ArrayList<Integer>();
			int[] symbolCount = new int[symbolDrawables.length];
			
			long prizeValue;
			int winningSymbol= -1;
			
			if (result.win) {
				prizeValue = result.playerInfo.pointChange;
				int winningIndex = random.nextInt(symbolDrawables.length);
				winningSymbol = symbolDrawables[winningIndex];
				iconList.add(winningSymbol);
				iconList.add(winningSymbol);
				iconList.add(winningSymbol);
				symbolCount[winningIndex] = 3;
			} else {
				int index = random.nextInt(prizeAmounts.length);
				prizeValue = prizeAmounts[index];
			}

			prizeValueView.setText(numberFormat.format(prizeValue) + "pts");
			
			while (iconList.size() < 9) {
				// The winning symbol's count is already 3, which fails the check below, so it
				// never gets a fourth copy.
				int index = random.nextInt(symbolDrawables.length);
				if (symbolCount[index] < 2) {
					iconList.add(symbolDrawables[index]);
					symbolCount[index] = symbolCount[index] + 1;
				}
			}
			
			Collections.shuffle(iconList, random);

			// The loop index is a slot position; iconList holds exactly nine entries, one per icon
			// view.
			for (int resid = 0; resid < iconViews.length; resid++) {
				int slotDrawable = iconList.get(resid);				
				ImageView iconSlot = iconViews[resid];
				iconSlot.setImageDrawable(getActivity().getResources().getDrawable(slotDrawable));
				// Marks which slots the player must uncover. The real rects are filled in by
				// computeScratchRects.
				if (!result.win || slotDrawable == winningSymbol) {
					iconRects.put(resid, null);
				}
			}
			
			computeScratchRects();

			// Reset the animations after a short wait and recompute the scratch rects.
			handler.postRunnableDelayed(new Runnable() {
				@Override
				public void run() {
						// Runs again after 20 ms, re-attaching each icon's current animation and
						// rebuilding the rects from the views' positions at that moment.
						for (ImageView v : iconViews) {
							v.setAnimation(v.getAnimation());
						}
						
						computeScratchRects();
		  	}}, 20L);
		}
		
		/**
		 * Does nothing unless this listener is the active game. It locks the controls, sends the
		 * spin request, and registers as listener for the scratch fade and the result-message
		 * animation. The message animation must already be attached, which hidePostgameMessage
		 * ensures.
		 */
		public void startGame() {
			if (JungleScratcherPage.this.activeGame == this) {
				
				// Disable all the controls
				for (View v : controlViews) {
					v.setClickable(false);
					v.setEnabled(false);
				}
				
				ClientLogic.getInstance().spinSlots(this);

				buyButton.setEnabled(true);
				buyProgress.setVisibility(View.VISIBLE);
				scratchArea.setScratchListener(this);
				
				if (scratchArea.getAnimation() == null) {
					Animation a = AnimationUtils.createFadeScaleOut(1200L, 3.0f);
					scratchArea.setAnimation(a);
				}
				scratchFadeAnimation = scratchArea.getAnimation();
				scratchFadeAnimation.setAnimationListener(this);
				postgameMessage.getAnimation().setAnimationListener(this);
			}
		}

		/**
		 * Runs once per round. It starts the pulse animation attached in onCreateView on each slot
		 * in iconRects. Its callers reach it only on a win, when those are the three matching
		 * slots.
		 */
		public void animateWinningIcons() {
			if (iconsRevealed || iconRects == null) {
				return;
			}
			
			iconsRevealed = true;
			
			for (int index : iconRects.keySet()) {
				ImageView v = iconViews[index];
				if (v != null && v.getAnimation() != null) {
					v.getAnimation().start();
				}
			}
		}

		/**
		 * Stops the loop sound, plays the win sound on a win, and disables and fades the scratch
		 * layer. The result message is rewound to start 500 ms after the current animation time.
		 * The message animation's end then drives the rest of the round in onAnimationEnd.
		 */
		protected void finishGame() {
			Logging.noOp();
			
			if (finishStarted) {
				return;
			}
			this.finishStarted = true;
			loopSound.stop();
			
			if (result != null && result.win) {
				animateWinningIcons();
				if (winSound != null) {
					winSound.play();
				}
		
			}
			
			scratchArea.setEnabled(false);
			scratchArea.setCursorVisible(false);
			countdownTimer.setVisibility(View.GONE);
			if (scratchArea.getAnimation() == null) {
				scratchArea.setAnimation(AnimationUtils.createFadeScaleOut(1200L, 3.0f));
			}
			scratchFadeAnimation = scratchArea.getAnimation();
			scratchFadeAnimation.start();
			
			if (result != null && result.win) {
				postgameMessage.setImageResource(R.drawable.game_congratulations);
			} else {
				postgameMessage.setImageResource(R.drawable.game_better_luck_next_time);
			}
			
			postgameMessage.setVisibility(View.VISIBLE);
			postgameAnimation = postgameMessage.getAnimation();
			if (postgameAnimation != null) {
				postgameAnimation.reset();
				postgameAnimation.setStartTime(android.view.animation.AnimationUtils.currentAnimationTimeMillis() + 500L);
			}
		}
		
		/**
		 * Restores the scratch surface and slides the top layers down. The end of that slide
		 * clears activeGame.
		 */
		public void resetAfterGame() {
			resetScratchArea();
			
			topLayersAnimation = AnimationUtils.createSlideDownHidden(800L);
			topLayersAnimation.setAnimationListener(this);
			topLayers.startAnimation(topLayersAnimation);
			
			loopSound.stop();
			winSound.stop();
		}
		
		/**
		 * Clears every scratch region, then re-adds one per required slot and one for the prize.
		 * Icon rects are shrunk on each side by densityDpi / 10 pixels. Example: at 320 dpi the
		 * inset is 32 px, so a 200 px icon yields a 136 px square.
		 */
		void computeScratchRects() {

			scratchArea.clearRects();
			
			for (int index: iconRects.keySet()) {
				ImageView iconView = iconViews[index];
				int inset = scratchArea.getResources().getDisplayMetrics().densityDpi / 10;
				android.graphics.Rect rect = 
						new android.graphics.Rect(iconView.getLeft() + inset, iconView.getTop() + inset,
								iconView.getRight() - inset, iconView.getBottom() - inset);
				
				ScratchArea.ScratchableRect scratchRect = scratchArea.addScratchableRect(rect);
				iconRects.put(index, scratchRect);
			}
			
			android.graphics.Rect rect = new android.graphics.Rect(
					prizeValueView.getLeft(),
					prizeValueView.getTop(),
					prizeValueView.getRight(),
					prizeValueView.getBottom());
			winRect = scratchArea.addScratchableRect(rect);
		}
	}
	
	/**
	 * Refreshed from the client state by updateBuyButton and cast to int.
	 */
	protected int coinBalance;
	protected int pointBalance;
	/**
	 * The round that owns the page. Callbacks compare against it; a new buy replaces it, and
	 * onResume and the end of a round clear it.
	 */
	protected GiantEventListener activeGame;
	
	private SoundManager.PlaybackHandle loopSound;
	private SoundManager.PlaybackHandle winSound;

	private View topLayers;
	private View barcodeView;
	private View winConditionView;
	private View rootView = null;
	private Button buyButton;
	private TextView prizeValueView;
	
	private View coverView;
	private CountDownTimer countdownTimer;
	
	private ScratchArea scratchArea;
	private Animation coverRevealAnimation;
	private final SafeHandler handler = new SafeHandler(JungleScratcherPage.class.getName());

	private Animation fadeAnimation;
	
	
	/**
	 * Views locked during a round and unlocked by enableControls; here only the buy button.
	 */
	private View[] controlViews;
	private ImageView[] iconViews;
	private ImageView postgameMessage;
	private Drawable coinCursor;
	private Drawable coinAnimCursor;
	
	private ProgressBar buyProgress;
	private Random random = new Random();
	
	private View.OnClickListener rulesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addFragment(new OfficialRulesPage());
		}
	};
	
	/**
	 * Each buy replaces activeGame with a fresh listener, so callbacks of any previous round stop
	 * acting on the page.
	 */
	private View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ClientLogic.getClientState().isInitialized())
			{
				activeGame = new GiantEventListener();
				activeGame.startGame();
			} else {
				ClientLogic.getDefault().showNetworkRetryPopup();
			}
		}
	};
	
	/**
	 * Decoy prize values shown on losing tickets. Picks are uniform by index, so the repeats
	 * weight the draw; 20 comes up 4 times in 9.
	 */
	private static final int prizeAmounts[] = { 150000, 5000, 50, 50, 50, 20, 20, 20, 20 };
	private static final int symbolDrawables[] = { 
		R.drawable.jungle_bear, 
		R.drawable.jungle_bird, 
		R.drawable.jungle_boar, 
		R.drawable.jungle_frog, 
		R.drawable.jungle_hippo, 
		R.drawable.jungle_lion, 
		R.drawable.jungle_miss_fox, 
		R.drawable.jungle_monkey, 
		R.drawable.jungle_owl, 
		R.drawable.jungle_panda, 
		R.drawable.jungle_tiger, 
		R.drawable.jungle_zebra 
	};
	
	/**
	 * The nine slot views, in the order used for slot indexes.
	 */
	private static final int scratchIconIds[] = {
		R.id.scratch_icon1, R.id.scratch_icon2,
		R.id.scratch_icon3, R.id.scratch_icon4,
		R.id.scratch_icon5, R.id.scratch_icon6,
		R.id.scratch_icon7, R.id.scratch_icon8,
		R.id.scratch_icon9
    };
	
	/**
	 * Points converted by scratchArea.toViewPoint into view coordinates, for placing the prize
	 * value, the buy button and the cursor.
	 */
	private static final Point prizeAnchor = new Point(150, 425);
	private static final Point buyButtonAnchor = new Point(160, 231);
	private static final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
	
	/**
	 * Lays out around the scratch area's new size. The prize value's right and bottom margins
	 * equal the area's width and height minus the anchor. Example: width 720 and anchor x 500 give
	 * a right margin of 220. The barcode's right margin is (width/2 − its width)/2; with width 720
	 * and a 200 px barcode that is 80, centring it in the right half.
	 */
	private ScratchArea.ResizeListener resizeListener = new ScratchArea.ResizeListener() {
		@Override
		public void onResize(ScratchArea v) {
			// Cover has been resized, so reposition the winning number
			int width = v.getWidth();
			int height = v.getHeight();
			
			Point anchor = v.toViewPoint(prizeAnchor);
			
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) prizeValueView.getLayoutParams();
			layout.rightMargin = width - anchor.x;
			layout.bottomMargin = height - anchor.y;
			
			prizeValueView.setLayoutParams(layout);

			RelativeLayout.LayoutParams barcodeLayout = (RelativeLayout.LayoutParams) barcodeView.getLayoutParams();
			barcodeLayout.rightMargin = (width/2 - barcodeView.getMeasuredWidth() ) / 2;
 			barcodeView.setLayoutParams(barcodeLayout);
			
			RelativeLayout.LayoutParams winConditionLayout = (RelativeLayout.LayoutParams) winConditionView.getLayoutParams();
			// The bottom margin is that of the prize value minus 4 dp and the view's own height,
			// which places it about 4 dp below the anchor.
			winConditionLayout.bottomMargin = height - anchor.y - (int) (4 * rootView.getResources().getDisplayMetrics().density) - winConditionView.getMeasuredHeight();
 			winConditionView.setLayoutParams(winConditionLayout);
			
			prizeValueView.getParent().requestLayout();
			
			// Position the buy button
			anchor = v.toViewPoint(buyButtonAnchor);
			
			layout = (RelativeLayout.LayoutParams) buyButton.getLayoutParams();
			// Centres the buy button vertically on its anchor using its measured height.
			layout.topMargin = anchor.y - buyButton.getMeasuredHeight() / 2;
			
			buyButton.setLayoutParams(layout);
			buyButton.getParent().requestLayout();
		}
	};
	
	/**
	 * On expiry the active round is forced to finish, but only while a view exists.
	 */
	private final CountDownTimer.Listener timerListener = new CountDownTimer.Listener() {
		@Override
		public void onFinished(CountDownTimer timer) {
			if (activeGame != null && rootView != null) {
				activeGame.forceFinish();
			}
		}
	};

	/**
	 * Binds the views and gives each icon a pulse animation that later marks the winning icons. It
	 * also loads the ticket font, the two sounds and the two cursor drawables. After 50 ms the
	 * animated cursor is placed over the buy-button anchor, unless the player is already touching.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = (View)inflater.inflate(R.layout.jungle_scratcher, container, false);
				
		topLayers = rootView.findViewById(R.id.scratch_top_layers);
		coverView = rootView.findViewById(R.id.scratch_cover);
		countdownTimer = (CountDownTimer)rootView.findViewById(R.id.scratch_timer);
		countdownTimer.setListener(timerListener);
		buyButton = (Button)rootView.findViewById(R.id.scratch_buy_ticket);
		buyButton.setOnClickListener(buyClickListener);
		rootView.findViewById(R.id.scratch_official_rules_button).setOnClickListener(rulesClickListener);
		buyProgress = (ProgressBar)rootView.findViewById(R.id.scratch_buy_progress);

		scratchArea = (ScratchArea)rootView.findViewById(R.id.scratch_scratchable);
		scratchArea.setResizeListener(resizeListener);
		prizeValueView = (TextView)rootView.findViewById(R.id.scratch_prize_value);
		barcodeView = (View)rootView.findViewById(R.id.scratch_barcode);
		winConditionView = (View)rootView.findViewById(R.id.scratch_win_condition);
		iconViews = new ImageView[scratchIconIds.length];
		for (int i = 0; i < scratchIconIds.length; i++) {
			iconViews[i] = (ImageView)rootView.findViewById(scratchIconIds[i]);
			Animation pulse = AnimationUtils.createPulse(1.2f, 500L);
			iconViews[i].setAnimation(pulse);
		}
		postgameMessage = (ImageView)rootView.findViewById(R.id.scratch_postgame_message);
		coverRevealAnimation = AnimationUtils.createSlideUp(500L);
		fadeAnimation = AnimationUtils.createSlideDown(500L);

		controlViews = new View[] { 
				buyButton
		};
		
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"ocraext.ttf");
	    prizeValueView.setTypeface(typeFace);
	    TextView winText = (TextView) rootView.findViewById(R.id.scratch_win_condition);
	    winText.setTypeface(typeFace);
	    
	    SoundManager soundManager = ClientLogic.getInstance().getSoundManager(); 
	    loopSound = soundManager.createPlayback(R.raw.jungle_loop, 0, true);
	    winSound = soundManager.createPlayback(R.raw.jungle_win, 12, false);

	    coinAnimCursor = getActivity().getResources().getDrawable(R.drawable.coin_anim);
	    coinCursor = getActivity().getResources().getDrawable(R.drawable.coin03);

	    // Wait a bit and then reposition the cursor.
		handler.postRunnableDelayed(new Runnable() {
			@Override
			public void run() {
				if (!scratchArea.isTouching()) {
					placeCursor();
				}
			}
		}, 50L);

		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		MainActivity mainActivity = (MainActivity) this.getActivity();
		mainActivity.touchJungleScratcher(JungleScratcherPage.class.getName());
	}
	
	/**
	 * Stops both sounds; the null check covers a pause before onCreateView created them.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// Make sure all sounds are stopped
		SoundManager.PlaybackHandle[] handles = new SoundManager.PlaybackHandle[] { loopSound, winSound };
		for (SoundManager.PlaybackHandle handle : handles) {
			if (handle != null) {
				handle.stop();
			}
		}
	}

	/**
	 * Abandons any round in progress by clearing activeGame, then rebuilds the ticket, hides the
	 * result message, unlocks controls and refreshes the buy button.
	 */
	@Override
	public void onResume() {
		super.onResume();

		ClientLogic.getDefault().onDeferredStartup();
		
		activeGame = null;
		resetScratchArea();
		hidePostgameMessage();
		enableControls();
		
		TickerView tv = (TickerView) rootView.findViewById(R.id.ticker);
		tv.setText(ClientLogic.getInstance().getRandomTipText());
		updateBuyButton();
	}

	/**
	 * Attaches a fresh fade-in with a start time of Long.MAX_VALUE so it never plays until
	 * finishGame rewinds it. The icon pulses are parked the same way.
	 */
	private void hidePostgameMessage() {
		postgameMessage.setVisibility(View.GONE);
		
		// Put the animation at the very end
		Animation postgameAnim = AnimationUtils.createFadeScaleIn(1200L, 0.5f);
		postgameMessage.setAnimation(postgameAnim);
		postgameMessage.getAnimation().setStartTime(Long.MAX_VALUE);
		
		for (ImageView img : iconViews) {
			if (img.getAnimation() != null) {
				img.getAnimation().setStartTime(Long.MAX_VALUE);
			}
		}
	}
	
	/**
	 * rebuildBitmap and the new animation may allocate. On OutOfMemoryError the error is logged
	 * and the page is popped instead of left half-reset.
	 */
	private void resetScratchArea() {
		try {
			for (View v : controlViews) {
				v.setVisibility(View.VISIBLE);
			}
			buyProgress.setVisibility(View.GONE);

			coverView.setClickable(true);
			coverView.setAnimation(null);
			coverView.setVisibility(View.VISIBLE);

			countdownTimer.reset();
			countdownTimer.setVisibility(View.GONE);
			
			scratchArea.setCursorVisible(false);
			scratchArea.setEnabled(false);
			scratchArea.rebuildBitmap();
	
			Animation a = AnimationUtils.createFadeScaleOut(1200L, 3.0f);
			scratchArea.setAnimation(a);
	
			placeCursor();
		} catch (OutOfMemoryError e) {
			Logging.reportErrorThrowable(e, "OutOfMemoryError in ScratchArea.reset()");
			popFragment();
			System.gc();
		}
	}
	
	/**
	 * Coins take priority; points are used only when at least one spin's worth remains. Example: 0
	 * coins, 40 points and 50 per spin leave the button disabled and show the out-of-points popup.
	 */
	private void updateBuyButton() {
		coinBalance = (int) ClientLogic.getClientState().getCoinBalance();
		pointBalance = (int) ClientLogic.getClientState().getPointBalance();
    	if (buyButton != null) {
			if (coinBalance > 0) {
				buyButton.setEnabled(true);
				buyButton.setBackgroundResource(R.drawable.coin_play_states);
			} else if (pointBalance >= ClientLogic.getClientState().getPointsPerSpin()) {
				buyButton.setEnabled(true);
				buyButton.setBackgroundResource(R.drawable.point_play_states);
			} else {
				buyButton.setEnabled(false);
				
				ClientLogic.getDefault().showOutOfPointsPopup();
			}
    	}
	}
	
	public void enableControls() {
					for (View v : controlViews) {

						v.setEnabled(true);
						v.setClickable(true);
					}
		}
	
	/**
	 * Shows the animated coin cursor at the buy-button anchor; nothing moves if toViewPoint
	 * returns null.
	 */
	public void placeCursor() {
		scratchArea.setCursorDrawable(coinAnimCursor);
		Point anchor = scratchArea.toViewPoint(buyButtonAnchor);
		if (anchor != null) {
			scratchArea.setCursorPosition(anchor.x, anchor.y);
		}
	}
}
