/*
 * Hosts the main map-based screen. It stacks a MainContentView and an OverlayView in one
 * FrameLayout and forwards menu choices, the back key, odometer clicks and activity results to
 * ActivityNavigator. On each resume it lets the navigator handle the intent and then shows any
 * ErrorInfo the navigator holds as a themed dialog. onCreate, onResume and the options-menu
 * methods wrap their work so that any RuntimeException or Error is first passed to ErrorReporter
 * and then rethrown unchanged.
 */
package com.bradeza.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.bradeza.EventTracker;
import com.bradeza.app.model.Product;
import com.bradeza.app.model.ScanLocation;
import com.bradeza.app.model.ScannedUpc;
import com.bradeza.app.ui.ActivityPresenter;
import com.bradeza.app.ui.AnimatedContentView;
import com.bradeza.app.ui.DialogType;
import com.bradeza.app.ui.ErrorDialogBuilder;
import com.bradeza.app.ui.MainContentView;
import com.bradeza.app.ui.OverlayView;
import com.bradeza.app.ui.Odometer;
import com.bradeza.app.ui.ScanResultStatus;
import com.google.android.maps.MapActivity;

public class CheckpointsActivity extends MapActivity implements
OnClickListener {

	protected ActivityPresenter presenter;

	protected Odometer odometer;
	protected TextView devStatusView;
	protected ActivityNavigator appController;
	/**
	 * Decides whether the refresh menu item is shown each time the menu is prepared; it starts
	 * false.
	 */
	boolean refreshVisible = false;
		ProgressDialog progressDialog;

	/**
	 * Holds one cached dialog per error type. currentDialog is the one most recently shown, and it
	 * is dismissed when a different ErrorInfo arrives.
	 */
	private Dialog serverErrorDialog, clientErrorDialog, transmissionErrorDialog,
	infoDialog, currentDialog;
	/**
	 * Holds the ErrorInfo last handled. It is compared by reference, so passing the same object
	 * again changes nothing.
	 */
	private ErrorInfo errorInfo;

	View contentView;
	TextView coinIndicator;
	private FrameLayout rootLayout;

	/**
	 * Registered with the navigator in onCreate and removed in onDestroy; the arguments list the
	 * events it tracks.
	 */
	private EventTracker eventTracker = new ActivityEventTracker(this, "checkpoints_activity",
			TrackingEvent.POINT_BALANCE, TrackingEvent.POPUP_DIALOGUE,
			TrackingEvent.PAGE_VIEW,TrackingEvent.COIN_BALANCE,
			TrackingEvent.INITIALIZATION);

	private OverlayView overlayView;

	// Hides the indicator when there are no coins and caps the display at two digits.
	static void updateCoinIndicator(CheckpointsActivity activity, long coins) {
		// Examples: 0 or -3 sets the text but hides the view; 42 shows "42"; any value of 100 or
		// more shows "**".
		if (coins <= 0L) {
			activity.coinIndicator.setText(Long.toString(coins));
			activity.coinIndicator.setVisibility(View.INVISIBLE);
		} else if (coins >= 100L) {
			activity.coinIndicator.setText("**");
			activity.coinIndicator.setVisibility(View.VISIBLE);
		} else {
			activity.coinIndicator.setText(Long.toString(coins));
			activity.coinIndicator.setVisibility(View.VISIBLE);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity still fails as before; the catch blocks only report the throwable and then
		// rethrow it.
		try {
		super.onCreate(savedInstanceState);
		// The navigator is fetched before any view is built, because MainContentView and the
		// presenter both take it.
		appController = ActivityNavigator.getInstance(this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		rootLayout = new FrameLayout(this);
		
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentView = new MainContentView(this, appController);
		rootLayout.addView(contentView);
		overlayView = new OverlayView(this);
		// FrameLayout draws later children on top, so the overlay covers the main content.
		rootLayout.addView(overlayView);
		setContentView(rootLayout);
		// These ids must exist inside the two views just added. A missing odometer throws
		// NullPointerException on the next line, and the catch reports and rethrows it.
		odometer = (Odometer) findViewById(R.id.odometer );

		odometer.setOnClickListener(this);
		devStatusView = (TextView) findViewById(R.id.dev_status);
		coinIndicator = (TextView) findViewById(R.id.coin_indicator);
		// This registration is paired with the removal in onDestroy.
		appController.addEventTracker(eventTracker);
		devStatusView.setVisibility(View.GONE);
		// The presenter is created last, after all views exist; onResume relies on it.
		presenter = new ActivityPresenter(this, appController);
		}
		catch (RuntimeException re) {
			ErrorReporter.reportError(re, "CheckpointsActivity.onCreate(..): Unexpected RuntimeException...");
			throw re;
		}
		catch (Error e) {
			ErrorReporter.reportError(e, "CheckpointsActivity.onCreate(..): Unexpected Error...");
			throw e;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The order matters: the navigator handles the current intent first, then the
			// presenter resumes, then any ErrorInfo the navigator now holds is shown. A null
			// ErrorInfo dismisses a dialog left from an earlier one.
			appController.handleIntent(getIntent(), this);
		presenter.resume();
		showErrorInfo(appController.getErrorInfo());
		}
		catch (RuntimeException re) {
			ErrorReporter.reportError(re, "CheckpointsActivity.onResume(..): Unexpected Error...");
			throw re;
		}
		catch (Error e) {
			ErrorReporter.reportError(e, "CheckpointsActivity.onResume(..): Unexpected Error...");
			throw e;
		}
	}

	public final void refreshOverlay() {
		overlayView.refresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new configuration on to the navigator after the framework has handled it.
		appController.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onPause() {
		// The navigator is paused before the superclass pause runs.
		appController.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the tracker added in onCreate before the activity is torn down.
		appController.removeEventTracker(eventTracker);
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() { return false; }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		final MenuItem item = menu.findItem(R.id.menu_dev_tools);
		if (item != null) {
			// The dev tools item is hidden from the menu, though onOptionsItemSelected still
			// handles its id.
			item.setVisible(false);
		}

		return true;
		}
		catch (RuntimeException re) {
			ErrorReporter.reportError(re, "CheckpointsActivity.onCreateOptionsMenu(..): Unexpected Error...");
			throw re;
		}
		catch (Error e) {
			ErrorReporter.reportError(e, "CheckpointsActivity.onCreateOptionsMenu(..): Unexpected Error...");
			throw e;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		String msg = Boolean.toString(refreshVisible);
		final MenuItem item = menu.findItem(R.id.menu_refresh);
		if (item != null) {
			// The item's visibility follows refreshVisible every time the menu is about to open.
			item.setVisible(refreshVisible);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
		final int id = item.getItemId();
		final boolean ret;
		// Each known id is handed to the navigator and reported as consumed. An unknown id is
		// logged as a warning and returns false, so the framework may handle it.
		switch (id) {
		case R.id.menu_refresh:{
			appController.refresh();
			ret = true;
			break;
		}
		case R.id.menu_about: {
			appController.navigateTo(Destination.About);
			ret = true;
			break;
		}
		case R.id.menu_settings: {
			appController.navigateTo(Destination.Settings);
			ret = true;
			break;
		}
		case R.id.menu_dev_tools: {
			appController.navigateTo(Destination.DevToolsMenu);
			ret = true;
			break;
		}
		default: {
			final Object[] args = { id };
			ErrorReporter.reportWarning(new IllegalArgumentException(String.format("onOptionsItemSelected(..): Unknown id: %d",args)), "onOptionsItemSelected(..): Unknown id: %d", args);
			ret = false;
			break;
		}
		}

		return ret;
		}
		catch (RuntimeException re) {
			ErrorReporter.reportError(re, "CheckpointsActivity.onCreateOptionsMenu(..): Unexpected Error...");
			throw re;
		}
		catch (Error e) {
			ErrorReporter.reportError(e, "CheckpointsActivity.onCreateOptionsMenu(..): Unexpected Error...");
			throw e;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Short-circuit order means handleBackPressed is asked only for the first BACK event, not
		// for repeats. If it returns true the key is consumed; every other case goes to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && appController.handleBackPressed()) {
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	protected final void showErrorInfo(ErrorInfo errorInfo) {
		// Animated content is paused on every call, even when the ErrorInfo is unchanged or null.
		AnimatedContentView.setPaused(true);

		if (errorInfo != this.errorInfo) {
			// The open dialog is dismissed only if one was tracked for the previous ErrorInfo.
			if ((this.errorInfo != null) && (currentDialog != null)) {
				currentDialog.dismiss();
			}

			this.errorInfo = errorInfo;

			// A null ErrorInfo only clears the state; no dialog is built.
			if (this.errorInfo != null) {
				final ErrorType errorType = errorInfo.getType();

				// Refreshes the texts of a dialog built earlier for this type. Further down, a
				// fresh dialog is built and stored in the same field.
				if (errorType == ErrorType.CLIENT) {
					if (clientErrorDialog != null) {
						final TextView title = (TextView) clientErrorDialog.findViewById(R.id.sexy_dialog_title);
						final TextView message = (TextView) clientErrorDialog.findViewById(R.id.sexy_dialog_message);
						final Button okButton = (Button) clientErrorDialog.findViewById(R.id.sexy_dialog_ok_button);

						title.setText( getString( R.string.sexy_dialog_client_error_title));
						message.setText(errorInfo.getMessage());
						okButton.setText(errorInfo.getButtonText());
					}
				} else if (errorType == ErrorType.SERVER) {
					if (serverErrorDialog != null) {
						final TextView title = (TextView) serverErrorDialog.findViewById(R.id.sexy_dialog_title);
						final TextView message = (TextView) serverErrorDialog.findViewById(R.id.sexy_dialog_message);
						final Button okButton = (Button) serverErrorDialog.findViewById(R.id.sexy_dialog_ok_button);

						title.setText( getString( R.string.sexy_dialog_server_error_title));
						message.setText(errorInfo.getMessage());
						okButton.setText(errorInfo.getButtonText());
					}
				} else if (errorType == ErrorType.TRANSMISSION) {
					if (transmissionErrorDialog != null) {
						final TextView title = (TextView) transmissionErrorDialog.findViewById(R.id.sexy_dialog_title);
						final TextView message = (TextView) transmissionErrorDialog.findViewById(R.id.sexy_dialog_message);
						final Button okButton = (Button) transmissionErrorDialog.findViewById(R.id.sexy_dialog_ok_button);

						title.setText( getString( R.string.sexy_dialog_transmission_error_title));
						message.setText(errorInfo.getMessage());
						okButton.setText(errorInfo.getButtonText());
					}
				} else if (errorType == ErrorType.INFO) {
					if (infoDialog != null) {
						final TextView title = (TextView) infoDialog.findViewById(R.id.sexy_dialog_title);
						final TextView message = (TextView) infoDialog.findViewById(R.id.sexy_dialog_message);
						final Button okButton = (Button) infoDialog.findViewById(R.id.sexy_dialog_ok_button);

						title.setText( getString( R.string.sexy_dialog_transmission_error_title));
						message.setText(errorInfo.getMessage());
						okButton.setText(errorInfo.getButtonText());
					}
				} else {
					// An unrecognised type is only logged here; toDialogType then returns null for
					// it, so no dialog is shown.
					ErrorReporter.logProblem("error_info getErrorType() is invalid");
				}

				// Maps the type to a dialog style: CLIENT gives PIRATE, SERVER and TRANSMISSION
				// give NINJA, and INFO gives MR_CHECKPOINTS.
				final DialogType sexyDialogType = toDialogType(errorType);
				if (sexyDialogType != null) {
					if (sexyDialogType == null) {
						ErrorReporter.reportError(new IllegalStateException("Attempting to show SexyDialog of null type"), "SexyDialog.Type: %d", sexyDialogType);
					} else if (this.errorInfo == null) {
						ErrorReporter.reportError(new IllegalStateException("Attempting to show SexyDialog with null ErrorInfo."), "SexyDialog.Type: %d", sexyDialogType);
					} else {
						// if dialog is a meany type
						if ((sexyDialogType == DialogType.PIRATE) ||
								(sexyDialogType == DialogType.NINJA) ||
								(sexyDialogType == DialogType.MR_CHECKPOINTS) ||
								(sexyDialogType == DialogType.MRS_CHECKPOINTS)) {
							// Keeps the info being shown so the button and cancel listeners refer
							// to it even after this.errorInfo changes.
							final ErrorInfo shownInfo = this.errorInfo;

							final ErrorDialogBuilder dialogBuilder = new ErrorDialogBuilder(this);
							// This recomputes the same mapping from the same type, so it equals
							// sexyDialogType.
							dialogBuilder.setDialogType(toDialogType(shownInfo.getType()));
							dialogBuilder.setTitle(shownInfo.getTitle());
							final String errorMessage = shownInfo.getMessage();
							dialogBuilder.setMessage(errorMessage);
							dialogBuilder.setCancelable(false);
							final String okButtonCaption = shownInfo.getButtonText();
							// The listener receives the activity, the shown info and the dialog
							// style.
							dialogBuilder.setButton(okButtonCaption, new DialogButtonListener(this, shownInfo, sexyDialogType));

							Dialog newDialog = null;
							// CLIENT and TRANSMISSION override the title with a string resource,
							// SERVER keeps the info's own title, and INFO uses the literal "Info".
							// Each new dialog replaces that type's cached field.
							switch(shownInfo.getType()) {
							case CLIENT: {
								dialogBuilder.setTitle(getString(R.string.sexy_dialog_client_error_title));
								newDialog = clientErrorDialog = dialogBuilder.create();
								break;
							}
							case SERVER: {
								newDialog = serverErrorDialog = dialogBuilder.create();
								break;
							}
							case TRANSMISSION: {
								dialogBuilder.setTitle(getString(R.string.sexy_dialog_transmission_error_title));
								newDialog = transmissionErrorDialog = dialogBuilder.create();
								break;
							}
							case INFO: {
								dialogBuilder.setTitle("Info");
								newDialog = infoDialog = dialogBuilder.create();
								break;
							}
							default: {
								ErrorReporter.logProblem("Creating a non ERROR_DIALOG type of dialog");
								break;
							}
							}

							// In the default case newDialog stays null, so nothing is shown and
							// currentDialog keeps its old value.
							if (newDialog != null) {
								currentDialog = newDialog;
								currentDialog.show();

								// A cancel listener is attached only when the info carries a
								// cancelAction.
								if (shownInfo.cancelAction != null) {
									currentDialog.setOnCancelListener(new DialogCancelListener(this, shownInfo));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A null errorType throws NullPointerException from the enum switch, so callers must pass a
	 * non-null type. Any other unlisted type logs a problem and yields null.
	 */
	private static DialogType toDialogType(ErrorType errorType) {
		final DialogType ret;
		switch (errorType) {
		case CLIENT: {
			ret = DialogType.PIRATE;
			break;
		}
		case SERVER:
		case TRANSMISSION: {
			ret = DialogType.NINJA;
			break;
		}
		case INFO: {
			ret = DialogType.MR_CHECKPOINTS;
			break;
		}
		default: {
			ret = null;
			ErrorReporter.logProblem("Unknown error type: %s" ,errorType);
			break;
		}
		}
		return ret;
	}

	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
		// Request 300 handles a scan result, and 400 does no work of its own. Both then fall
		// through to the result-code checks below; any other request code returns at once.
		switch(requestCode) {
		case 300: {
			if (resultCode == Activity.RESULT_OK) {
				Bundle resultBundle = data.getExtras();
				ScannedUpc upc = (ScannedUpc)resultBundle.getParcelable("upc");
				Product product = (Product)resultBundle.getParcelable("product");
				String category =  resultBundle.getString("category");
				ScanLocation point = (ScanLocation)resultBundle.getParcelable("location");
				// Nothing happens without a upc. When product and location are also present, a
				// "Verifying..." status is shown before verifyScan runs; otherwise a retry message
				// is shown instead.
				if(upc !=null){
					if(product != null&& upc != null&& point != null){
						final Object[] args0 = { upc.getCode() };
						final Object[] args1 = { product.toString() };
						ScanResultStatus resultStatus = new ScanResultStatus(point, category, product, "Verifying...");
						appController.navigateToWithStatus(Destination.ProductList_Status, resultStatus);
						appController.verifyScan(point, category, product,
								upc);
					}else{
						ScanResultStatus resultStatus = new ScanResultStatus(point, category, product,
								"There was a problem processing your scan.  Please retry.");
						appController.navigateToWithStatus(Destination.ProductList_Status, resultStatus);

					}
				}
			}
		break;
		}
		case 400:{
			break;
		}
		default:
			return;
		}
		// Example: request 400 with result code 1002 opens SharingSettings. A request 300 that
		// ended with RESULT_OK matches none of these codes.
		if(resultCode == 1001){
			appController.navigateTo(Destination.Register);
		}else if(resultCode == 1002){
			appController.navigateTo(Destination.SharingSettings);
		}else if(resultCode == 1003){
			appController.navigateTo(Destination.GameSelection);
		}
	}

		public final void showProgressDialog(){
			// Each call builds, stores and shows a new cancelable dialog.
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("CheckPoints");
			progressDialog.setMessage(getString(R.string.notice_please_wait_loading));
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

	public void onClick(View v) {
		// Only odometer clicks are handled here, and they open the History destination.
		if (v == odometer) {
			appController.navigateTo(Destination.History);
		}

	}


}
