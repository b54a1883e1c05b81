/*
 * Runs a "forgot password" screen: the user types a username or email, and the page checks it
 * locally before sending a reset request through ClientLogic. onCreateView inflates the layout,
 * binds the input field, label and reset button, and prefills the field with the stored login.
 * Tapping the button or pressing Enter both lead to startPasswordReset. startPasswordReset
 * validates the input, then shows a progress dialog whose onShow fires sendResetRequest. The
 * network listener dismisses that dialog on every outcome, and on success it also shows the
 * server's message in a popup.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.ResetPasswordNetTask;

public class ResetPasswordPage extends CPFragment implements View.OnClickListener, View.OnFocusChangeListener{
	/**
	 * The handler is given to the NetworkTask.Listener built in sendResetRequest.
	 */
	private SafeHandler handler = new SafeHandler(ResetPasswordPage.class.getCanonicalName());
	
	private View rootView = null;
	private EditText usernameEmailField;
	private TextView headerText;
	private TextView subHeaderText;
	private TextView usernameEmailLabel;
	private Button resetButton;
	/**
	 * A new dialog is built for each valid reset attempt, and the listener dismisses whichever
	 * dialog this field holds when its callback runs.
	 */
	private ProgressDialog progressDialog;
	private NetworkTask.Listener<ResetPasswordNetTask.Result> resetListener;
	/**
	 * Read from ClientState in onCreateView and used only to prefill the input field.
	 */
	private String savedLoginName;
	private ClientLogic clientLogic = ClientLogic.getInstance();
	
	/**
	 * Runs the same check as the focus-change path but throws away the error text and keeps only
	 * the verdict. It still paints the field red or normal as a side effect.
	 */
	private boolean isInputValid()
	{
		StringBuilder details = new StringBuilder();
		return validateUsernameField(details);
	}
	
	private void initViews()
	{
		initResetButton();
	}

	private void initUsernameLabel()
	{
		usernameEmailLabel = (TextView)rootView.findViewById(R.id.reset_password_page_uname_email_text);
	}
	
	private void initResetButton()
	{
		resetButton = (Button)rootView.findViewById(R.id.reset_password_buton);
		resetButton.setOnClickListener(this);
	}
	
	private void initUsernameField()
	{
		// bindEditText returns null when rootView is not yet inflated, so this must run after the
		// inflate in onCreateView.
		usernameEmailField = bindEditText(R.id.reset_password_page_uname_email_text);
	}
	
	private void sendResetRequest()
	{
		// Every callback path dismisses progressDialog. On success, dismissDialog runs at once and
		// again when the popup closes, and each call is guarded only by a null check.
		resetListener = new NetworkTask.Listener<ResetPasswordNetTask.Result>(handler){

			protected void dismissDialog() {
				if(progressDialog != null)progressDialog.dismiss();
			}

			@Override
			public void onCancel2() {
				dismissDialog();
			}

			@Override
			public void onResult(com.bradeza.app.network.NetworkTask.Result result) {
				dismissDialog();
			}

			@Override
			public void onSuccess(ResetPasswordNetTask.Result t) {
				clientLogic.showInfoPopup(t.message, new PopupDialogueInfo.Callback(){

					@Override
					public void onClosed(PopupDialogueInfo.HowClosed byCallingOkClicked) {
						dismissDialog();
					}});
				dismissDialog();
			}
			
		};
		
		String usernameOrEmail = usernameEmailField.getText().toString().trim();
		clientLogic.resetPassword(usernameOrEmail, resetListener);
	}
	
	private void startPasswordReset() {
		Activity activity = getActivity();
		if(isInputValid())
		{
			// The request is sent from onShow, so it starts only once the dialog is on screen and
			// a reply cannot arrive before there is a dialog to dismiss.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle("Please Wait");
			progressDialog.setMessage("Resetting your Password");
			progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					sendResetRequest();
				}
			});
			// The keyboard is hidden in both branches so that the dialog or popup is not covered
			// by it.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
			progressDialog.show();			
		}
		else
		{
			clientLogic.showPopup("Enter a valid user name or email in order to reset your password",PopupDialogueInfo.Type.CLIENT, null);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);			
		}
		
	
	}
	
	@Override
	public void onClick(View v) {
		// Only the reset button registers this listener (initResetButton), so clicks from any
		// other view do nothing.
		if(v == resetButton)
		{
			startPasswordReset();
			return;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.reset_password_page, null);
		// rootView must be assigned before these calls, since each one looks up its view inside
		// it.
		initUsernameField();
		initUsernameLabel();
		initViews();
		headerText = (TextView)rootView.findViewById(R.id.reg_header);
		headerText.setText("Forgot Password");
		subHeaderText = (TextView)rootView.findViewById(R.id.reg_sub_header);	
		String htmlString = new StringBuilder().append("<font color='").append("#00B0C3").append("' >Enter your username or email address and we'll send you your password</font>").toString();
		subHeaderText.setText(Html.fromHtml(htmlString));
		
		ClientState cs = ClientLogic.getClientState();
		// When ClientState has no login, the field is left as inflated.
		savedLoginName = cs.getLogin();
		if(savedLoginName != null){
			usernameEmailField.setText(savedLoginName);
		}		
		return rootView;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// The exact class is compared, so an EditText subclass would match neither branch.
		if(v.getClass().equals(EditText.class)
				&& !hasFocus)
		{
	        StringBuilder hintBuilder = new StringBuilder();
	        if (v == usernameEmailField)
	        {
	        	// The resource hint goes into the builder first, and validateUsernameField clears
	        	// it and writes the error text only when the input is invalid.
	        	validateUsernameField(hintBuilder.append(getActivity().getString(R.string.reset_password_page_username_email_details)));
	        }
	        else
	        {
	        	Logging.reportError("This shouldn't have happened");
	        }

		}
		else if (v.getClass().equals(EditText.class)
					&& hasFocus)
		{
			new StringBuilder();
			if (v == usernameEmailField)
			{
				// Gaining focus restores the normal background, but an error set earlier through
				// setError stays in place.
				usernameEmailField.setBackgroundResource(R.drawable.text_box_states);
			}
			else
			{
				Logging.reportError("This shouldn't have happened");
			}
		}
		
	}
	
	private EditText bindEditText(int viewId)
	{
		EditText editText = null;
		if(rootView != null)
		{
			editText = (EditText)rootView.findViewById(viewId);
			// With this page as the focus listener, onFocusChange validates the field whenever
			// focus leaves it.
			editText.setOnFocusChangeListener(this);
			editText.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
				}
				
			});
			
			if (viewId == R.id.reset_password_page_uname_email_text){
				editText.setOnKeyListener(new View.OnKeyListener(){

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						
						// Only the key-down event starts a reset, so one press sends one request,
						// and returning true consumes that event.
						if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
						{
							startPasswordReset();
							return true;
						}
						return false;
					}
					
				});
			}
			
		}
		return editText;
	}
	
	private boolean isValidEmail(String email)
	{
		Logging.noOpDebugFormat(email);
		boolean valid = false;
		// Null or empty input returns false without running the pattern, and String.matches must
		// match the whole string.
		if(!TextUtils.isEmpty(email))
			valid = email.matches(RegisterPage.EMAIL_PATTERN);
		
		Logging.noOpLogString(String.format("Exiting with %b", valid));
    	return  valid; 	
	}
	
	private boolean isValidUsername(String s){
		Logging.noOpDebugFormat(s);
		boolean valid = false;
		if(!TextUtils.isEmpty(s))
			valid = s.matches("[a-zA-Z0-9]+");
		
		Logging.noOpLogString(String.format("Exiting with %b", valid));
		return valid;
	}
	
	/**
	* Note not a form validator, returns false even if the field is empty
	* @param details - A StringBuilder full of error text
	* @return true iff everything is valid
	*/
	private boolean validateUsernameField(StringBuilder details)
	{
		boolean valid = false;
		String testString = usernameEmailField.getText().toString().trim().toLowerCase();		
		
		if(!TextUtils.isEmpty(testString)){
			if( isValidEmail(testString) || 
				( isValidUsername(testString) && 
					testString.length() >= 4)){
				valid = true;
				usernameEmailField.setBackgroundResource(R.drawable.text_box_states);
				usernameEmailField.setError(null);
			}else{
				usernameEmailField.setBackgroundResource(R.drawable.red_box);
				usernameEmailField.setError("invalid username or email");
				details.setLength(0);
			    details.append("invalid username or email");
			}
		}else{
			// Input that is blank after trimming, such as "   ", gets this branch and the same
			// error as malformed input.
			usernameEmailField.setBackgroundResource(R.drawable.red_box);
			usernameEmailField.setError("invalid username or email");
		    details.setLength(0);
		    details.append("invalid username or email");
		}

		return valid;
	}
}
