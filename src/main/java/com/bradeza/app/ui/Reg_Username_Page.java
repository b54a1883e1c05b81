/*
 * Finishes an account for a user who arrives with a profile JSON object, asking only for a
 * username. The view fills in a suggested username and shows the profile picture for the access
 * token's user id. The create button builds a registration record from the profile email, the
 * typed username, the opt-in toggle, the access-token values and the player id, then passes it to
 * createAccount.
 */
package com.bradeza.app.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;
import com.bradeza.app.data.CP_RegistrationInfo;
import com.facebook.login.widget.ProfilePictureView;

import java.util.Random;

import org.json.JSONObject;

public class Reg_Username_Page extends CPFragment implements View.OnClickListener {

    private JSONObject userProfile;
    private ProfilePictureView profileImage;
    private TextView welcomeMessage;
    private EditText usernameField;
    private Button createButton;
    private ToggleButton optinToggle;
    private View rootView = null;

	private ClientLogic clientLogic = ClientLogic.getInstance();

    /**
     * Must be called before onCreateView, which reads the profile's names from this object without
     * a null check.
     */
    public void setUserProfile(JSONObject state) {
        userProfile = state;
    }

    @Override
    public void onClick(View v) {
        if (v == createButton) {
            // If the profile has no email, the button does nothing at all.
            if (userProfile.has("email")) {
                String email = String.valueOf(userProfile.optString("email"));
                String emailReport = usernameField.getText().toString().trim();
                // The text is trimmed first, so if fewer than four characters remain the field
                // shows an error and nothing is sent.
                if (emailReport.length() < 4) {
                    usernameField.setError("Invalid username");
                } else {
                    CP_RegistrationInfo regInfo = new CP_RegistrationInfo(email, optinToggle.isChecked());
                    regInfo.setSessionToken(clientLogic.getAccessToken().getUserId());
                    regInfo.setUserName(emailReport);
                    regInfo.setDeviceToken(clientLogic.getAccessToken().getToken());

                    String playerId = ClientLogic.getDefault().getPlayerId();
                    // The player id goes in as the phone number only when it is set and not "0".
                    if (!TextUtils.isEmpty(playerId) && !playerId.equals("0")) {
                        regInfo.setPhoneNumber(playerId);
                    }

					// Passing null as the listener means this page receives no callback for the
					// result.
					clientLogic.createAccount(regInfo, null);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reg_profile_username_page, container, false);
        profileImage = (ProfilePictureView) rootView.findViewById(R.id.profile_image);
        profileImage.setProfileId(clientLogic.getAccessToken().getUserId());

        welcomeMessage = (TextView) rootView.findViewById(R.id.welcome_message);
        String txt = "<font color='#00B0C3'>Welcome ";
        txt = txt + userProfile.optString("first_name", "") + ", </font>";
        txt = txt + "all you need now is a username for extra points opportunities like referring friends.";
        welcomeMessage.setText(Html.fromHtml(txt));

        usernameField = (EditText) rootView.findViewById(R.id.username_text);

        // Suggest a username: first initial, last name and a random number from 1 to 100
        String lname = userProfile.optString("last_name", "").toLowerCase();
        Random rnd = new Random();
        // nextInt(100) yields 0 to 99, so n runs from 1 to 100.
        int n = rnd.nextInt(100) + 1;

        String shortLastName;
        // Last names longer than ten characters are cut to their first nine: "abcdefghijk" becomes
        // "abcdefghi", while a ten-letter name is kept whole.
        if (lname.length() > 10) {
            shortLastName = lname.substring(0, 9);
        } else
            shortLastName = lname;

        // Example: first_name "Ann", last_name "Smith" and n of 42 give "asmith42"; "z" is used as
        // the initial only when first_name is absent.
        String uname = userProfile.optString("first_name", "z").toLowerCase().charAt(0) + shortLastName + Integer.toString(n);
        usernameField.setText(uname);

        createButton = (Button) rootView.findViewById(R.id.create_account_buton);
        createButton.setOnClickListener(this);

        optinToggle = (ToggleButton) rootView.findViewById(R.id.optin_checkbox);

        return rootView;
    }
}
