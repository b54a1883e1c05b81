/*
 * Decides when to ask the user to rate the app and keeps the answer in SharedPreferences.
 * maybeShowRatePrompt is meant to run on each launch: it counts launches, resets the counts when
 * the version code changes, and shows the prompt once promptDelayDays have passed since
 * date_firstlaunch. The prompt's buttons either mark the app as rated and open the store page,
 * open a feedback WebView dialog, or postpone. Postponing by button, by cancel or by the feedback
 * page's close link goes through recordReminderLater. That resets the delay and counts toward
 * maxReminders. The static activeDialog keeps two of these dialogs from stacking.
 */
package com.nortafen.aggrorater;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradeza.app.ClientState;

import java.net.URLEncoder;

public class Aggrorater {

	/**
	 * Non-null while the rate prompt or the feedback dialog is on screen.
	 */
	private static Dialog activeDialog = null;
	/**
	 * In-memory copy of the stored reminder_count. maybeShowRatePrompt must load it before
	 * recordReminderLater increments and writes it back.
	 */
	private static int reminderCount = 0;
	private static long promptDelayDays = 7;
	private static long maxReminders = 3;

	/**
	 * Builds a query string from the device name, Android release, optional advertising id and app
	 * version. Any exception in that block leaves the string partly built, and the page still
	 * loads with it.
	 */
	private static void showFeedbackDialog(final Context mContext, final SharedPreferences.Editor editor) {
		WindowManager w = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE));
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();

		String webViewUrl = "";

		try {

			String packageName = mContext.getPackageName();
			String device = Build.MANUFACTURER + " " +Build.MODEL + " " + Build.BRAND;

			webViewUrl = "device="+ URLEncoder.encode(device, "utf-8");
			webViewUrl += "&android="+ URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");

			if ((ClientState.getInstance().getAdvertisingId()) != null) {
				webViewUrl += "&adId=" + ClientState.getInstance().getAdvertisingId();
			}

			// Get a reference to the package manager and get the package info
			PackageManager mPackageManager = mContext.getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(packageName, 0);

			// Get the version name from the package info
			String version = mPackageInfo.versionName;


			webViewUrl += "&app="+ URLEncoder.encode("Acme Rewards " + version, "utf-8");
		} catch (Exception e) {
		}

		final Dialog dialog = new Dialog(mContext);

		dialog.setTitle("Your feedback is appreciated!");


		  // Cancelling the feedback dialog counts as "remind me later".
		  dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			  @Override
			  public void onCancel(DialogInterface dialog) {
					recordReminderLater(editor);
					activeDialog = null;
			  }
		   });



		FrameLayout wrapper = new FrameLayout(mContext);
		// The WebView gets the full display width and 40% of its height.
		wrapper.setLayoutParams(new ViewGroup.LayoutParams(width, (int)(height * 0.40)));

		FrameLayout.MarginLayoutParams mp;
		mp = new ViewGroup.MarginLayoutParams(width, (int)(height * 0.40));
		mp.setMargins(0, 0, 0, 0);

		final WebView feedbackWebView = new WebView(mContext);
		feedbackWebView.setLayoutParams(mp);

		wrapper.addView(feedbackWebView);

		feedbackWebView.getSettings().setJavaScriptEnabled(true);

		String url = "https://connections.acme-rewards.example/aggrorater/index.php?" + webViewUrl;
		Log.d("AGGRORATER", "Loading URL: " + url);
	    feedbackWebView.loadUrl(url);
	    feedbackWebView.requestFocus(View.FOCUS_DOWN);

		dialog.setContentView(wrapper);
		activeDialog = dialog;

		dialog.show();

		// The progress dialog appears at once and is dismissed in onPageFinished.
		final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Loading...");
		feedbackWebView.setWebViewClient(new WebViewClient() {


				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// The page closes the dialog by navigating to this scheme link, compared in
					// lowercase; this also counts as a postponement.
					if (url.toLowerCase().equals("acme-rewards://closeme")) {
						recordReminderLater(editor);
						dialog.dismiss();
						activeDialog = null;
						return true;
					}


					// Any other link loads in the same WebView, with the progress dialog shown
					// again until it finishes.
					progressDialog.show();

					// We set the URL to the web view
					view.loadUrl(url);

					// This method handles the loading, so return true
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Close the progress dialog so the user can see the web view
					progressDialog.dismiss();
				}
			});
	}


	/**
	 * Shows the rate prompt when every gate passes: no dialog open, a network present, not
	 * declined or already rated, and fewer than maxReminders postponements.
	 */
	public static void maybeShowRatePrompt(Activity mContext) {

		// If a prompt is already showing, do nothing
		if (activeDialog != null)
			return;

		// No dialogs if no network
		if (!isNetworkAvailable(mContext))
			return;


		// Mode 0 is MODE_PRIVATE, in a preferences file named after the package with ".apprater"
		// appended.
		final SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".apprater", 0);

		//  If set don't show it anymore
		boolean dontShow = prefs.getBoolean("dontshow", false);
		if (dontShow) return;

		//  If Yes was clicked don't show it anymore
		boolean rateClicked = prefs.getBoolean("rateclicked", false);
		if (rateClicked) return;

		final SharedPreferences.Editor editor = prefs.edit();

		reminderCount = prefs.getInt("reminder_count", 0);

		// With maxReminders 3, the third postponement stores 3 and stops all further prompts.
		if (reminderCount >= maxReminders) return;

		long launch_count = prefs.getLong("launch_count", 0);
		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

		// Get current version code
		int currentVersionCode = 0;

		try {
				PackageManager manager = mContext.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						mContext.getPackageName(), 0);

				currentVersionCode = info.versionCode;

				// If version has changed then reset counts
				if (prefs.getInt("versioncode", 0) != currentVersionCode) {
						launch_count = 0;
						date_firstLaunch = 0;
				}

				editor.putInt("versioncode", currentVersionCode);
		}  catch (Exception e) { }


		editor.putLong("launch_count", launch_count + 1);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait the number of days since first launch
		Long delayInMillis = promptDelayDays * 24L * 60L * 60L * 1000L;

		// With the default 7 days (604800000 ms), the prompt appears on the first call at least
		// that long after date_firstlaunch.
		if (System.currentTimeMillis() >= date_firstLaunch +
				delayInMillis ) {
			showRatePrompt(mContext, editor);
		}
		// The counters written above are committed here. The dialog's listeners commit again later
		// through the same editor.
		editor.commit();

	}

	/**
	 * Builds a vertical layout of a question and three buttons. Every way of leaving the dialog
	 * clears activeDialog.
	 */
	private static void showRatePrompt(final Activity mContext, final SharedPreferences.Editor editor) {

		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate Acme Rewards");

		LinearLayout ll = new LinearLayout(mContext);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(30, 0, 30, 30);

		TextView tv = new TextView(mContext);
		tv.setLayoutParams(lp);


		tv.setText("Would you give this app 5 stars?");
		ll.addView(tv);

		lp.setMargins(30, 0, 30, 20);

		Button b = new Button(mContext);


		b.setLayoutParams(lp);
		ll.addView(b);

		b.setText("Yes, I'll do it now");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				activeDialog = null;
				if (editor != null) {
					editor.putBoolean("rateclicked", true);
					editor.commit();
				}
				// The market URI opens the store listing for this app's package.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
			}
		});


		b = new Button(mContext);
		b.setLayoutParams(lp);
		ll.addView(b);
		b.setText("   No, I want to tell you why   ");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// activeDialog is cleared and then set again by showFeedbackDialog, so the guard
				// stays in place.
				activeDialog = null;
				dialog.dismiss();
				showFeedbackDialog(mContext, editor);

			}
		});

		b = new Button(mContext);
		b.setLayoutParams(lp);
		ll.addView(b);
		b.setText("Remind me later ");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recordReminderLater(editor);
				activeDialog = null;
				dialog.dismiss();
			}
		});


		// Back or an outside touch counts as a postponement, the same as "Remind me later".
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				recordReminderLater(editor);
				activeDialog = null;
			}
		});


		dialog.setContentView(ll);
		dialog.show();
		activeDialog = dialog;
	}

	/**
	 * Restarts the delay by moving date_firstlaunch to now, increments the reminder count and
	 * commits both.
	 */
	private static void recordReminderLater(final SharedPreferences.Editor editor) {

			if (editor != null) {
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				reminderCount++;
				editor.putInt("reminder_count", reminderCount);
				editor.commit();
			}

	}



	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts, whether or not it is actually connected.
		return connectivity.getActiveNetworkInfo() != null;
	}


}
