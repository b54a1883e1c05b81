/*
 * Lets the user enter a referral bonus code and check it with the server, or skip this step. The
 * continue button, the Enter key in the code field and the field losing focus all run submitCode.
 * submitCode validates the input, saves it to preferences and shows a progress dialog; the network
 * request starts when that dialog appears. A listener built in submitCode closes the dialog on
 * cancel, error or success, and on success opens the bonus-code dialog. The field code holds the
 * last normalized input, which the request and the success dialog both read.
 */
package com.bradeza.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bradeza.app.CPApp;
import com.bradeza.app.CPFragment;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.ReferBonusCodeNetTask;
import com.bradeza.app.ui.helper.CPDialogHelper;
import com.bradeza.util.EditTextValidator;

public class Referral_Code_Page extends CPFragment implements View.OnClickListener, View.OnFocusChangeListener {

	private EditText codeField;
	private Button continueButton, skipButton;
	private SafeHandler handler = new SafeHandler(Referral_Code_Page.class.getCanonicalName());
	private View rootView = null;
	private NetworkTask.Listener<ReferBonusCodeNetTask.Result> listener;
	private ProgressDialog progressDialog;
	/**
	 * Passed to the bonus-code dialog on success; set to null when an error popup whose button
	 * code is -2 closes.
	 */
	private String pendingCode = null;
	/**
	 * Trimmed, lower-cased text of the code field, written by validateCodeInput and read by the
	 * request and the success dialog.
	 */
	private String code = null;
	private CheckPointsPreferences preferences = new CheckPointsPreferences(CPApp.getContext());

	private ClientLogic clientLogic = ClientLogic.getInstance();

	private void submitCode() {
		// A fresh listener is built on every submit and replaces this field; the request started
		// in onShow reads the field at that moment.
		listener = new ReferBonusCodeNetTask.Listener(handler) {
			@Override
			public void onCancel2() {
				dismissProgress();
			}


			// Runs after the error popup closes; only button code -2 has an effect, clearing
			// pendingCode, and any other code leaves state as it is.
			class AlertOnClosed implements PopupDialogueInfo.Callback {

				public PopupDialogueInfo.Callback withButtonCode(int code) {
					buttonCode = code;
					return this;
				}

				private int buttonCode;

				@Override
				public void onClosed(PopupDialogueInfo.HowClosed how) {

					switch (buttonCode) {

						case -2:

							pendingCode = null;

							break;

					}

				}

			}

			@Override
			public void onResult(NetworkTask.Result result) {
				// The popup's button code is the server return code for a JSON result and the
				// attempt count otherwise; for example, a JSON result with returnCode -2 clears
				// pendingCode once its popup closes.
				final int button = result instanceof JsonNetworkTask.Result ? ((JsonNetworkTask.Result) result).returnCode : result.attempts;

				dismissProgress();

				ClientLogic.getDefault().showResultError(result, new AlertOnClosed().withButtonCode(button));
			}

			@Override
			public void onSuccess(ReferBonusCodeNetTask.Result result) {
				// Removing the focus listener stops a later loss of focus on the field from
				// submitting the code again.
				codeField.setOnFocusChangeListener(null);
				// show dialog that user has bonus code
				// set bonus code bool to true
				preferences.setShowBonusCodeDialog(true);
				CPDialogHelper helper = new CPDialogHelper();
				helper.showBonusCodeDialog(Referral_Code_Page.this, pendingCode, code);
				dismissProgress();
			}

			// Dismisses without clearing progressDialog, so later calls dismiss the same dialog
			// object again.
			protected void dismissProgress() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};

		// When validation fails nothing else happens: no preference is written and no dialog or
		// request starts.
		if(validateCodeInput()){

			// The code is saved before the server answers, so it stays stored even if the request
			// then fails.
			preferences.setBonusCode(code);
			progressDialog = new ProgressDialog(Odometer.appContext);
			progressDialog.setTitle("Please Wait");
			progressDialog.setMessage("Validating Bonus Code");
			// The request begins only once the dialog is on screen, so the dialog the listener
			// dismisses is already showing.
			progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					clientLogic.referBonusCodeWithoutAccount(code, listener);
				}
			});
			InputMethodManager inputMethodManager = (InputMethodManager) Odometer.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

			progressDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == continueButton) {
			submitCode();
		}else if(v == skipButton){
			// Skipping writes no bonus-code preference and moves straight on.
			clientLogic.showHomeOrTabs();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.referral_code_page, null);

		bindButtons();
		bindCodeField();

		return rootView;
	}

	/**
	 * Only a view whose runtime class is exactly EditText is handled, and only when it loses
	 * focus; leaving the code field submits the code.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// validate the particular field that lost focus
		if (v.getClass().equals(EditText.class) && (!hasFocus)) {
			StringBuilder validationMessage = new StringBuilder();
			if (v == codeField) {
				validationMessage.append(getActivity().getString(R.string.reset_password_page_username_email_details));
				submitCode();
			}else {
				Logging.reportError("This shouldn't have happened");
			}
		}
	}

	private boolean validateCodeInput() {
		StringBuilder validationMessage = new StringBuilder();
		// Stores the normalized text in code as a side effect, whether or not it passes; for
		// example, "  AbC12 " becomes "abc12".
		code = codeField.getText().toString().trim().toLowerCase();
		boolean valid = EditTextValidator.validateBonusCode(validationMessage, code);
		return valid;
	}

	private void bindButtons() {
		continueButton = (Button) rootView.findViewById(R.id.referral_code_continue_to_verification);
		continueButton.setOnClickListener(this);
		skipButton = (Button) rootView.findViewById(R.id.referral_code_skip_bonus_code);
		skipButton.setOnClickListener(this);
	}

	private void bindCodeField() {
		codeField = findEditText(R.id.referral_code_text);
		// Because the field starts focused, moving focus away later triggers onFocusChange and a
		// submit.
		codeField.requestFocus();
	}

	private EditText findEditText(int id) {
		EditText editText = null;
		// Returns null if called before rootView is inflated; onCreateView binds the views only
		// after inflating.
		if (rootView != null) {
			editText = (EditText) rootView.findViewById(id);
			editText.setOnFocusChangeListener(this);
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {

					StringBuilder validationMessage = new StringBuilder();
					switch (id) {
						case R.id.referral_code_text:
							break;

					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			if (id == R.id.referral_code_text) {
				editText.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Submits on the key-down half of Enter only and consumes it; all other
						// keys go on to the field.
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
							submitCode();
							return true;
						} else {
							return false;
						}
					}
				});
			}
		}

		return editText;
	}
}
