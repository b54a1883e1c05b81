/*
 * Implements the sign-in screen as a fragment. onCreateView inflates the layout, binds the four
 * buttons and the two text fields, and prefills the login name from the client state. onClick
 * sends each button to its action. The fields are validated when they lose focus and again when
 * sign-in is attempted. Each validator marks its field with error text and a red background, or
 * clears both. A sign-in that passes validation hides the keyboard and hands the trimmed-free raw
 * field text to ClientLogic.signIn.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInPage extends CPFragment implements View.OnClickListener, View.OnFocusChangeListener {

	private EditText usernameEmailText;
	private EditText passwordText;
	private Button signInButton,
					registerButton,
					forgotPasswordButton,
					facebookConnectButton;

	private TextView header, subHeader;

	private final SafeHandler handler = new SafeHandler(SignInPage.class.getSimpleName());
	private View rootView = null;
	private ClientLogic clientLogic = ClientLogic.getInstance();
	/**
	 * When true, the register button opens a RegLoginPage instead of going back.
	 */
	private Boolean regLoginFlag = false;
	private String previousPageClassName;
	/**
	 * Hides the soft keyboard, clears both field errors and detaches this fragment as their focus
	 * listener. Until refreshView rebinds the fields, losing focus no longer triggers validation.
	 */
	private void clearFieldErrors(){

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isAcceptingText()){
			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		}

		if(usernameEmailText != null){
			usernameEmailText.setError(null);
			usernameEmailText.setOnFocusChangeListener(null);
		}
		if(passwordText != null){
			passwordText.setError(null);
			passwordText.setOnFocusChangeListener(null);
		}

	}

	/**
	 * The && short-circuits, so a bad username leaves the password field unmarked. The messages
	 * collected in the builder are dropped.
	 */
	private boolean validateFields(){
		StringBuilder stringBuilder = new StringBuilder();

		return  validateUsername(stringBuilder) && validatePassword(stringBuilder);  
	}

	private void bindButtons(){
		bindForgotPasswordButton();
		bindSignInButton();
		bindRegisterButton();
		bindFacebookButton();
	}

	private void bindFacebookButton(){
		facebookConnectButton = (Button)rootView.findViewById(R.id.sign_in_page_facebook_connect);
		facebookConnectButton.setOnClickListener(this);
	}

	private void bindForgotPasswordButton(){
		forgotPasswordButton = (Button)rootView.findViewById(R.id.forgot_password_link);
		forgotPasswordButton.setOnClickListener(this);
	}

	private void bindRegisterButton(){
		registerButton  = (Button)rootView.findViewById(R.id.sign_in_register);
		registerButton.setOnClickListener(this);
	}

	private void bindSignInButton(){
		signInButton  = (Button)rootView.findViewById(R.id.sign_in_buton);
		signInButton.setOnClickListener(this);
	}

	private void bindFields(){
		usernameEmailText = findEditText(R.id.sign_in_uname_email_text);
		passwordText = findEditText(R.id.sign_in_password_text);
	}

	/**
	 * Sends the untrimmed field text, while the validators check trimmed text.
	 */
	private void login(){
		String login = usernameEmailText.getText().toString();
		String password = passwordText.getText().toString();
		clientLogic.signIn(login, password,null);

	}

	/**
	 * The keyboard is hidden only on the success path. On failure, the field markings come from
	 * the validators and a client popup is shown.
	 */
	private void attemptSignIn(){
		if (validateFields()) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

			login();
		} else {
			Logging.reportError("fields not valid");
			clientLogic.showPopup("Login Name and Password are required to sign in", PopupDialogueInfo.Type.CLIENT, null);
		}
	}


	/**
	 * bindFields reattaches the focus, text and key listeners that clearFieldErrors removed.
	 */
	@Override
	public void refreshView() {
		super.refreshView();
		bindFields();
	}

	public String getPreviousPageClassName() {
		return previousPageClassName;
	}
	public Boolean getRegLoginFlag() {
		return regLoginFlag;
	}

	@Override
	public void onClick(View v) {
		// Runs before any button action, so errors and the keyboard are cleared even for
		// navigation buttons.
		clearFieldErrors();

		if(v == forgotPasswordButton){
			CPFragment nextPage = new ResetPasswordPage();
			addFragment(nextPage);
		}else if(v == signInButton){
			attemptSignIn();
		}else if(v == registerButton){
			// Without the flag, the register button goes back through the activity.
			if(getRegLoginFlag()) {
				addFragment(new RegLoginPage());
			} else {
				MainActivity mainActivity = (MainActivity) getActivity();
				if(getPreviousPageClassName() != null && getPreviousPageClassName().equalsIgnoreCase(RegLoginPage.class.getName())){
					mainActivity.onBackPressed();
				} else {
					mainActivity.onBackPressed();
				}
			}
		}else if (v == facebookConnectButton){


			((MainActivity) getActivity()).loginWithFacebook(1);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		rootView = inflater.inflate(R.layout.signin_page, container , false);

		// The layout reuses the registration header views, so the title is set here and the
		// sub-header is hidden.
		header = (TextView) rootView.findViewById(R.id.reg_header);
		header.setText("Sign In");
		
		subHeader = (TextView) rootView.findViewById(R.id.reg_sub_header);
		subHeader.setVisibility(View.GONE);

		bindButtons();

		bindFields();

		//prefill with the last login name

		String lastLoginName = ClientLogic.getClientState().getLogin();

		// A null stored login gives an empty field rather than leaving layout text in place.
		if (lastLoginName != null) {
			usernameEmailText.setText(lastLoginName);
		} else {
			usernameEmailText.setText("");
		}

		usernameEmailText.requestFocus();

		return rootView;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Ignores focus events that arrive before the view exists.
		if(rootView == null) {
			return;
		}
		// The check compares the exact class, so an EditText subclass matches neither branch and
		// is ignored.
		if(view.getClass().equals(EditText.class) && ! hasFocus){
			//losing focus
			final StringBuilder stringBuilder = new StringBuilder();

			// The builder starts with the field's detail text. On failure, the validator replaces
			// that text with the error message.
			if(view == usernameEmailText){
				stringBuilder.append(getActivity().getString(R.string.signin_page_username_or_email_details));
				validateUsername(stringBuilder);
			}else if(view == passwordText){
				stringBuilder.append(getActivity().getString(R.string.signin_page_password_details));
				validatePassword(stringBuilder);
			}else{
				Logging.reportError("This shouldn't have happened");
			}

		}else if (view.getClass().equals(EditText.class) && hasFocus){

			// Gaining focus restores the normal background, even if the field was marked red. Any
			// error text stays set.
			if(view == usernameEmailText){

				usernameEmailText.setBackgroundResource(R.drawable.text_box_states);

			}else if(view == passwordText){

				passwordText.setBackgroundResource(R.drawable.text_box_states);

			}else{
				Logging.reportError("This shouldn't have happened");
			}
		}


	}

	/**
	 * Returns null when rootView is not yet inflated. Otherwise it registers this fragment as the
	 * focus listener and adds a text watcher.
	 */
	private EditText findEditText(int id){
		EditText editText = null;
		if(rootView != null){
			editText = (EditText)rootView.findViewById(id);

			editText.setOnFocusChangeListener(this);

			editText.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void afterTextChanged(Editable s) {
					if(rootView == null) {
						return;
					}
				}
			});

			// Only the password field submits on Enter.
			if(id == R.id.sign_in_password_text ){

				editText.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if(rootView == null) {
							return false;
						}
						// Acting only on ACTION_DOWN keeps one key press, which sends both a down
						// and an up event, from signing in twice.
						if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
							//enter pressed
							attemptSignIn();
							return true;
						}
						return false;
					}
				});
			}

		}
		return editText;
	}

	/**
	 * Empty or null input is not an email. The pattern is compiled on each call and matched
	 * case-insensitively against the whole string.
	 */
	private boolean isValidEmail(String email) {

		boolean isEmail = false;
		if(!TextUtils.isEmpty(email)){
			Pattern pattern = Pattern.compile(RegisterPage.EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(email);
			isEmail = matcher.matches();
		}
		return isEmail;
	}

	/**
	 * The password is trimmed before checking, so "  ab " counts as "ab" and fails the 4-character
	 * minimum. Empty and short passwords get the same message.
	 */
	private boolean validatePassword(StringBuilder stringBuilder){
		String newPassword = passwordText.getText().toString().trim();
		boolean rc = false;

		if (!TextUtils.isEmpty(newPassword)) {
			if(newPassword.length() >= 4){
				rc = true;
				passwordText.setError(null);
				passwordText.setBackgroundResource(R.drawable.text_box_states);

			}else{
				passwordText.setError("password must be at least 4 characters");
				passwordText.setBackgroundResource(R.drawable.red_box);
				stringBuilder.setLength(0);
				stringBuilder.append("password must be at least 4 characters");
			}
		}else{
			passwordText.setError("password must be at least 4 characters");
			passwordText.setBackgroundResource(R.drawable.red_box);
			stringBuilder.setLength(0);
			stringBuilder.append("password must be at least 4 characters");
		}

		return rc;
	}

	/**
	 * The input is trimmed and lowercased, then accepted if it is an email or a plain username.
	 */
	private boolean validateUsername(StringBuilder stringBuilder){
		String username = usernameEmailText.getText().toString().trim().toLowerCase();
		boolean rc = false;

		if (!TextUtils.isEmpty(username)) {

			//checks if it is valid email or else checks username validation
			if(isValidEmail(username) || username.matches("[a-zA-Z0-9][a-zA-Z0-9_]+") && username.length() >= 4){

				rc = true;
				usernameEmailText.setError(null);
				usernameEmailText.setBackgroundResource(R.drawable.text_box_states);

			}else{
				usernameEmailText.setError("invalid username or email");
				usernameEmailText.setBackgroundResource(R.drawable.red_box);
				stringBuilder.setLength(0);
				stringBuilder.append("invalid username or email");
			}
		}else{
			stringBuilder.setLength(0);
			usernameEmailText.setBackgroundResource(R.drawable.red_box);
			usernameEmailText.setError("invalid username or email");
			stringBuilder.append("invalid username or email");

		}

		return rc;
	}

	public void setRegLoginFlag(Boolean regLoginFlag) {
		this.regLoginFlag = regLoginFlag;
	}

	public void setPreviousPageClassName(String previousPageClassName) {
		this.previousPageClassName = previousPageClassName;
	}

}
