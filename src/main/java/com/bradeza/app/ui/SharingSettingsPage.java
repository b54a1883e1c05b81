/*
 * Shows Facebook, Twitter and sharing-limit toggles and keeps them in step with stored
 * preferences. Checking either network toggle turns the limit toggle on, clearing both turns it
 * off, and each change of the limit toggle stores the limit preference. Click handlers apply a
 * toggle's new state, while the referral policy link opens the terms-of-use page. A local
 * twitter_signin broadcast, received only between onResume and onPause, sets the Twitter toggle
 * and preference from ClientState and pops this page.
 */
package com.bradeza.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.app.CPFragment;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.R;

public class SharingSettingsPage  extends CPFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{

	private View rootView = null;
    private ToggleButton facebookButton;

    private ToggleButton twitterButton;
	private ToggleButton limitButton;
	private TextView referralPolicyLink;
	private CheckPointsPreferences preferences;
	private ClientState clientState = ClientLogic.getClientState();
	private ClientLogic clientLogic = ClientLogic.getInstance();
	private BroadcastReceiver signinReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("twitter_signin"))
			{
				preferences.setTwitterSharing(clientState.isTutorialSeen());
				twitterButton.setChecked(clientState.isTutorialSeen());
				popFragment();
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked)
	{
		// Example: both network toggles are off and the user checks Twitter. The limit toggle
		// becomes checked, which calls this method again for limitButton and stores true.
		// setChecked only fires when the state actually changes, so a limit toggle that stays the
		// same stores nothing.
		if (button == facebookButton || button == twitterButton)
		{
			if (!facebookButton.isChecked() && !twitterButton.isChecked())
			{
				limitButton.setChecked(false);
			}
			else
			{
				limitButton.setChecked(true);
			}

		}
		else if (button == limitButton)
		{
			preferences.setSharingLimited(limitButton.isChecked());
		}
	}

	@Override
	public void onClick(View view)
	{
		// When a ToggleButton is clicked, its checked state has already flipped and
		// onCheckedChanged has already run, so these handlers see the new state.
		if (view == facebookButton)
		{
			applyFacebookSharing(facebookButton.isChecked());
		}
		else if (view == twitterButton)
		{
			applyTwitterSharing(twitterButton.isChecked());
		}
		else if (view == limitButton)
		{
			applySharingLimit(limitButton.isChecked());
		}
		else
		{
			// Any other view wired to this listener opens the terms-of-use URL; in this class that
			// is only the referral policy link.
			clientLogic.showWebPageInternal(getActivity().getString(R.string.terms_of_use_url));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		preferences = new CheckPointsPreferences(getActivity());
		rootView = inflater.inflate(R.layout.sharing_settings_page, container, false);

		facebookButton = (ToggleButton) rootView.findViewById(R.id.sharing_settings_facebook_button);
		facebookButton.setOnCheckedChangeListener(this);
		facebookButton.setOnClickListener(this);

		twitterButton = (ToggleButton) rootView.findViewById(R.id.sharing_settings_twitter_button);
		twitterButton.setOnCheckedChangeListener(this);
		twitterButton.setOnClickListener(this);

		limitButton = (ToggleButton) rootView.findViewById(R.id.sharing_settings_limit_button);
		limitButton.setOnCheckedChangeListener(this);
		limitButton.setOnClickListener(this);

		referralPolicyLink = (TextView) rootView.findViewById(R.id.sharing_settings_referral_policy_link);
		referralPolicyLink.setOnClickListener(this);

		// setChecked fires onCheckedChanged when the state changes. Restoring Facebook or Twitter
		// can therefore set the limit toggle and store setSharingLimited, so the stored limit is
		// read before they are restored.
		boolean sharingLimited = preferences.isSharingLimited();
		facebookButton.setChecked(preferences.isFacebookSharing());
		twitterButton.setChecked(preferences.isTwitterSharing());
		limitButton.setChecked(sharingLimited);

		return rootView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Removes the receiver that onResume registered, so broadcasts arrive only while the page
		// is resumed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(signinReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(signinReceiver, new IntentFilter("twitter_signin"));
		// Unlike in onCreateView, the limit preference is read after the network toggles are
		// restored, so it reflects any value their changes stored.
		facebookButton.setChecked(preferences.isFacebookSharing());
		twitterButton.setChecked(preferences.isTwitterSharing());
		limitButton.setChecked(preferences.isSharingLimited());
	}

	private void applyFacebookSharing(boolean checked)
	{
	}

	/**
	 * Only unchecking does anything: it stores false. Checking Twitter changes no preference here.
	 */
	private void applyTwitterSharing(boolean checked)
	{
		if (!checked)
		{
			preferences.setTwitterSharing(false);
			twitterButton.setChecked(false);
		}
	}

	private void applySharingLimit(boolean checked)
	{
		if (!checked)
		{
			// setSharingLimited returns whether the write succeeded. The result is only logged,
			// and the toggle keeps its clicked state. For this click, onCheckedChanged has already
			// stored the same value.
			if (preferences.setSharingLimited(false))
			{
				Logging.logInfo("Set sharing to false returned ==> false");
			}
			else
			{
				Logging.logInfo("Failed to set Sharing limited false");
			}
		}
		else
		{
			if (preferences.setSharingLimited(true))
			{
				Logging.logInfo("Set sharing limited to false returned ==> true");
			}
			else
			{
				Logging.logInfo("Failed to set Sharing limited true");
			}
		}
	}
	
}
