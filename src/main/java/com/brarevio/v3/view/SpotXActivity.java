/*
 * Shows a full-screen ad with no title bar. onCreate takes the next ad group from the static
 * pendingAds queue and builds an ActivityAdController for it, which hands the ad view back through
 * showAdView. If the queue is empty, the activity finishes at once. The back button does nothing
 * while it is open.
 */
package com.brarevio.v3.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import ads.sdk.core.AdGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * An internal Activity for full screen ads.
 *
 */
public class SpotXActivity extends Activity implements ActivityAdController.AdViewHost {
	/**
	 * Ad groups waiting to be shown; the next created activity takes one from here.
	 */
	public static final Deque<AdGroup> pendingAds = new ArrayDeque<>(1);
	private ActivityAdController controller;
	private SpotXAdView adView;
	@Override
	public void showAdView(@NonNull SpotXAdView v) {
		adView = v;
		this.setContentView(adView);
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public @NonNull Context getContext() {
		return this;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if( adView != null ) {
			// Redraws the current ad when a configuration change reaches this activity.
			adView.invalidate();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// poll returns null instead of throwing when the queue is empty.
		AdGroup adGroup = pendingAds.poll();
		if (adGroup == null) {
			finish();
		} else {
			controller = new ActivityAdController(adGroup, this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When onCreate finished the activity for lack of an ad, Android skips onResume, so
		// controller is set whenever this runs.
		controller.resume();
	}
	@Override
	public void onBackPressed() {
		// back button is disabled while the ad is shown
	}
	@Override
	public void clearAdView() {
		// Only the reference is dropped; the content view stays set.
		adView = null;
	}
	
}
