/*
 * Fragment where the player confirms or edits the account details needed to receive a prize, then
 * reviews them and sends the reward. onCreateView inflates the layout, and bindViews loads the
 * prize, the account and the Facebook flag from client state, wires every view and calls
 * refreshPrizeLayout. refreshPrizeLayout shows either the edit form, with fields chosen by prize
 * type, or the review summary. Each resume re-fetches the account and refreshes the layout.
 * Continue, or Enter in the password field, opens a progress dialog whose appearance triggers
 * submitAccount; a successful update switches to the review summary, and the send button starts a
 * pre-redemption that may ask for a phone number and retry.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_Account;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.PrizeType;
import com.bradeza.app.network.GetAccountNetTask;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.PreRedemptionNetTask;
import com.bradeza.util.EditTextValidator;
import com.bradeza.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Every field bound through findEditText registers this fragment as its focus listener, so leaving
 * any of the eleven input fields validates it in onFocusChange.
 */
public class EditAccountPage extends CPFragment implements View.OnFocusChangeListener{

	private View rootView;
	private ImageView prizeImage;
	private LinearLayout formLayout;
	private LinearLayout reviewLayout;
	private RelativeLayout footer;
    private RelativeLayout reviewFooter;


    private EditText firstNameText;
    private EditText lastNameText;
    private EditText emailText;
    private EditText phoneText;
    private ImageButton phoneInfoButton;
    private EditText addressText;
    private EditText aptText;
    private EditText cityText;
    private EditText stateText;
    private EditText zipText;
    private EditText passwordText;
    private TextView membershipLabel;
    private EditText membershipText;
    private TextView forgotPasswordText;
    private TextView reviewMessageText;
    private TextView modifyText;
    private Button continueButton;
    private Button sendRewardButton;

    private View firstNameLayout;
    private View lastNameLayout;
    private View emailLayout;
    private View phoneLayout;
    private View addressLayout;
    private View aptLayout;
    private View cityLayout;
    private View stateLayout;
    private View zipLayout;
    private View passwordLayout;
    private View membershipLayout;

    /**
     * Last phone number typed into the phone dialog, or the one the server returned. It survives
     * between dialog openings to prefill the box, and is reset to null when the typed value is
     * rejected.
     */
    private String enteredPhone = null;

    private ClientLogic clientLogic;
    private CP_Account account;
    /**
     * Account built by the latest submitAccount that reached updateAccount. It becomes account,
     * and is stored in client state, only in the update listener's onSuccess.
     */
    private CP_Account pendingAccount;

    /**
     * Listener of the most recent pre-redemption that preRedeemPrize accepted.
     * PreRedemptionListener callbacks compare themselves with it, so results from older requests
     * are ignored.
     */
    private NetworkTask.Listener redemptionListener;
    /**
     * Copied from playerInfo.isFacebook. When true the password field is hidden and never
     * validated, and submitAccount sends the Facebook access token instead of a password.
     */
    private boolean skipPassword=false;

    /**
     * Per-instance cache of prize images keyed by prize id, so repeated refreshes on resume do not
     * ask ClientLogic for the drawable again.
     */
    private Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    /**
     * numberLabel and membershipValue come from setNumberType or setReviewData; the label titles
     * the membership field and prefixes the value in the review summary.
     */
    private String numberType;
    private String numberLabel;
    private String membershipValue;
    /**
     * Set only by setReviewData and never cleared here. refreshPrizeLayout reads it to open
     * straight into the review summary instead of the form.
     */
    Boolean reviewMode=false;
    /**
     * Shared by the account fetch and the account update. onPause dismisses whichever dialog the
     * field holds at that moment.
     */
    private ProgressDialog progressDialog = null;
    private NetworkTask.Listener<GetAccountNetTask.Result> accountListener = null;
    /**
     * Rebuilt on each submitAccount call and cleared by its own finishRequest when the request
     * ends.
     */
    private NetworkTask.Listener<JsonNetworkTask.Result> updateListener = null;

    /**
     * Every network listener here is constructed with this handler, and PreRedemptionListener
     * posts its delayed UI steps through it.
     */
    private SafeHandler handler = new SafeHandler(EditAccountPage.class.getCanonicalName());

    private CP_Prize prize;
    /**
     * Copied from prize.type in refreshPrizeLayout. Until then it is null, and submitAccount,
     * showFieldsForPrize and showReviewSummary all treat null like a physical prize.
     */
    private PrizeType prizeType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view itself.
		rootView = inflater.inflate(R.layout.edit_account_page, container, false);
		bindViews();

		return rootView;
	}
	
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // getClass().equals matches only views whose runtime class is exactly EditText; an
        // instance of a subclass takes neither branch.
        if(v.getClass().equals(EditText.class) && !hasFocus)
        {
        	// Stays false when no branch matches, so showFieldError then marks the view red with
        	// an empty message.
        	boolean isFieldValid = false;
        	StringBuilder errMsg = new StringBuilder();
        	EditText editView;
        	String value;

            editView = (EditText)v;
        	// Values are trimmed before validation, so " Ann " is checked as "Ann". Each validator
        	// receives errMsg to fill with its message.
        	value = editView.getText().toString().trim();
        	
        	if (v == firstNameText) {
        		isFieldValid = EditTextValidator.validateFirstName(errMsg, value);
        		
        	} else if (v == lastNameText) {
        		isFieldValid = EditTextValidator.validateLastName(errMsg, value);
        		
        	} else if (v == emailText) {
        		isFieldValid = EditTextValidator.validateEmail(errMsg, value);
        		
        	} else if (v == phoneText) {
        		isFieldValid = EditTextValidator.validatePhone(errMsg, value);
        		
        	} else if (v == addressText) {
        		isFieldValid = EditTextValidator.validateAddress(errMsg, value);
        		
        	} else if (v == aptText) {
        		isFieldValid = EditTextValidator.validateApt(errMsg, value);
        		
        	} else if (v == cityText) {
        		isFieldValid = EditTextValidator.validateCity(errMsg, value);
        		
        	} else if (v == stateText) {
        		isFieldValid = EditTextValidator.validateState(errMsg, value);
        		
        	} else if (v == zipText) {
        		isFieldValid = EditTextValidator.validateZip(errMsg, value);
        		
        	} else if (v == passwordText) {
        		isFieldValid = EditTextValidator.validatePassword(errMsg, value);
        		
        	} else if (v == membershipText) {
        		isFieldValid = EditTextValidator.validateMembership(errMsg, value);
        		
        	} else {
        		Logging.logDebugEvent("This shouldn't have happened");
        	}
        	
        	showFieldError(editView, errMsg.toString(), isFieldValid);
        	
        } else if(v.getClass().equals(EditText.class) && hasFocus)
        {
            // Gaining focus only resets the background to the normal state drawable. Any error
            // text set earlier with setError stays until the field loses focus and passes
            // validation again.
            EditText m=(EditText) v;
            m.setBackgroundResource(R.drawable.text_box_states);
            // Focusing the password field re-enables the continue button; refreshPrizeLayout and
            // the modify link enable it as well.
            if(v==passwordText) {
                continueButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The dialog is dismissed so it does not stay on screen while paused; onResume always
        // builds a new one.
        hideKeyboard();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume()
    {
        // Every resume shows a fresh progress dialog and fetches the account again. The dialog is
        // dismissed when the fetch ends in any way, or when the fragment pauses.
        super.onResume();

        // The dialog is captured in accountDialog below. If showUpdateDialog later replaces
        // progressDialog, the fetch callbacks still close the dialog they opened and leave the
        // update dialog alone.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Getting your account");
        progressDialog.show();
        final ProgressDialog accountDialog = progressDialog;

        accountListener = new NetworkTask.Listener<GetAccountNetTask.Result>(handler) {
            @Override
            public void onSuccess(GetAccountNetTask.Result result) {
                // A null account from the server keeps the current one. A non-null account
                // replaces it, and refreshPrizeLayout rewrites every field whose new value is
                // non-null, overwriting anything the user typed since the view was built.
                CP_Account acct = result.getAccount();
                if (acct != null) {
                    account = acct;
                    refreshPrizeLayout();
                }
                accountDialog.dismiss();
            }

            @Override
            public void onResult(NetworkTask.Result result) {
                accountDialog.dismiss();
            }

            @Override
            public void onCancel2() {
                accountDialog.dismiss();
            }
        };

        // The fetch starts only after the dialog is showing, so every callback path has a dialog
        // to dismiss.
        ClientLogic.getDefault().fetchAccount(accountListener);
    }

    /**
     * Every input goes through findEditText, so each gets the focus validation and the text
     * watcher, and the password field also gets the Enter key handler.
     */
    private void bindInputFields() {
        firstNameText = findEditText(R.id.edit_account_first_name_text);
        lastNameText = findEditText(R.id.edit_account_last_name_text);
        emailText = findEditText(R.id.edit_account_email_text);
        phoneText = findEditText(R.id.edit_account_phone_text);
        addressText = findEditText(R.id.edit_account_address_text);
        aptText = findEditText(R.id.edit_account_apt_text);
        cityText = findEditText(R.id.edit_account_city_text);
        stateText = findEditText(R.id.edit_account_state_text);
        zipText = findEditText(R.id.edit_account_zip_text);
        passwordText = findEditText(R.id.edit_account_password_text);
        membershipText = findEditText(R.id.edit_account_membership_text);
    }

    /**
     * Requires client state to hold player info, since isFacebook is read from it directly.
     * clientLogic is set here and is used later by the click listeners and the network listeners.
     */
    private void loadSessionState() {
        prize = ClientLogic.getClientState().getPrize();
        account = ClientLogic.getClientState().getAccount();
        skipPassword = ClientLogic.getClientState().getPlayerInfo().isFacebook;
        clientLogic = ClientLogic.getDefault();
    }

    /**
     * loadSessionState has to run first because refreshPrizeLayout reads prize, account and
     * skipPassword. bindInputFields has to run before refreshPrizeLayout, which fills those fields.
     * rootView must already be assigned, since findEditText returns null without it.
     */
    private void bindViews() {
        loadSessionState();

        // The listener fields passed to setOnClickListener below are instance field initializers,
        // so they are already built when onCreateView calls this method.
        prizeImage = (ImageView)rootView.findViewById(R.id.edit_account_prize_image);

        formLayout = (LinearLayout)rootView.findViewById(R.id.edit_account_layout);
        reviewLayout = (LinearLayout)rootView.findViewById(R.id.edit_account_review_layout);

        footer = (RelativeLayout)rootView.findViewById(R.id.edit_account_footer);
        reviewFooter = (RelativeLayout)rootView.findViewById(R.id.edit_account_review_footer);


        firstNameLayout = rootView.findViewById(R.id.edit_account_first_name_layout);
        lastNameLayout = rootView.findViewById(R.id.edit_account_last_name_layout);
        emailLayout = rootView.findViewById(R.id.edit_account_email_layout);
        phoneLayout = rootView.findViewById(R.id.edit_account_phone_layout);
        addressLayout = rootView.findViewById(R.id.edit_account_address_layout);
        aptLayout = rootView.findViewById(R.id.edit_account_apt_layout);
        cityLayout = rootView.findViewById(R.id.edit_account_city_layout);
        stateLayout = rootView.findViewById(R.id.edit_account_state_layout);
        zipLayout = rootView.findViewById(R.id.edit_account_zip_layout);
        passwordLayout = rootView.findViewById(R.id.edit_account_password_layout);
        membershipLayout = rootView.findViewById(R.id.edit_account_membership_layout);

        bindInputFields();


        membershipLabel = (TextView)rootView.findViewById(R.id.edit_account_membership_label);
        forgotPasswordText = (TextView)rootView.findViewById(R.id.edit_account_forgot_password);
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgot-password link hands off to ClientLogic's reset flow and changes
                // nothing on this page.
                clientLogic.showResetPassword();
            }
        });
        reviewMessageText = (TextView)rootView.findViewById(R.id.edit_account_revire_message_text);
        modifyText = (TextView)rootView.findViewById(R.id.edit_account_modify_text);

        modifyText.setOnClickListener(modifyClickListener);

        phoneInfoButton = (ImageButton)rootView.findViewById(R.id.edit_account_phone_info_button);
        phoneInfoButton.setOnClickListener(phoneInfoClickListener);

        continueButton = (Button)rootView.findViewById(R.id.edit_account_conitnue_button);
        // Continue and Enter in the password field both lead to showUpdateDialog, which runs
        // submitAccount.
        continueButton.setOnClickListener(submitClickListener);

        sendRewardButton = (Button)rootView.findViewById(R.id.edit_account_send_reward_button);
        sendRewardButton.setOnClickListener(rewardClickListener);

        // Runs last, after every view reference is assigned, because it may show, hide and fill
        // any of them.
        refreshPrizeLayout();
    }

	/**
	 * Returns true only when every field the prize type requires passes validation, and in that
	 * case it also starts the update or the Facebook login. Validation stops at the first failing
	 * field, and only that field is marked. When it returns false the caller dismisses the
	 * progress dialog.
	 */
	private boolean submitAccount() {
        boolean allFieldsCorrect;

        // The listener is created before validation even runs, so a failed validation still
        // replaces updateListener.
        updateListener = new NetworkTask.Listener<JsonNetworkTask.Result>(handler) {
            @Override
            public void onSuccess(JsonNetworkTask.Result result) {
                // On success the form and its footer are hidden and the review layout is shown;
                // reviewFooter is hidden here and made visible again at the end of
                // showReviewSummary.
                finishRequest(true);
                formLayout.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                reviewLayout.setVisibility(View.VISIBLE);
                reviewFooter.setVisibility(View.GONE);
                // The account is stored in client state before showReviewSummary, which reads it
                // back from there.
                account = pendingAccount;

                ClientLogic.getClientState().setAccount(account);

                showReviewSummary();
            }

            @Override
            public void onResult(NetworkTask.Result result) {
                finishRequest(true);
                clientLogic.showResultError(result, null);
            }

            @Override
            public void onCancel2() {
                finishRequest(false);
            }

            // Dismisses the dialog currently held in progressDialog, which is the one
            // showUpdateDialog created for this submit.
            private void finishRequest(boolean success) {
                progressDialog.dismiss();
                updateListener = null;
            }
        };

        // The account object is built from the trimmed email before the email is validated. If
        // validation fails, the object is dropped unused.
        CP_Account acct = new CP_Account(emailText.getText().toString().trim());

        StringBuilder errMsg = new StringBuilder();

        // Email is checked first for every prize type; the branches below add the fields each type
        // needs.
        allFieldsCorrect = EditTextValidator.validateEmail(errMsg, emailText.getText().toString().trim());
        if (allFieldsCorrect) {
            // Digital and PayPal prizes need only the names, plus the password unless skipPassword
            // is set.
            if (prizeType == PrizeType.DIGITAL || prizeType == PrizeType.PAYPAL) {
                allFieldsCorrect = EditTextValidator.validateFirstName(errMsg, firstNameText.getText().toString().trim());
                if (allFieldsCorrect) {
                    acct.setFirstName(firstNameText.getText().toString().trim());
                    allFieldsCorrect = EditTextValidator.validateLastName(errMsg, lastNameText.getText().toString().trim());
                    if (allFieldsCorrect) {
                        acct.setLastName(lastNameText.getText().toString().trim());
                        if (!skipPassword) {
                            allFieldsCorrect = EditTextValidator.validatePassword(errMsg, passwordText.getText().toString().trim());
                            if (allFieldsCorrect) {
                                acct.setPassword(passwordText.getText().toString().trim());
                            } else {
                                showFieldError(passwordText, errMsg.toString(), allFieldsCorrect);
                            }
                        }
                    } else {
                        showFieldError(lastNameText, errMsg.toString(), allFieldsCorrect);
                    }
                } else {
                    showFieldError(firstNameText, errMsg.toString(), allFieldsCorrect);
                }
            } else if (prizeType == PrizeType.DIGITAL_MEMBERSHIP) {
                allFieldsCorrect = EditTextValidator.validateFirstName(errMsg, firstNameText.getText().toString().trim());
                if (allFieldsCorrect) {
                    acct.setFirstName(firstNameText.getText().toString().trim());
                    allFieldsCorrect = EditTextValidator.validateLastName(errMsg, lastNameText.getText().toString().trim());
                    if (allFieldsCorrect) {
                        acct.setLastName(lastNameText.getText().toString().trim());
                        allFieldsCorrect = EditTextValidator.validatePhone(errMsg, phoneText.getText().toString().trim());
                        if (allFieldsCorrect) {
                            acct.setPhoneNumber(phoneText.getText().toString().trim());
                            allFieldsCorrect = EditTextValidator.validateMembership(errMsg, membershipText.getText().toString().trim());
                            if (allFieldsCorrect) {
                                // Stored in the field as well as the account, so the review
                                // summary and a later return to the form can show it.
                                membershipValue = membershipText.getText().toString().trim();
                                acct.setSuffix(membershipValue);
                                // The label is sent as the company only when setNumberType or
                                // setReviewData has supplied one.
                                if (numberLabel != null)
                                    acct.setCompany(numberLabel);
                                if (!skipPassword) {
                                    allFieldsCorrect = EditTextValidator.validatePassword(errMsg, passwordText.getText().toString().trim());
                                    if (allFieldsCorrect) {
                                        acct.setPassword(passwordText.getText().toString().trim());
                                    } else {
                                        showFieldError(passwordText, errMsg.toString(), allFieldsCorrect);
                                    }
                                }
                            } else {
                                showFieldError(membershipText, errMsg.toString(), allFieldsCorrect);
                            }
                        } else {
                            showFieldError(phoneText, errMsg.toString(), allFieldsCorrect);
                        }
                    } else {
                        showFieldError(lastNameText, errMsg.toString(), allFieldsCorrect);
                    }
                } else {
                    showFieldError(firstNameText, errMsg.toString(), allFieldsCorrect);
                }
            } else {
                allFieldsCorrect = EditTextValidator.validateFirstName(errMsg, firstNameText.getText().toString().trim());
                if (allFieldsCorrect) {
                    acct.setFirstName(firstNameText.getText().toString().trim());
                    allFieldsCorrect = EditTextValidator.validateLastName(errMsg, lastNameText.getText().toString().trim());
                    if (allFieldsCorrect) {
                        acct.setLastName(lastNameText.getText().toString().trim());
                        allFieldsCorrect = EditTextValidator.validatePhone(errMsg, phoneText.getText().toString().trim());
                        if (allFieldsCorrect) {
                            acct.setPhoneNumber(phoneText.getText().toString().trim());
                            allFieldsCorrect = EditTextValidator.validateAddress(errMsg, addressText.getText().toString().trim());
                            if (allFieldsCorrect) {
                                acct.setAddressLine1(addressText.getText().toString().trim());
                                allFieldsCorrect = EditTextValidator.validateApt(errMsg, aptText.getText().toString().trim());
                                if (allFieldsCorrect) {
                                    acct.setAddressLine2(aptText.getText().toString().trim());
                                    allFieldsCorrect = EditTextValidator.validateCity(errMsg, cityText.getText().toString().trim());
                                    if (allFieldsCorrect) {
                                        acct.setCity(cityText.getText().toString().trim());
                                        allFieldsCorrect = EditTextValidator.validateState(errMsg, stateText.getText().toString().trim());
                                        if (allFieldsCorrect) {
                                            acct.setState(stateText.getText().toString().trim());
                                            allFieldsCorrect = EditTextValidator.validateZip(errMsg, zipText.getText().toString().trim());
                                            if (allFieldsCorrect) {
                                                acct.setPostalCode(zipText.getText().toString().trim());
                                                if (!skipPassword) {
                                                    allFieldsCorrect = EditTextValidator.validatePassword(errMsg, passwordText.getText().toString().trim());
                                                    if (allFieldsCorrect) {
                                                        acct.setPassword(passwordText.getText().toString().trim());
                                                    } else {
                                                        showFieldError(passwordText, errMsg.toString(), allFieldsCorrect);
                                                    }
                                                }
                                            } else {
                                                showFieldError(zipText, errMsg.toString(), allFieldsCorrect);
                                            }
                                        } else {
                                            showFieldError(stateText, errMsg.toString(), allFieldsCorrect);
                                        }
                                    } else {
                                        showFieldError(cityText, errMsg.toString(), allFieldsCorrect);
                                    }
                                } else {
                                    showFieldError(aptText, errMsg.toString(), allFieldsCorrect);
                                }
                            } else {
                                showFieldError(addressText, errMsg.toString(), allFieldsCorrect);
                            }
                        } else {
                            showFieldError(phoneText, errMsg.toString(), allFieldsCorrect);
                        }
                    } else {
                        showFieldError(lastNameText, errMsg.toString(), allFieldsCorrect);
                    }
                } else {
                    showFieldError(firstNameText, errMsg.toString(), allFieldsCorrect);
                }
            }
        } else {
            showFieldError(emailText, errMsg.toString(), allFieldsCorrect);
        }

        // Nothing is sent unless the whole chain passed for the chosen branch.
        if (allFieldsCorrect) {
            if (skipPassword) {
                // A Facebook player with a token sends the token's user id in the country field
                // and the token in the province field, alongside the validated details.
                if (clientLogic.getAccessToken() != null) {
                    acct.setCountry(clientLogic.getAccessToken().getUserId());
                    acct.setProvince(clientLogic.getAccessToken().getToken());
                    pendingAccount = acct;
                    ClientLogic.getDefault().updateAccount(acct, updateListener, prize);
                } else {
                    // Without a token the built account is handed to MainActivity before Facebook
                    // login starts. pendingAccount is not set, and no update is sent from here.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.setAccount(acct);
                    mainActivity.loginWithFacebook(2);
                }
            } else {
                pendingAccount = acct;
                ClientLogic.getDefault().updateAccount(acct, updateListener, prize);
            }
        }
        return allFieldsCorrect;
	}

	/**
	 * Resets every field layout except the password layout to visible before a prize-specific
	 * method hides the ones it does not need. The password layout is left to
	 * updatePasswordVisibility.
	 */
	private void showAllFields() {

        firstNameLayout.setVisibility(View.VISIBLE);
        lastNameLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        aptLayout.setVisibility(View.VISIBLE);
        cityLayout.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.VISIBLE);
        zipLayout.setVisibility(View.VISIBLE);
        membershipLayout.setVisibility(View.VISIBLE);
	}

    View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden before the dialog appears; the Enter key path calls
			// showUpdateDialog without this step.
			hideKeyboard();
            showUpdateDialog();
		}
	};

    /**
     * Each call replaces progressDialog. If submitAccount returns false the dialog is closed at
     * once; otherwise the update listener's finishRequest closes it.
     */
    private void showUpdateDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Updating your account");
        // validation and submission run once the dialog is on screen
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!submitAccount()) {
                    progressDialog.dismiss();
                }
            }
        });
        progressDialog.show();
    }

    View.OnClickListener rewardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The first attempt sends no phone number; showPhoneDialog calls startPreRedemption
			// again with one when the server asks for it.
			startPreRedemption(null);
		}
	};
	
	private void showFieldsForPrize()
	{
		// showAllFields runs first because each prize-specific method only hides layouts. Without
		// it, layouts hidden for an earlier prize type would stay hidden.
		showAllFields();

        // Raffle prizes and a null prizeType fall through to the physical fields, matching the
        // validation branches in submitAccount.
        if (prizeType == PrizeType.DIGITAL || prizeType == PrizeType.PAYPAL) {
            showDigitalFields();
        } else if (prizeType == PrizeType.PHYSICAL) {
            showPhysicalFields();
        } else if (prizeType == PrizeType.DIGITAL_MEMBERSHIP) {
            showDigitalMembershipFields();
        } else {
            showPhysicalFields();
        }
        updatePasswordVisibility();
	}

    private void showReviewSummary(){
        // Reads the account back from client state, so it shows what submitAccount stored there
        // rather than the form's current text.
        account = ClientLogic.getClientState().getAccount();
        if(account != null) {
            if (reviewMessageText != null)
            {
            	StringBuilder reviewMessageStr = new StringBuilder();
            	
                // The HTML starts with the prize name and point cost in bold, for example "Mug"
                // and 500 give: Just to confirm, we'll be issuing "Mug" (500 pts) to :.
                reviewMessageStr.append("<b> Just to confirm, we'll be issuing \""+prize.prizeName+
                		"\" ("+prize.costPoints+" pts) to :</b><br><\br><br><\br>");
                // Names are added only when non-null, and the line break after the names is
                // appended only with the last name.
                if(account.getFirstName() != null)
                {
                	reviewMessageStr.append(account.getFirstName());
                	reviewMessageStr.append(" ");
                }
                if(account.getLastName() != null)
                {
                	reviewMessageStr.append(account.getLastName());
                	reviewMessageStr.append("<br><\br>");
                }

                // Physical and raffle prizes list the address, and so does the final else branch
                // for every other type except membership. The city, state and zip share one line,
                // so Austin, TX and 78701 render as Austin,TX 78701.
                if(prizeType == PrizeType.PHYSICAL || prizeType == PrizeType.RAFFLE)
                {                            	
                	if(account.getAddressLine1() != null) {
                		reviewMessageStr.append(account.getAddressLine1());
                		reviewMessageStr.append(",<br><\br>");
                	}
                    if(account.getAddressLine2() != null) {
                        reviewMessageStr.append(account.getAddressLine2());
                        reviewMessageStr.append(",<br><\br>");
                    }
                	if(account.getCity() != null) {
                		reviewMessageStr.append(account.getCity());
                		reviewMessageStr.append(",");
                	} 

                	if(account.getState() != null) {
                		reviewMessageStr.append(account.getState());
                		reviewMessageStr.append(" ");
                	} 
                	if(account.getPostalCode() != null) {
                		reviewMessageStr.append(account.getPostalCode());
                		reviewMessageStr.append("<br><\br>");
                	} 
                	

                }
                else if(prizeType == PrizeType.DIGITAL_MEMBERSHIP) {
                    reviewMessageStr.append( numberLabel+" : "+membershipValue+"<br><\br>");
                }
                else {
                	if(account.getAddressLine1() != null) {
                		reviewMessageStr.append(account.getAddressLine1());
                		reviewMessageStr.append(",<br><\br>");
                	}
                    if(account.getAddressLine2() != null) {
                        reviewMessageStr.append(account.getAddressLine2());
                        reviewMessageStr.append(",<br><\br>");
                    }
                	if(account.getCity() != null) {
                		reviewMessageStr.append(account.getCity());
                		reviewMessageStr.append(",");
                	} 

                	if(account.getState() != null) {
                		reviewMessageStr.append(account.getState());
                		reviewMessageStr.append(" ");
                	} 
                	if(account.getPostalCode() != null) {
                		reviewMessageStr.append(account.getPostalCode());
                		reviewMessageStr.append("<br><\br>");
                	}                	
                }
                // Email and phone end the summary for every prize type, each only when non-null.
                if(account.getEmail() != null) {
                	reviewMessageStr.append(account.getEmail());
                	reviewMessageStr.append(",<br><\br>");
                }

                if(account.getPhoneNumber() != null) {
                	reviewMessageStr.append(account.getPhoneNumber());
                	reviewMessageStr.append(",<br><\br>");
                } 
                // Html.fromHtml turns the markup into styled text for the TextView.
                reviewMessageText.setText(Html.fromHtml(reviewMessageStr.toString()));
                // Raffle prizes get their own send button text; every other type uses the standard
                // send label.
                if(prizeType == PrizeType.RAFFLE){
                	sendRewardButton.setText(getActivity().getResources().getString(R.string.enter_for_chance_to_win));
                	
                }else{
                	sendRewardButton.setText(getActivity().getResources().getString(R.string.send_reward_button_text));
                }
                



            }
        }
        else {
            Logging.reportError("Account Info not initialised properly");        	
        }
        // Sits outside the null checks, so the review footer becomes visible even when no account
        // was found.
        reviewFooter.setVisibility(View.VISIBLE);

    }

    View.OnClickListener modifyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns to the form, and showFieldsForPrize refills it from account, which after a
			// successful update is the account just submitted.
			formLayout.setVisibility(View.VISIBLE);
			reviewLayout.setVisibility(View.GONE);
			showFieldsForPrize();
			footer.setVisibility(View.VISIBLE);
			continueButton.setEnabled(true);
			reviewFooter.setVisibility(View.GONE);
		}
	};

    View.OnClickListener phoneInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupDialogueInfo popup = new PopupDialogueInfo(
                    "Phone Number", "Did your phone number change? Please contact Customer Support",
                    "Support", PopupDialogueInfo.Type.INFO, new PopupDialogueInfo.Callback() {
                @Override
                public void onClosed(PopupDialogueInfo.HowClosed how) {
                    // Only the OK close opens the support page inside the app; any other way of
                    // closing the popup does nothing.
                    switch (how){
                        case OK:
                            clientLogic.showWebPageInternal(getActivity().getString(R.string.support_url));
                            break;
                    }
                }
            });

            clientLogic.showPopupOn(getActivity(), popup);
        }
    };

    /**
     * A null drawable is stored too, but reading it back also gives null, so a missing image is
     * requested again on the next refresh.
     */
    private void loadPrizeImage() {
        String drawableCacheKey = "prim"+prize.prizeId;
        Drawable drawable = drawableCache.get(drawableCacheKey);
        if (drawable == null) {
            drawable = ClientLogic.getInstance().getPrizeDrawable(prize);
            drawableCache.put(drawableCacheKey, drawable);
        } else {
            Logging.logDebugEvent("drawable exists: "+"height"+drawable.getIntrinsicHeight()+"width :"+drawable.getIntrinsicWidth());
        }
        prizeImage.setImageDrawable(drawable);
    }

    /**
     * Called from bindViews and after each successful account fetch. With no prize only the form
     * is hidden; the review layout and footers keep their current visibility.
     */
    private void refreshPrizeLayout(){
        if(prize != null){
        	// prizeType is set here, before showFieldsForPrize or showReviewSummary, since both
        	// branch on it.
        	prizeType = prize.type;
            loadPrizeImage();
            if(reviewMode) {
                formLayout.setVisibility(View.GONE);
                reviewLayout.setVisibility(View.VISIBLE);
                showReviewSummary();
                footer.setVisibility(View.GONE);
                reviewFooter.setVisibility(View.VISIBLE);
            }
            else {
                formLayout.setVisibility(View.VISIBLE);
                reviewLayout.setVisibility(View.GONE);
                showFieldsForPrize();
                footer.setVisibility(View.VISIBLE);
                continueButton.setEnabled(true);
                reviewFooter.setVisibility(View.GONE);
            }        	
        }
        else {
            formLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Hides every contact and address layout, leaving names, email and password. Fields are filled
     * only for non-null account values, so a null value leaves whatever text the field already
     * holds.
     */
    private void showDigitalFields() {
    	phoneLayout.setVisibility(View.GONE);
    	addressLayout.setVisibility(View.GONE);
    	aptLayout.setVisibility(View.GONE);
    	cityLayout.setVisibility(View.GONE);
    	stateLayout.setVisibility(View.GONE);
    	zipLayout.setVisibility(View.GONE);
        membershipLayout.setVisibility(View.GONE);
        

    	if(account != null){
    		if(account.getFirstName()!= null){
    			firstNameText.setText(account.getFirstName());
    		}
    		if(account.getLastName()!= null){
    			lastNameText.setText(account.getLastName());
    		}
    		if(account.getEmail() != null){
                emailText.setText(account.getEmail());
    		}
    		if(account.getPhoneNumber() != null) {
    			phoneText.setText(account.getPhoneNumber());
    		}
            // A verified phone is locked and greyed out; otherwise it stays editable. Both
            // settings are made while the phone layout is hidden.
            if (account.isPhoneVerified()) {
                phoneText.setEnabled(false);
                phoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.disabledtextBoxtextColor));
                phoneText.setVisibility(View.VISIBLE);
            } else {
                phoneText.setEnabled(true);
                phoneText.setVisibility(View.INVISIBLE);
            }
    	}
    }

    /**
     * Keeps the names, email, phone and membership number and hides the address layouts; the
     * membership label and value come from numberLabel and membershipValue.
     */
    private void showDigitalMembershipFields() {
    	addressLayout.setVisibility(View.GONE);
        aptLayout.setVisibility(View.GONE);
        cityLayout.setVisibility(View.GONE);
        stateLayout.setVisibility(View.GONE);
        zipLayout.setVisibility(View.GONE);

    	if(account != null){
    		if(account.getFirstName()!= null){
    			firstNameText.setText(account.getFirstName());
    		}
    		if(account.getLastName()!= null){
    			lastNameText.setText(account.getLastName());
    		}
    		if(account.getEmail() != null){
                emailText.setText(account.getEmail());
    		}
    		if(account.getPhoneNumber() != null) {
    			phoneText.setText(account.getPhoneNumber());
    		}
            // A verified phone locks the field and shows the info button, whose popup points the
            // user to support for a phone change.
            if (account.isPhoneVerified()) {
                phoneText.setEnabled(false);
                phoneText.setTextColor(ContextCompat.getColor(getActivity(), R.color.disabledtextBoxtextColor));
                phoneInfoButton.setVisibility(View.VISIBLE);
            } else {
                phoneText.setEnabled(true);
                phoneInfoButton.setVisibility(View.INVISIBLE);
            }

            if (numberLabel != null) {
                membershipLabel.setText(numberLabel);
            }

            if (membershipValue != null) {
                membershipText.setText(membershipValue);
            }
    	}
    }

    /**
     * Shows everything except the membership field and fills each address field from the account
     * when the value is non-null.
     */
    private void showPhysicalFields(){
        membershipLayout.setVisibility(View.GONE);

        if (account != null) {
            if (account.getFirstName() != null) {
                firstNameText.setText(account.getFirstName());
            }
            if (account.getLastName() != null) {
                lastNameText.setText(account.getLastName());
            }
            if (account.getEmail() != null) {
                emailText.setText(account.getEmail());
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
        }
    }

    /**
     * Called last in showFieldsForPrize, because showAllFields does not touch the password layout.
     */
    private void updatePasswordVisibility() {
        if (skipPassword) {
            passwordLayout.setVisibility(View.GONE);
            forgotPasswordText.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
            forgotPasswordText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles results of one pre-redemption request. Each callback first checks that it is still
     * the current redemptionListener, so a superseded request changes nothing.
     */
    private class PreRedemptionListener extends NetworkTask.Listener<PreRedemptionNetTask.Result> {
        PreRedemptionListener() {
            super(EditAccountPage.this.handler);
        }

        @Override
        public void onSuccess(PreRedemptionNetTask.Result result) {
            if (redemptionListener == this) {
                // A redeem token is passed to redeemCode, and the prize collection opens 500 ms
                // later only when redeemCode returns true.
                if (result.redeemToken != null) {
                    if (clientLogic.redeemCode(result.redeemToken)) {
                        this.handler.postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clientLogic.showPrizeCollection();
                            }
                        }, 500);
                    }
                } else if (result.redeemSuccess) {
                    clientLogic.getPreferences().setShowCodeEntryDialog(true);
                    final String message = result.message;
                    this.handler.postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clientLogic.showCodeEntryDialog(message);
                        }
                    }, 100);
                }
            }
        }

        @Override
        public void onResult(NetworkTask.Result result) {
            if (redemptionListener == this) {
                // The result is cast to the pre-redemption type to read its return code and player
                // info.
                PreRedemptionNetTask.Result preRedemptionResult = (PreRedemptionNetTask.Result)result;
                // -140: the server needs a phone number before redeeming
                if (preRedemptionResult.returnCode == -140) {
                    showPhoneDialog(preRedemptionResult);

                } else {
                    clientLogic.showPopup(result.userErrorMsg, PopupDialogueInfo.Type.SERVER, null);
                }

                // Runs after either popup: player info marked as pending startup triggers deferred
                // startup in ClientLogic.
                CP_PlayerInfo player = preRedemptionResult.playerInfo;
                if (player != null && player.pendingStartup) {
                    ClientLogic.getDefault().onDeferredStartup();
                }
            }
        }

        @Override
        public void onCancel2() {
            NetworkTask.Listener listener = redemptionListener;
        }
    }

    /**
     * The new listener becomes current only when preRedeemPrize returns true; otherwise the
     * previous redemptionListener stays current.
     */
    private void startPreRedemption(final String phoneNumber) {
        PreRedemptionListener listener = new PreRedemptionListener();
        if (clientLogic.preRedeemPrize(prize, null, phoneNumber, listener)) {
            redemptionListener = listener;
        }
    }


	/**
	 * Appends " Number" to the type, so "Rewards" gives the label "Rewards Number". setReviewData
	 * instead stores the label exactly as given.
	 */
	public void setNumberType(String type) {
		numberType = type;
		numberLabel = numberType + " Number";
	}

    /**
     * Returns null when rootView is not set yet. Otherwise it registers this fragment as the focus
     * listener, adds a text watcher whose callbacks do nothing beyond a rootView check, and for
     * the password field adds an Enter key handler.
     */
    private EditText findEditText(int id) {
        EditText result = null;
        if (rootView != null) {
            result = (EditText) rootView.findViewById(id);
            result.setOnFocusChangeListener(this);

            result.addTextChangedListener( new TextWatcher(){
                public void afterTextChanged(Editable s)
                {
                    if (rootView == null)
                    {
                        return;
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            } );

            if (id == R.id.edit_account_password_text) {
                result.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean response = false;
                        if (rootView != null) {
                            // Only ACTION_DOWN is handled, so one press of Enter opens one update
                            // dialog instead of one for the down event and one for the up event.
                            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                                showUpdateDialog();
                                response = true;
                            }
                        }
                        return response;
                    }
                });
            }
        }
        return result;
    }

	/**
	 * Takes effect at the next refreshPrizeLayout, which runs when the view is created and after
	 * each successful account fetch, so it must be called before one of those to open in review
	 * mode.
	 */
	public void setReviewData(String numberType, String membershipValue) {
		reviewMode = true;
		numberLabel = numberType;
		this.membershipValue = membershipValue;
	}

	/**
	 * A null field is ignored. check true clears the error and restores the normal background;
	 * false sets the message and the red background.
	 */
	private void showFieldError(EditText field, String errMsg, boolean check) {
		if (field != null) {
			if (check) {
                field.setError(null);
                field.setBackgroundResource(R.drawable.text_box_states);
            } else {
                field.setError(errMsg);
                field.setBackgroundResource(R.drawable.red_box);
			}
		}
	}

    /**
     * Builds a cancelable dialog from the single-input layout to collect a phone number and retry
     * the pre-redemption with it.
     */
    private void showPhoneDialog(PreRedemptionNetTask.Result result) {
        final Activity activity = (MainActivity)getActivity();
        final SexyDialog dialog = new SexyDialog(activity, R.style.SexyDialog);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup vg = (ViewGroup)inflater.inflate(R.layout.alert_single_input, null);
        dialog.setContentView(vg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);

        TextView msgLabel = (TextView)vg.findViewById(R.id.alert_message);
        ImageView closeButton = (ImageView)vg.findViewById(R.id.alert_close_button);
        Button okButton = (Button)vg.findViewById(R.id.alert_ok_button);

        // LinkMovementMethod lets links in the server message be tapped.
        msgLabel.setMovementMethod(LinkMovementMethod.getInstance());
        msgLabel.setText(result.message);

        final EditText inputText = (EditText)vg.findViewById(R.id.alert_input_text);
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputText.setHint("Enter 10 digit phone number");
        // A number returned by the server replaces any earlier entry. If none is known, the player
        // id is used, and a player id of "0" gives an empty box.
        if (result.phoneNumber != null) {
            enteredPhone = result.phoneNumber;
        }
        if (TextUtils.isEmpty(enteredPhone)) {
            String phoneNumber = ClientLogic.getDefault().getPlayerId();
            if (phoneNumber.equals("0")) {
                phoneNumber = "";
            }
            inputText.setText(phoneNumber);
        } else {
            inputText.setText(enteredPhone);
            // Places the cursor after the prefilled number.
            inputText.setSelection(enteredPhone.length());
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredPhone = inputText.getText().toString().trim();
                // The trimmed input must match StringUtil.phonePattern. On failure the box is
                // cleared, the hint changes, enteredPhone is reset and the dialog stays open.
                boolean patternMatch = StringUtil.phonePattern.matcher(enteredPhone).matches();
                if (TextUtils.isEmpty(enteredPhone) || (patternMatch == false)) {
                    inputText.setHint("Phone number must be 10 digits!");
                    inputText.setText("");
                    enteredPhone = null;
                } else {
                    // A valid number is saved to preferences before the retry, and the dialog
                    // closes only on this path.
                    ClientLogic.getDefault().getPreferences().setPhoneNumber(enteredPhone);
                    startPreRedemption(enteredPhone);
                    dialog.dismiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; no request is sent and enteredPhone keeps its
                // last value.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
