/*
 * Base FragmentActivity that pushes fragments onto a back stack in a container view and shows one
 * popup dialog at a time, built from a PopupDialogueInfo. showPopup keeps the shown info in
 * popupInfo and clears it on each close path (OK, negative, cancel), so the same info can be shown
 * again later. A static counter of started instances lets onStop reset the stored TV state when
 * this is the only started one. onDestroy dismisses any open dialog.
 */
package com.bradeza.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeza.app.data.CP_Tv;
import com.bradeza.app.ui.AnimatedContentView;
import com.bradeza.app.ui.SexyDialog;

public class CPActivity extends FragmentActivity {

	protected ClientLogic client = ClientLogic.getInstance();

	/**
	 * The fragment container view on this activity
	 */
	protected int contentViewId = R.id.content_view;

	protected PopupDialogueInfo popupInfo = null;

	private Dialog dialog = null;

	/**
	 * Shared by every instance of this class. It rises in onStart and falls in onStop, so a value
	 * of 1 in onStop means no other instance is still started.
	 */
	private static int activeCount = 0;

	public void addFragment(Fragment fragment, int viewId) {
		FragmentTransaction xaction = getSupportFragmentManager().beginTransaction();
		String fragName = fragment.getClass().getName();
		// The class name serves as both the fragment tag and the back-stack entry name, so two
		// fragments of the same class share a tag.
		xaction.add(viewId, fragment, fragName);
		xaction.addToBackStack(fragName);
		xaction.commit();
		Logging.logInfo("Adding fragment: " + fragName + "");
	}

	public void replaceFragment(Fragment fragment, int viewId) {
		// Pops the top back-stack entry first, so the new fragment takes the place of the last one
		// added. With an empty stack the pop does nothing and this becomes a plain add.
		popFragment();
		addFragment(fragment, viewId);

	}

	public void popAllFragments() {
		FragmentManager fm = getSupportFragmentManager();
		int backStackCount = fm.getBackStackEntryCount();
		// The count is read once up front. Each popBackStackImmediate removes one entry
		// synchronously, so the name logged is always the current top entry.
		while (backStackCount > 0) {
			Logging.logInfo("Popping all : " + String.valueOf(backStackCount) + " named: " + fm.getBackStackEntryAt(backStackCount - 1).getName());
			fm.popBackStackImmediate();
			--backStackCount;
		}
	}

	public void popFragment() {
		getSupportFragmentManager().popBackStackImmediate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place when the window and views are
		// created.
		setTheme(R.style.Theme_CheckPoints);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An intent delivered to this already running instance is handed to the client logic.
		client.handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// super is not called, so permission results go only to Permissions.
		Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog's window from staying attached to a
		// destroyed activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		activeCount++;
		CPApp.activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (activeCount == 1) {
			CP_Tv tv = ClientLogic.getClientState().getTv();
			// The TV fields are strings parsed to ints, so a non-numeric value throws
			// NumberFormatException. Example: current 5, target 5, factor 2 gives 10 == 10, and
			// the state becomes "0". Because both sides are multiplied by factor, a factor of 0
			// also makes the test true.
			int current = Integer.valueOf(tv.getCurrent());
			int factor = Integer.valueOf(tv.getFactor());
			if (current * factor == Integer.valueOf(tv.getTarget()) * factor) {
				// The state is written as the string "0" and the changed TV is stored back on the
				// client state.
				tv.setState("" + 0);
				ClientLogic.getClientState().setTv(tv);
			}
		}
		activeCount--;
	}

	public void replaceFragment(Fragment fragment) {
		replaceFragment(fragment, contentViewId);
	}

	public void addFragment(Fragment fragment) {
		addFragment(fragment, contentViewId);
	}

	protected void showPopup(final PopupDialogueInfo info) {
		AnimatedContentView.setUserInteractionEnabled(true);
		// Showing the same info object again while it is set does nothing. Passing null only
		// clears popupInfo and leaves any open dialog on screen.
		if (info != popupInfo) {
			popupInfo = info;
			if (popupInfo != null) {

				SexyDialog.Builder builder = new SexyDialog.Builder(this);
				builder.setPopupInfo(info);

				builder.setCancelable(true);

				builder.setPositiveButton(popupInfo.getButtonText(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
							// popupInfo is read at click time rather than the captured info, so if
							// another popup has replaced it, the newer callback is the one told.
							if (popupInfo != null && popupInfo.callback != null) {
								popupInfo.callback.onClosed(PopupDialogueInfo.HowClosed.OK);
							}
						} catch (RuntimeException e) {
							Logging.reportError("Unable to dismiss %s dialogue", info.getType());
						}
						// Cleared whether or not the dismissal threw, so a later showPopup with
						// the same info shows it again.
						popupInfo = null;
					}
				});

				if (popupInfo.negativeButtonText != null) {
					builder.setNegativeButton(popupInfo.negativeButtonText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
								if (popupInfo != null && popupInfo.callback != null) {
									popupInfo.callback.onClosed(PopupDialogueInfo.HowClosed.NEGATIVE);
								}
							} catch (RuntimeException e) {
								Logging.reportError("Unable to dismiss %s dialogue", info.getType());
							}
							popupInfo = null;
						}
					});
				}
				// Only one dialog is kept; an earlier one is dismissed before the field is
				// replaced.
				if (dialog != null) {
					dialog.dismiss();
				}

				this.dialog = builder.create();

				if (this.dialog != null) {
					// Because the builder is cancelable, a back press cancels the dialog, and that
					// path reports CANCEL.
					this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (popupInfo != null && popupInfo.callback != null) {
								popupInfo.callback.onClosed(PopupDialogueInfo.HowClosed.CANCEL);
							}
							popupInfo = null;
						}
					});

					this.dialog.show();
				}
			}
		}
	}
}
