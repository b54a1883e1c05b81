/*
 * Collects a username, email and password for a new account and asks the user to confirm the email
 * before the account is created. Each field is checked when it loses focus, and all three are
 * checked on submit. Each validator either marks its own field with a red background and an error
 * or clears both, and writes a message into the builder it is given. Submitting goes through the
 * create button or Enter in the password field. After the user confirms, a progress dialog is
 * shown and stored in progressDialog; the shared listener dismisses and clears it when the request
 * succeeds, is cancelled or returns another result.
 */
package com.bradeza.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_RegistrationInfo;
import com.bradeza.app.network.CreateAccountNetTask;
import com.bradeza.app.network.NetworkTask;

public class RegisterPage extends CPFragment implements View.OnClickListener, View.OnFocusChangeListener {
	/** An address with a "+" in its name or a "-" in its domain is valid too; the sign-in and reset pages check with it as well. */
	static final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

	private final SafeHandler handler = new SafeHandler(RegisterPage.class.getSimpleName());
	private View rootView = null;
	private Button signInButton;
	private Button createAccountButton;
	private EditText usernameField;
	private EditText emailField;
	private EditText passwordField;
	private ToggleButton optinToggle;
	private TextView headerText;
	private TextView subHeaderText;
	private TextView privacyText;
	private TextView privacyPrefix;
	private ProgressDialog progressDialog = null;
	/**
	 * One listener serves the whole life of the page, so every create request made here closes the
	 * current progressDialog through it.
	 */
	private NetworkTask.Listener<CreateAccountNetTask.Result> listener =
			new NetworkTask.Listener<CreateAccountNetTask.Result>(handler) {
				@Override
				public void onSuccess(CreateAccountNetTask.Result result) {
					dismissProgress(true);
				}

				@Override
				public void onCancel2() {
					dismissProgress(false);
				}


				@Override
				public void onResult(NetworkTask.Result result) {
					dismissProgress(false);
				}

				private void dismissProgress(boolean success) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			};

	private ClientLogic clientLogic = ClientLogic.getInstance();

	@Override
	public void onClick(View v) {
		if (v == signInButton) {
			// Sign in replaces this page through showFragment, while the create button validates
			// the form and submits it.
			showFragment(new SignInPage());
		} else if (v == createAccountButton) {
			submitRegistration();
		}else if(v == privacyPrefix || v == privacyText){
			clientLogic.showWebPageInternal(getActivity().getString(R.string.privacy_url));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.register_page, container, false);
		createAccountButton = (Button) rootView.findViewById(R.id.register_create_your_account);
		createAccountButton.setOnClickListener(this);
		// bindViews must run after rootView is inflated, because findEditText returns null without
		// it.
		bindViews();

		optinToggle = (ToggleButton)rootView.findViewById(R.id.register_optin_checkbox);
		// The marketing opt-in starts switched on, and its state at confirm time goes into the
		// registration record.
		optinToggle.setChecked(true);


		headerText = (TextView)rootView.findViewById(R.id.reg_header);
		headerText.setText("Sign Up");
		subHeaderText = (TextView)rootView.findViewById(R.id.reg_sub_header);
		subHeaderText.setVisibility(View.GONE);

		// A login remembered in the client state, when there is one, fills in the username.
		String suggestion = ClientLogic.getClientState().getLogin();
		if (suggestion != null)
			usernameField.setText(suggestion);

		privacyText = (TextView)rootView.findViewById(R.id.register_privacy_text);
		privacyText.setOnClickListener(this);
		privacyPrefix = (TextView)rootView.findViewById(R.id.register_prefix_privacy);
		privacyPrefix.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Losing focus validates only that field. Gaining focus resets the field's background to
		// its normal state, so a red box clears while the user edits.
		if (v.getClass().equals(EditText.class) && (!hasFocus)) {
			StringBuilder validationMessage = new StringBuilder();
			Context context = getActivity();
			if (v == usernameField) {
				validationMessage.append(context.getString(R.string.register_page_username_details));
				validateUsername(validationMessage);
			} else if (v == emailField) {
				validationMessage.append(context.getString(R.string.register_page_email_details));
				validateEmail(validationMessage);
			} else if (v == passwordField) {
				validationMessage.append(context.getString(R.string.register_page_password_details));
				validatePassword(validationMessage);
			} else {
				Logging.reportError("This shouldn't have happened");
			}
		} else if (v.getClass().equals(EditText.class) && hasFocus) {
			if (v == usernameField) {
				usernameField.setBackgroundResource(R.drawable.text_box_states);
			} else if (v == emailField) {
				emailField.setBackgroundResource(R.drawable.text_box_states);
			} else if (v == passwordField) {
				passwordField.setBackgroundResource(R.drawable.text_box_states);
			} else {
				Logging.reportError("This shouldn't have happened");
			}
		}
	}

	/**
	 * Length is counted after trimming, so "abc" fails and "  abcd " passes; empty input fails
	 * with the same message.
	 */
	private boolean validatePassword(StringBuilder validationMessage) {
		String password = passwordField.getText().toString().trim();
		boolean valid = false;
		if (!TextUtils.isEmpty(password)) {
			if (password.length() >= 4) {
				valid = true;
				passwordField.setError(null);
				passwordField.setBackgroundResource(R.drawable.text_box_states);
			} else {
				passwordField.setBackgroundResource(R.drawable.red_box);
				passwordField.setError("password must be at least 4 characters");
				validationMessage.setLength(0);
				validationMessage.append("password must be at least 4 characters");
			}
		} else {
			passwordField.setBackgroundResource(R.drawable.red_box);
			passwordField.setError("password must be at least 4 characters");
			validationMessage.setLength(0);
			validationMessage.append("password must be at least 4 characters");
		}
		return valid;
	}

	private boolean validateUsername(StringBuilder validationMessage) {
		// The text is lower-cased before the checks; "user_1" fails as not alphanumeric and "ab1"
		// fails on length.
		String username = usernameField.getText().toString().trim().toLowerCase();
		boolean valid = false;
		if (isAlphanumeric(username)) {
			if (username.length() >= 4) {
				valid = true;
				usernameField.setError(null);
				usernameField.setBackgroundResource(R.drawable.text_box_states);
			} else {
				usernameField.setBackgroundResource(R.drawable.red_box);
				usernameField.setError("username must be at least 4 characters long");
				validationMessage.setLength(0);
				validationMessage.append("username must be at least 4 characters long");
			}
		} else {
			usernameField.setBackgroundResource(R.drawable.red_box);
			usernameField.setError("username must be at least 4 characters long");
			validationMessage.setLength(0);
			validationMessage.append("username can only contain letters and numbers");
		}
		return valid;
	}

	private boolean validateForm() {
		StringBuilder validationMessage = new StringBuilder();

		// && stops at the first failure, so if the username fails, the email and password are
		// neither checked nor marked; this order decides which field is flagged first.
		return validateUsername(validationMessage)
				&& validateEmail(validationMessage)
				&& validatePassword(validationMessage);
	}

	private void bindViews() {
		usernameField = findEditText(R.id.register_uname_text);
		emailField = findEditText(R.id.register_email_text);
		passwordField = findEditText(R.id.register_password_text);
	}

	public void submitRegistration() {

		// An invalid form shows only a generic popup; the per-field errors set during validation
		// show which fields need attention.
		if (validateForm()) {
			final Context activity = getActivity();

			// hide keyboard for confirmation
			hideKeyboard();

			Spanned spannedString = Html.fromHtml("<b>Your rewards may be emailed to you. Please confirm your email is correct:</b><br /><br />" + emailField.getText().toString());
			clientLogic.showPopupFull("Confirm Account Email!",
					spannedString,
					"Confirm", "Cancel", null,
					new PopupDialogueInfo.Callback() {
						@Override
						public void onClosed(PopupDialogueInfo.HowClosed how) {
							// Only the confirm button creates the account; cancel or any other way
							// of closing leaves the form as it is.
							if (how == PopupDialogueInfo.HowClosed.OK) {
								InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

								// Stored in the field so the shared listener can dismiss it when
								// the request ends.
								progressDialog = ProgressDialog.show(activity,
										"One moment...",
										"Creating Account");

								// create the reg info object
								CP_RegistrationInfo regInfo =
										new CP_RegistrationInfo(null,
												emailField.getText().toString(),
												usernameField.getText().toString(),
												passwordField.getText().toString(),
												clientLogic.getPlayerId(),
												optinToggle.isChecked());

								// The record receives the raw field texts, not the trimmed or
								// lower-cased forms the validators checked, together with the
								// player id and opt-in state.
								clientLogic.createAccount(regInfo, listener);
							}
						}
					});
		} else {
			clientLogic.showPopup(
					"Please enter all required fields",
					PopupDialogueInfo.Type.CLIENT,
					null);
		}
	}

	private boolean isAlphanumeric(String s) {
		Logging.noOpDebugFormat(s);

		boolean valid = false;

		// Null or empty input returns false before the regex runs.
		if (!TextUtils.isEmpty(s)) {
			// matches requires the whole string to be ASCII letters and digits, so "abc123" passes
			// while "abc 123" and "é1" fail.
			String pattern = "[a-zA-Z0-9]+";
			valid = s.matches(pattern);
		}

		Logging.logLocalError(String.format("Exiting with %b", valid));
		return valid;
	}

	private EditText findEditText(int id) {
		EditText editText = null;
		if (rootView != null) {
			editText = (EditText) rootView.findViewById(id);
			editText.setOnFocusChangeListener(this);

			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
			// Only the password field gets an Enter handler; pressing Enter there submits the
			// whole form on key-down and consumes that event.
			if (id == R.id.register_password_text) {
				editText.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
							submitRegistration();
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

	private boolean validateEmail(StringBuilder validationMessage) {
		// The address is checked in lower case after trimming. "Jo.Smith+news@Mail-Host.co.uk"
		// passes, while "jo@host" fails because the address must end in a dot followed by two or
		// more letters.
		String emailStr = emailField.getText().toString().trim().toLowerCase();

		boolean valid = false;

		if (!TextUtils.isEmpty(emailStr)) {
			if (emailStr.matches(EMAIL_PATTERN)) {
				valid = true;
				emailField.setError(null);
				emailField.setBackgroundResource(R.drawable.text_box_states);
			} else {
				emailField.setBackgroundResource(R.drawable.red_box);
				emailField.setError("invalid email address");
				validationMessage.setLength(0);
				validationMessage.append("invalid email address");
			}
		} else {
			emailField.setBackgroundResource(R.drawable.red_box);
			emailField.setError("invalid email address");
			validationMessage.setLength(0);
			validationMessage.append("invalid email address");
		}
		return valid;
	}

}
