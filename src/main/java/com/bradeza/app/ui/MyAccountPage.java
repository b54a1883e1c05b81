/*
 * Loads the player's account into an editable form, checks the input and sends changes back to the
 * server. Each onResume shows a progress dialog whose onShow starts clientLogic.fetchAccount, and
 * a successful fetch fills the fields through populateFields. Submitting, from the update button
 * or Enter in the phone field, runs validateAndSubmit. A Facebook-linked account goes straight to
 * the updating dialog; any other account first gets a password dialog, whose button stores the
 * password and then opens the updating dialog. That dialog's onShow calls saveAccount, which
 * builds a CP_Account and hands it to clientLogic.updateAccount. Each text field is also checked
 * when it loses focus, and tapping the bonus code copies it to the clipboard.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.bradeza.app.CPFragment;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_Account;
import com.bradeza.app.network.GetAccountNetTask;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.util.EditTextValidator;

/**
 * The page containing the form where users can edit their account.
 */
public class MyAccountPage extends CPFragment implements View.OnFocusChangeListener, View.OnClickListener {

	private EditText emailText;
	private EditText firstNameText;
	private EditText lastNameText;
	private EditText addressText;
	private EditText aptText;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;
	private EditText phoneText;
	private ImageButton phoneInfoButton;

	private ProgressDialog progressDialog = null;
	/**
	 * Both listeners are rebuilt per request: accountListener on every resume, updateListener on
	 * every save, which sets it back to null when the request ends.
	 */
	private NetworkTask.Listener<GetAccountNetTask.Result> accountListener = null;
	private NetworkTask.Listener<JsonNetworkTask.Result> updateListener = null;
	
    private RelativeLayout bonusCodeLayout;
    private TextView bonusCodeValue;

	private Button updateButton;
	private Button changePasswordButton;
	private ToggleButton optinCheckbox;
	/**
	 * Set from the player info's isFacebook flag; it decides whether saving sends the access token
	 * or asks for a password, and whether the change-password button is shown.
	 */
	private boolean accountLinked = false;

	/**
	 * Passed to the constructor of every network listener this page creates.
	 */
	private SafeHandler handler = new SafeHandler(MyAccountPage.class.getCanonicalName());
	private View pageView = null;
	private View focusedView;
	private ClientLogic clientLogic = ClientLogic.getInstance();
	private ClientState clientState = ClientLogic.getClientState();
    private EditText passwordTextBox;
    private Dialog passwordDialog;
    private Button passwordButton;
    /**
     * Filled from the password dialog just before showUpdatingDialog runs; saveAccount sends it
     * only for accounts that are not linked.
     */
    private String password;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageView = (View)inflater.inflate(R.layout.my_account_page, null);

        // pageView must already be set here, because findEditText returns null while pageView is
        // null.
        bindFormFields();
		bindChangePasswordButton();
		bindUpdateButton();

        bonusCodeLayout = (RelativeLayout)pageView.findViewById(R.id.my_account_bonus_code_layout);
        bonusCodeLayout.setOnFocusChangeListener(this);
        bonusCodeValue = (TextView)pageView.findViewById(R.id.my_account_bonus_code_value);
        // A null bonus code becomes an empty string, so the label and any later clipboard copy get
        // empty text.
        String bonusCode = new CheckPointsPreferences(getActivity()).getBonusCode();
        if (bonusCode == null) {
            bonusCode = "";
        }
        bonusCodeValue.setText(bonusCode);

        bonusCodeLayout.setOnClickListener(this);
        bonusCodeValue.setOnClickListener(this);

        optinCheckbox = (ToggleButton)pageView.findViewById(R.id.my_account_optin_checkbox);
        optinCheckbox.setOnClickListener(this);

		// When player info is null, accountLinked stays false, so the page uses the password path
		// and keeps the change-password button.
		if (clientState.getPlayerInfo() != null) {
			accountLinked = clientState.getPlayerInfo().isFacebook;
			if (accountLinked) {
				changePasswordButton.setVisibility(View.GONE);
			}
		}

		return pageView;
	}

	private void bindFormFields() {
		// Bind form fields to their layout elements
		
		emailText = findEditText(R.id.my_account_email_text);
		firstNameText = findEditText(R.id.my_account_first_name_text);
		lastNameText = findEditText(R.id.my_account_last_name_text);
		addressText = findEditText(R.id.my_account_address_text);
		aptText = findEditText(R.id.my_account_apt_text);
		cityText = findEditText(R.id.my_account_city_text);
		stateText = findEditText(R.id.my_account_state_text);
		zipText = findEditText(R.id.my_account_zip_text);
		phoneText = findEditText(R.id.my_account_phone_text);
		phoneInfoButton = (ImageButton)pageView.findViewById(R.id.my_account_phone_info_button);
		phoneInfoButton.setOnClickListener(this);

	}

	/**
	 * Every field found here gets this page as its focus listener; only the phone field also gets
	 * a key listener, so Enter there submits the form.
	 */
	private EditText findEditText(int id) {
		EditText returnObject = null;
		if (pageView != null) {
			returnObject = (EditText)pageView.findViewById(id);
			returnObject.setOnFocusChangeListener(this);
			if (id == R.id.my_account_phone_text) {
				returnObject.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keycode, KeyEvent event) {
						// Only the key-down event of Enter submits, so a single press saves once;
						// returning true consumes it, while every other key returns false and is
						// handled normally.
						if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
							validateAndSubmit();
							return true;
						}
						return false;
					}
				});
			}
		}
		return returnObject;
	}

	private void bindUpdateButton() {
		updateButton = (Button)pageView.findViewById(R.id.my_account_page_update_information_button);
		updateButton.setOnClickListener(this);
	}

	private void bindChangePasswordButton() {
		changePasswordButton = (Button)pageView.findViewById(R.id.my_account_page_change_password_button);
		changePasswordButton.setOnClickListener(this);
	}

	/**
	 * Only email and phone are checked at submit time; the other fields are checked only when they
	 * lose focus. For example, a valid email and an empty phone keep phoneCheck true and go on to
	 * save, while a bad phone puts the collected messages on the phone field as an error.
	 */
	private void validateAndSubmit() {
		StringBuilder errorMessages = new StringBuilder();
		boolean validationCheck = false;
		String toValidate = null;
		
		// If the email field is invalid, show an error on the email field
		toValidate = emailText.getText().toString().trim();
		validationCheck = EditTextValidator.validateEmail(errorMessages, toValidate);
		if (validationCheck) {
			// Required fields are valid, now check if there is a phone number
			// entered
			boolean phoneCheck = true;
            toValidate = phoneText.getText().toString().trim();
            if (!TextUtils.isEmpty(toValidate)) {
                phoneCheck = EditTextValidator.validatePhone(errorMessages, toValidate);
            }
			if (phoneCheck) {
				// All fields are valid
                if (accountLinked) {
                    hideKeyboard();
                    showUpdatingDialog();
                } else {
                    showPasswordDialog();
                }

			} else {
				// phoneCheck is false on this branch, so showFieldError sets the message rather
				// than clearing it.
				showFieldError(phoneText, errorMessages.toString(), phoneCheck);
			}
		} else {
			showFieldError(emailText, errorMessages.toString(), validationCheck);
		}
	}

	/**
	 * The save starts from onShow, so the progress dialog is on screen before the request begins.
	 * This replaces the progressDialog field, and each listener dismisses the dialog that was
	 * showing when its request started.
	 */
	private void showUpdatingDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Please Wait");
		progressDialog.setMessage("Updating your account");
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				MyAccountPage.this.saveAccount();
			}
		});
		progressDialog.show();
	}
	
	private void saveAccount() {
		// The email is always set, even when empty; each of the other text fields is copied only
		// when it is non-empty, so an empty field leaves that property unset on the account
		// object.
		CP_Account account = new CP_Account((emailText.getText().toString()));
		if (firstNameText.getText().toString().length() > 0) {
			account.setFirstName(firstNameText.getText().toString());
		}
		if (lastNameText.getText().toString().length() > 0) {
			account.setLastName(lastNameText.getText().toString());
		}
		if (addressText.getText().toString().length() > 0) {
			account.setAddressLine1(addressText.getText().toString());
		}
		if (aptText.getText().toString().length() > 0) {
			account.setAddressLine2(aptText.getText().toString());
		}
		if (cityText.getText().toString().length() > 0) {
			account.setCity(cityText.getText().toString());
		}
		if (stateText.getText().toString().length() > 0) {
			account.setState(stateText.getText().toString());
		}
		if (zipText.getText().toString().length() > 0) {
			account.setPostalCode(zipText.getText().toString());
		}
		if (phoneText.getText().toString().length() > 0) {
			account.setPhoneNumber(phoneText.getText().toString());
		}
		// Unlike the text fields, the newsletter flag is always sent, as the toggle's current
		// state.
		account.setSubscribedToNewsletter(optinCheckbox.isChecked());
		
		// Only a success hides the keyboard. A plain result also gets the default handling and an
		// error popup, and a cancel only dismisses the dialog. The listener is cleared in every case.
		final ProgressDialog updateDialog = progressDialog;
		updateListener = new NetworkTask.Listener<JsonNetworkTask.Result>(handler) {
			@Override
			public void onSuccess(JsonNetworkTask.Result result) {
				finishRequest(true);
    		}
    		@Override
    		public void onCancel2() {
    			finishRequest(false);
    		}
    		@Override
    		public void onResult(NetworkTask.Result result) {
        		finishRequest(false);
        		super.onResult(result);
        		clientLogic.showResultError(result, null);
    		}
    		private void finishRequest(boolean success) {
    			updateDialog.dismiss();
				updateListener = null;
				if (success) {
					InputMethodManager imm = (InputMethodManager) MyAccountPage.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(pageView.getWindowToken(), 0);
				}
    		}
		};

        if (accountLinked) {
            if (accountLinked) {
                // With an access token, its user id goes into the country property and the token
                // into the province property, and the update is sent with the listener.
                if (clientLogic.getAccessToken() != null) {
                    account.setCountry(clientLogic.getAccessToken().getUserId());
                    account.setProvince(clientLogic.getAccessToken().getToken());
                    clientLogic.updateAccount(account, updateListener, null);
                } else {
                    // Without a token, no request is made, so the dialog is closed here. The
                    // account is handed to MainActivity, which starts a Facebook login with
                    // argument 2, and updateListener is never used on this path.
                    progressDialog.dismiss();
                    MainActivity activity = (MainActivity)getActivity();
                    activity.setAccount(account);
                    activity.loginWithFacebook(2);
                }
            }
        } else {
            // password was set in onClick from the password dialog just before the updating dialog
            // was shown.
            account.setPassword(password);
            clientLogic.updateAccount(account, updateListener, null);
        }
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the stored views, so each branch works only after
		// its view has been bound; passwordButton exists only after showPasswordDialog.
		if (v == updateButton) {
			validateAndSubmit();
		} else if (v == changePasswordButton) {
			addFragment(new ChangePasswordPage());
        } else if (v == passwordButton) {
            // The password is read before the dialog is dismissed. showUpdatingDialog then shows
            // the progress dialog, and its onShow calls saveAccount, which uses this value.
            password = passwordTextBox.getText().toString();
            hideKeyboard();
            passwordDialog.dismiss();
            showUpdatingDialog();
        } else if ((v == bonusCodeLayout) || (v == bonusCodeValue)) {
            // Both the row and the value text lead here; the value is highlighted, trimmed and
            // copied, and the toast shows the text read back from the clipboard.
            bonusCodeValue.setBackgroundResource(R.color.checkpoints_aqua);
            String code = bonusCodeValue.getText().toString().trim();
            ClipboardManager clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(code);

            Context appContext = getActivity();
            Toast toast = Toast.makeText(appContext, clipboardManager.getText() + " has been copied", Toast.LENGTH_LONG);
            toast.show();
        } else if (v == phoneInfoButton) {
            // The popup explains that a verified phone can't be edited here; closing it with OK
            // opens the support URL inside the app.
            PopupDialogueInfo dialogueInfo = new PopupDialogueInfo("Phone Number", "Did your phone number change? Please contact Customer Support", "Support", PopupDialogueInfo.Type.INFO, new PopupDialogueInfo.Callback() {
                @Override
                public void onClosed(PopupDialogueInfo.HowClosed how) {
                    if (how == PopupDialogueInfo.HowClosed.OK) {
                        clientLogic.showWebPageInternal(getActivity().getString(R.string.support_url));
                    }
                }
            });
            clientLogic.showPopupOn(getActivity(), dialogueInfo);
        }
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		getActivity();

		// Do the validation in an else-if or else to make sure that the view's
		// scroll up doesn't trigger the validator, or, the validation must
		// happen when the view is no longer the focused view
		if (v.getClass().equals(EditText.class) && !hasFocus) {
			StringBuilder sb = new StringBuilder();
			boolean validationCheck = false;
			EditText cast = (EditText)v;
			String toValidate = cast.getText().toString().trim();
			
			if (v == emailText) {
				validationCheck = EditTextValidator.validateEmail(sb, toValidate);
			} else if (v == firstNameText) {
				validationCheck = EditTextValidator.validateFirstName(sb, toValidate);
			} else if (v == lastNameText) {
				validationCheck = EditTextValidator.validateLastName(sb, toValidate);
			} else if (v == addressText) {
				validationCheck = EditTextValidator.validateAddress(sb, toValidate);
			} else if (v == aptText) {
				validationCheck = EditTextValidator.validateApt(sb, toValidate);
			} else if (v == cityText) {
				validationCheck = EditTextValidator.validateCity(sb, toValidate);
			} else if (v == stateText) {
				validationCheck = EditTextValidator.validateState(sb, toValidate);
			} else if (v == zipText) {
				validationCheck = EditTextValidator.validateZip(sb, toValidate);
			} else if (v == phoneText) {
				validationCheck = EditTextValidator.validatePhone(sb, toValidate);
			} else {
				// Reached only for an EditText that is not one of the nine form fields but still
				// has this page as its focus listener.
				Logging.logLocalError("This shouldn't have happened");
			}
			
			showFieldError(cast, sb.toString(), validationCheck);
		} else if (hasFocus) {
			// Any view that gains focus while this listener is attached ends up here; only the
			// bonus code views keep the aqua highlight, and every other view clears it.
			focusedView = v;
			if ((v == bonusCodeLayout) || (v == bonusCodeValue)) {
				bonusCodeValue.setBackgroundResource(R.color.checkpoints_aqua);
            } else {
				bonusCodeValue.setBackgroundResource(android.R.color.transparent);
			}
		}

		
	}

	@Override
	public void onPause() {
		super.onPause();
		// The focus listeners are removed so that focus changes while the page is paused set no
		// field errors; refreshView puts them back.
		pageView.setClickable(false);
		detachFocusListeners();
		hideKeyboard();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume fetches the account again behind a new progress dialog, so non-null server
		// values overwrite whatever the fields held before.
		final ProgressDialog fetchDialog = new ProgressDialog(getActivity());
		accountListener = new NetworkTask.Listener<GetAccountNetTask.Result>(handler) {
			@Override
			public void onSuccess(GetAccountNetTask.Result result) {
				CP_Account account = result.getAccount();
				fetchDialog.dismiss();
				if (account != null) {
					populateFields(account);
				} 
			}
			@Override
			public void onResult(NetworkTask.Result result) {
				fetchDialog.dismiss();
				super.onResult(result);
			}
			@Override
			public void onCancel2() {
				fetchDialog.dismiss();
				super.onCancel2();
			}
		};

		// Tasks hold their listeners weakly. The dialog holds this one until it is dismissed, even
		// after a later resume replaces accountListener.
		final NetworkTask.Listener<GetAccountNetTask.Result> fetchListener = accountListener;
		// The field now points at the fetch dialog, while the listener dismisses its own captured
		// copy through fetchDialog.
		progressDialog = fetchDialog;
		progressDialog.setTitle("Please Wait");
		progressDialog.setMessage("Getting your account Info");
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
                // The request starts only once the dialog is on screen, just as the save does in
                // showUpdatingDialog.
                clientLogic.fetchAccount(fetchListener);
            }
		});
		progressDialog.show();
	}

    /**
     * A new dialog and password button are created on each call; the button's click goes to
     * onClick, which reads the box and starts the save.
     */
    private void showPasswordDialog() {
        Activity activity = getActivity();
        passwordDialog = new Dialog(activity);
        passwordDialog.setContentView(R.layout.ask_for_password_dialog);
        passwordTextBox = (EditText)passwordDialog.findViewById(R.id.ask_for_password_text_box);
        passwordButton = (Button)passwordDialog.findViewById(R.id.ask_for_password_button);
        passwordButton.setOnClickListener(this);
        passwordDialog.show();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested right after show, so the password box can be typed into
        // at once.
        imm.showSoftInput(passwordTextBox, 0);
    }
	
	private void attachFocusListeners() {
		emailText.setOnFocusChangeListener(this);
		firstNameText.setOnFocusChangeListener(this);
		lastNameText.setOnFocusChangeListener(this);
		addressText.setOnFocusChangeListener(this);
		aptText.setOnFocusChangeListener(this);
		cityText.setOnFocusChangeListener(this);
		stateText.setOnFocusChangeListener(this);
		zipText.setOnFocusChangeListener(this);
		phoneText.setOnFocusChangeListener(this);
	}

	private void detachFocusListeners() {
		emailText.setOnFocusChangeListener(null);
		
		firstNameText.setOnFocusChangeListener(null);
	
		lastNameText.setOnFocusChangeListener(null);
		
		addressText.setOnFocusChangeListener(null);
		
		aptText.setOnFocusChangeListener(null);
		
		cityText.setOnFocusChangeListener(null);
		
		stateText.setOnFocusChangeListener(null);
		
		zipText.setOnFocusChangeListener(null);
		
		phoneText.setOnFocusChangeListener(null);
		
	}
	 
	 @Override
	public void refreshView() {
		// This restores what onPause removed: the focus listeners and the page's clickable state.
		attachFocusListeners();
		pageView.setClickable(true);
		super.refreshView();
	}
	 
	 /**
	  * A null value leaves the field's current text as it is. A verified phone is locked, drawn in
	  * the disabled text color and given the info button; an unverified phone is editable, with
	  * the button hidden but still taking up its space.
	  */
	 private void populateFields(CP_Account account) {
		if (account.getEmail() != null) {
			emailText.setText(account.getEmail());
		}
		if (account.getFirstName() != null) {
			firstNameText.setText(account.getFirstName());
		}
		if (account.getLastName() != null) {
			lastNameText.setText(account.getLastName());
		}
		if (account.getAddressLine1() != null) {
			addressText.setText(account.getAddressLine1());
		}
		if (account.getAddressLine2() != null) {
			aptText.setText(account.getAddressLine2());
		}
		if (account.getCity() != null) {
			cityText.setText(account.getCity());
		}
		if (account.getState() != null) {
			stateText.setText(account.getState());
		}
		if (account.getPostalCode() != null) {
			zipText.setText(account.getPostalCode());
		}
		if (account.getPhoneNumber() != null) {
			phoneText.setText(account.getPhoneNumber());
		}
		if (account.isPhoneVerified()) {
			phoneText.setEnabled(false);
			phoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.disabledtextBoxtextColor));
			phoneInfoButton.setVisibility(View.VISIBLE);
		} else {
			phoneText.setEnabled(true);
			phoneInfoButton.setVisibility(View.INVISIBLE);
		}
		optinCheckbox.setChecked(account.isSubscribedToNewsletter());
	}

	/**
	 * 
	 * @param v The view to have an error set
	 * @param text The text to set on the error
	 * @param hide true, error will be set to <code>null</code>, otherwise, an
	 *          error will be set on the view
	 */
	private void showFieldError(EditText v, String text, boolean hide) {
		// A true hide means the value passed, so the error is cleared; a false one shows the given
		// text as the field's error.
		if (!hide) {
			v.setError(text);
		} else {
			v.setError(null);
		}
	}
}
