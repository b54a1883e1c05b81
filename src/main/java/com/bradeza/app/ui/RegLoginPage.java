/*
 * Offers the choice between registering, signing in or connecting with Facebook, under a header,
 * an HTML subheading and a privacy link. The signInMode flag, set by the caller, decides whether
 * the sign-in button pushes a new sign-in page or acts as a back press. Each tap goes through
 * onClick, which compares the view against the buttons and text views bound in onCreateView.
 */
package com.bradeza.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;

public class RegLoginPage extends CPFragment implements View.OnClickListener {

	private View rootView = null;
    private Button signInButton, registerButton, facebookButton;

    private TextView privacyText;
	private TextView privacyPrefix;
    private boolean busy = false;
    private boolean signInMode = false;

    public RegLoginPage() {
        signInMode = false;
    }

    /**
     * Should be set before the user taps sign in; the constructor starts it at false.
     */
    public void setSignInMode(boolean mode) {
        signInMode = mode;
    }

    public boolean isSignInMode() {
        return signInMode;
    }

    private ProgressDialog progressDialog = null;

	private ClientLogic clientLogic = ClientLogic.getInstance();

    @Override
    public void onClick(View v) {
        if (v == signInButton) {
            // In sign-in mode a new SignInPage is added with this class name recorded as the
            // previous page; otherwise the tap acts as the activity's back press.
            if (signInMode) {
				SignInPage signInPage = new SignInPage();
				signInPage.setRegLoginFlag(false);
				signInPage.setPreviousPageClassName(RegLoginPage.class.getName());
				addFragment(signInPage);
            } else {
                ((MainActivity) getActivity()).onBackPressed();
            }
        } else if (v == registerButton) {
        	addFragment(new RegisterPage());
        } else if (v == facebookButton) {
        	((MainActivity)getActivity()).loginWithFacebook(1);

        }
		else if(v == privacyText || v == privacyPrefix){
			clientLogic.showWebPageInternal(getActivity().getString(R.string.privacy_url));
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reglogin_page, container, false);

        // Configure header to fit this page
        TextView reg_header = (TextView) rootView.findViewById(R.id.reg_header);
        TextView reg_subhead = (TextView) rootView.findViewById(R.id.reg_sub_header);

        reg_header.setText("Time To Save Your Points");

        // Html.fromHtml turns the font tag into a coloured span, so only the closing sentence
        // appears in the accent colour.
        String subhead = "You'll need an account so we can keep track of your points and rewards. " +
                "<font color='" + "#00B0C3" + "'>It's fast and free.</font>";

        reg_subhead.setText(Html.fromHtml(subhead));

        facebookButton = (Button) rootView.findViewById(R.id.reglogin_page_facebook_connect);
        facebookButton.setOnClickListener(this);

        signInButton = (Button) rootView.findViewById(R.id.reglogin_page_signin_button);
        signInButton.setOnClickListener(this);

        registerButton = (Button) rootView.findViewById(R.id.reglogin_page_register_button);
        registerButton.setOnClickListener(this);

		privacyText = (TextView) rootView.findViewById(R.id.privacy_text);
		privacyText.setOnClickListener(this);
		privacyPrefix = (TextView) rootView.findViewById(R.id.prefix_privacy);
		privacyPrefix.setOnClickListener(this);

        return rootView;
    }
}
