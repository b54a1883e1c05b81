/*
 * A password-change form with old, new and confirm fields. Each field is validated when it loses
 * focus. The change button validates all three, hides the keyboard and shows a progress dialog,
 * and the request to ClientLogic.changePassword is only sent once that dialog is on screen. The
 * network listener's callbacks dismiss the dialog; on success they also clear the fields, hide the
 * keyboard and show a toast. The forgot button passes a new ResetPasswordPage to addFragment.
 */
package com.bradeza.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.app.network.NetworkTask;

public class ChangePasswordPage extends CPFragment implements View.OnFocusChangeListener,View.OnClickListener {
	private EditText oldPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	private Button changePasswordButton;
	private Button forgotPasswordButton;
	
	/**
	 * This is non-null only between startPasswordChange and the first listener callback;
	 * dismissProgress clears it, so any later callback finds null and does nothing.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Passed to the network listener's constructor in sendChangeRequest.
	 */
	private SafeHandler handler;
	
	/**
	 * This is set in onCreateView, so every method that looks up views or the window token depends
	 * on the view having been created.
	 */
	private View rootView = null;
	
	private ClientLogic clientLogic = ClientLogic.getInstance();
	
	public ChangePasswordPage() {

		handler = new SafeHandler(ChangePasswordPage.class.getCanonicalName());
	}
	
	private void startPasswordChange() {
		// If any field fails, the request is not sent and a client popup is shown in place of the
		// progress dialog.
		if (!this.isInputValid()) {
			Logging.reportError("changePassword() - fields are not valid!");
			
			this.clientLogic.showPopup("Please check your passwords are valid and match.", PopupDialogueInfo.Type.CLIENT, null);
		}
		else {
			this.progressDialog = new ProgressDialog(getActivity());
			this.progressDialog.setTitle("Please Wait");
			this.progressDialog.setMessage("Changing your Password");
			// The request is sent from onShow so the dialog is already visible when the network
			// call starts.
			this.progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					sendChangeRequest();
				}
			});
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    // The keyboard is hidden through the window token of the page's root view before the
		    // dialog is shown.
		    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
			this.progressDialog.show();
		}
	}
	
	private boolean isInputValid() {
		// The && chain stops at the first invalid field. For example, an old password of "abc"
		// fails here, so the new and confirm fields are not rechecked and their error markers stay
		// as they were.
		return (this.validateOldField() && this.validateNewField() && this.validateConfirmField());
	}
	
	private void initViews() {
		this.initForgotButton();
		this.initChangeButton();
	}
	
	private void initChangeButton() {
		changePasswordButton = (Button)rootView.findViewById(R.id.change_password_page_change_password_button);
		// The buttons are optional in the layout and are null-checked; the password fields are
		// not, so the layout must contain all three.
		if (changePasswordButton != null) {
			changePasswordButton.setOnClickListener(this);
		}
	}
	
	private void initPasswordFields() {
		oldPasswordField = (EditText)rootView.findViewById(R.id.change_password_page_old_password_text_editor);
		newPasswordField = (EditText)rootView.findViewById(R.id.change_password_page_new_password_text_editor);
		confirmPasswordField = (EditText)rootView.findViewById(R.id.change_password_page_confirm_password_text_editor);
		
		// With the page as focus listener, each field is validated in onFocusChange as soon as it
		// loses focus.
		this.oldPasswordField.setOnFocusChangeListener(this);
		this.newPasswordField.setOnFocusChangeListener(this);
		this.confirmPasswordField.setOnFocusChangeListener(this);
	}
	
	private void initForgotButton() {
		forgotPasswordButton = (Button)rootView.findViewById(R.id.change_password_page_forgot_password_button);
		if (forgotPasswordButton != null) {
			forgotPasswordButton.setOnClickListener(this);
		}
	}
	
	private void sendChangeRequest() {
		// Both values are trimmed, so " abcd " is sent as "abcd", which matches the trimmed text
		// the validators checked.
		String oldPassword = oldPasswordField.getText().toString().trim();
		String newPassword = newPasswordField.getText().toString().trim();
		
		NetworkTask.Listener<JsonNetworkTask.Result> listener;
		listener = new NetworkTask.Listener<JsonNetworkTask.Result>(this.handler){
			// This is shared by all three callbacks, so the dialog is closed however the request
			// ends.
			private void dismissProgress() {
				if (ChangePasswordPage.this.progressDialog != null) {
					ChangePasswordPage.this.progressDialog.dismiss();
					ChangePasswordPage.this.progressDialog = null;
				}
			}
			
			@Override
			public void onSuccess(JsonNetworkTask.Result result) {
				// The fields are cleared before the dialog closes, so the passwords are already
				// gone when the success toast appears.
				ChangePasswordPage.this.clearFields();
				this.dismissProgress();
				ChangePasswordPage.this.hideKeyboard();
				Toast.makeText(ChangePasswordPage.this.getActivity(), R.string.change_password_page_change_success,Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel2() {
				this.dismissProgress();
			}
			
			@Override
			public void onResult(NetworkTask.Result result) {
				this.dismissProgress();
			}
		};
		
		this.clientLogic.changePassword(oldPassword,newPassword,listener);
	}
	
	private boolean validateConfirmField() {
		// The confirm value is checked against the trimmed new value, not its raw text.
		String valueStr = this.newPasswordField.getText().toString().trim();
		String confirmStr = this.confirmPasswordField.getText().toString().trim();
		
		boolean isValid = true;
		String error = null;
		
		// When the new password is too short, this fails with a null error, which clears any
		// marker on the confirm field. For example, "abc" in both fields returns false, and only
		// the new field shows a message.
		if (isValid && valueStr.length() < 4) {
			isValid = false;
		}
		
		// The comparison is case-sensitive, so "Abcd" does not confirm "abcd".
		if (isValid && !(confirmStr.equals(valueStr))) {
			isValid = false;
			error = "passwords do not match";
		}
		
		this.setFieldError(this.confirmPasswordField,error,isValid);
		return isValid;
	}
	
	private boolean validateNewField() {
		String valueStr = this.newPasswordField.getText().toString().trim();
		boolean isValid = true;
		String error = null;
		
		if (valueStr.length() < 4) {
			// The minimum is applied after trimming, so "ab  " counts as 2 characters and fails.
			error = String.format("password must be at least %d characters",4);
			isValid = false;
		}
		
		this.setFieldError(this.newPasswordField,error,isValid);
		return isValid;
	}
	
	private boolean validateOldField() {
		String valueStr = this.oldPasswordField.getText().toString().trim();
		boolean isValid = true;
		String error = null;
		
		if (valueStr.length() < 4) {
			error = String.format("password must be at least %d characters",4);
			isValid = false;
		}
		
		this.setFieldError(this.oldPasswordField,error,isValid);
		return isValid;
	}
	
	/**
	 * An invalid result with a null error still calls setError(null), which clears the marker;
	 * validateConfirmField relies on this.
	 */
	private void setFieldError(EditText field,String error,boolean valid) {
		if (!valid) {
			field.setError(error);
		}
		else {
			field.setError(null);
		}
	}
	
	public void clearFields() {
		this.oldPasswordField.setText("");
		this.newPasswordField.setText("");
		this.confirmPasswordField.setText("");
	}
	
	@Override
	public void onClick(View view) {
		// The buttons are matched by identity, and a button missing from the layout is null, so it
		// can never match a clicked view.
		if (view == this.forgotPasswordButton) {
			ResetPasswordPage page = new ResetPasswordPage();
			this.addFragment(page);
		}
		else if (view == this.changePasswordButton) {
			this.startPasswordChange();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Fields are wired before the buttons, but both steps only need rootView, which is set
		// here.
		rootView = inflater.inflate(R.layout.change_password_page, null);
		
		this.initPasswordFields();
		this.initViews();
		return rootView;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only views whose runtime class is exactly EditText pass this check; subclasses of
		// EditText are skipped, and gaining focus never triggers validation.
		if (view.getClass().equals(EditText.class) && !hasFocus) {
			if (view == this.oldPasswordField) {
				this.validateOldField();
			}
			else if (view == this.newPasswordField) {
				this.validateNewField();
			}
			else if (view == this.confirmPasswordField) {
				this.validateConfirmField();
			}
			else {
				Logging.logWarning("Unknown view focus: "+view);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The inherited hideKeyboard runs whenever the page pauses, the same call onSuccess makes.
		this.hideKeyboard();
	}
}
