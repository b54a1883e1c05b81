/*
 * Hosts the tutorial pages and the points odometer. onCreate builds a RelativeLayout root around
 * the tutorial_activity layout, hides the menu, settings and back buttons, and starts with
 * IntroPage. Pages advance the tutorial by calling showStepCompleted, showProMessage,
 * showPrizeShade or showRewardShade; each goes through showShade, which shows a TutorialShade and,
 * 500 ms later, plays the money sound and adds the amount to a running point total on the
 * odometer. The Handler given to each shade clears the fragment stack and adds the next page, such
 * as ScanPage, VideoPage, ArrivePage or RewardPage.
 */
package com.bradeza.app.ui.tutorial;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bradeza.app.CPActivity;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.SoundManager;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.ui.AnimatedContentView;
import com.bradeza.app.ui.Odometer;
import com.bradeza.app.ui.ShadeController;
import com.bradeza.app.ui.TutorialShade;

import java.util.HashMap;
import java.util.Map;

public class TutorialActivity extends CPActivity
{
	@Override
	public void popFragment()
	{
		super.popFragment();
	}

	private ClientState clientState = ClientLogic.getClientState();

	/**
	 * Result code 200 tells the launching activity that the tutorial was finished.
	 */
	public void finishWithResult()
	{
        setResult(200);
		finish();
	}


	private RelativeLayout rootLayout;
	private View contentLayout;
	private AnimatedContentView contentView;
	private Odometer odometer;

	private SafeHandler handler = new SafeHandler(TutorialActivity.class.getSimpleName());
	/**
	 * Running total shown on the odometer; starts at 0 for each activity instance and is not saved
	 * in the Bundle.
	 */
	private int points = 0;

	private SoundManager.PlaybackHandle moneySound;
	private SoundManager.PlaybackHandle clickSound;

	Odometer getOdometer() {return this.odometer;}

	/**
	 * Plays the click sound; it does nothing until onCreate has created clickSound.
	 */
	public void releaseClickSound()
	{
		if(clickSound != null) clickSound.play();
	}

	private Map<String, String> analyticsParams;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		rootLayout = new RelativeLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(params);

		// Passing rootLayout as root attaches the layout to it and returns rootLayout itself, so
		// the lookups below search the whole tree.
		contentLayout = getLayoutInflater().inflate(R.layout.tutorial_activity, rootLayout);
        contentViewId = R.id.content_view;
		contentView = (AnimatedContentView) contentLayout.findViewById(contentViewId);
		odometer = (Odometer) contentLayout.findViewById(R.id.odometer);
		odometer.animateEnabled=true;
		odometer.setClickSound(ClientLogic.getInstance().getSoundManager());
		Drawable d = getResources().getDrawable(R.drawable.hello_odometer);
		odometer.setOverlay(d);
		ImageView menuButton = (ImageView)contentLayout.findViewById(R.id.menu_button);
		menuButton.setVisibility(View.GONE);

        ImageView settingsButton = (ImageView)contentLayout.findViewById(R.id.settings_button);
        settingsButton.setVisibility(View.GONE);

		ImageView backButton = (ImageView)contentLayout.findViewById(R.id.back_button);
		if(backButton != null) backButton.setVisibility(View.GONE);

		// The close button pops the current page and hides itself; it starts hidden and is shown
		// only through setCloseButtonVisible.
		closeButton = (ImageView)contentLayout.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				popFragment();
				setCloseButtonVisible(false);
			}});
		setCloseButtonVisible(false);

		setContentView(rootLayout);

		// Added after setContentView so the content container is already part of the window.
		addFragment(new IntroPage());

		SoundManager soundManager = ClientLogic.getInstance().getSoundManager();
		// Sounds are created after the first page is added, which is why releaseClickSound and
		// showShade check them for null.
		moneySound = soundManager.createPlayback(R.raw.casino_money, 12, false);
		clickSound = soundManager.createPlayback(R.raw.tutorial_click, 12, false);

		// Holds the client uuid and app version under the keys uuid and relsno.
		analyticsParams = new HashMap<>();
		analyticsParams.put("uuid", clientState.getUuid());
		analyticsParams.put("relsno", Constants.version);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * With the body empty the back key does nothing, so the close button is the only way to pop a
	 * page.
	 */
	@Override
	public void onBackPressed()
	{
        //intentionally overridden no base method call
	}

	/**
	 * The shade always credits 1 point; its handler clears the stack and shows RewardPage.
	 */
	public void showRewardShade(int amount)
	{
		showShade(1, "Sweet!", new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				//pop to top
				popAllFragments();
				//add reward
				RewardPage p = new RewardPage();
				addFragment(p);
			}});
	}

	private ImageView closeButton;

	public void setCloseButtonVisible(boolean which)
	{
		if(closeButton != null)
		{
			if(which)
			{
				closeButton.setVisibility(View.VISIBLE);
			}
			else
			{
				closeButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void addFragment(Fragment f)
	{
		super.addFragment(f);
	}


	/**
	 * With a rear camera the step leads to ScanPage with the given amount; without one, scanning
	 * is skipped and the shade adds 12 extra points, e.g. 10 becomes 22, before going to
	 * VideoPage.
	 */
	public void showStepCompleted(int amount)
	{
		if(clientState.isRearCameraAvailable())
		{
			showShade(amount, "Nicely\nDone!", new Handler(){
				@Override
				public void handleMessage(Message msg)
				{
					//pop to top
					popAllFragments();
					//show the scan page
					ScanPage p = new ScanPage();
					addFragment(p);
				}
			});
		}
		else
		{
			showShade(amount + 12, "You're\na Pro!", new Handler() {
				@Override
				public void handleMessage(Message msg) {
					//pop to top
					popAllFragments();
					//show the video page
					addFragment(new VideoPage());
				}
			});
		}

	}

	/**
	 * Credits 12 points, then clears the stack and shows VideoPage.
	 */
	public void showProMessage(String noMatter)
	{
		showShade(12, "You're\na Pro!", new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				//pop to top
				popAllFragments();
				//show the video page
				addFragment(new VideoPage());
			}});
	}

	/**
	 * Credits 5 points, then shows ArrivePage for the given prize; prize is final so the handler
	 * can use it.
	 */
	public void showPrizeShade(final CP_Prize prize)
	{
		showShade(5, "Great Taste!", new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				//pop to top
				popAllFragments();
				//show the arrive page for the prize
				ArrivePage p = new ArrivePage();
				p.setPrize(prize);
				addFragment(p);
			}});
	}

	/**
	 * Shared by every shade method: h, when present, is attached to the shade so it decides the
	 * next page.
	 */
	public void showShade(final int amount, String msg, Handler h)
	{
		boolean animateTop = true; //we always animate the top
		ShadeController shade = new TutorialShade(amount, msg);

		if(h != null)
		{
			shade.addHandler(h);
		}
			contentView.showTopShade(this, shade, animateTop);

			// The point update waits 500 ms after the shade starts; for example points 0, then a
			// 12-point shade gives 12, then a 5-point shade gives 17.
			handler.postRunnableDelayed(new Runnable(){

				@Override
				public void run()
				{
					if(moneySound != null) moneySound.play();

					points += amount;
					odometer.setValue(points);
				}
			}, 500L);



	}
}
