/*
 * Shows the tutorial summary, choosing the phone layout when a rear camera is available and the
 * tablet layout otherwise. A tap anywhere on the background image plays the click sound and moves
 * on to CheckinPage.
 */
package com.bradeza.app.ui.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.R;

public class SummaryPage extends CPFragment
{
	/**
	 * Casts the host directly, so this page must be shown inside TutorialActivity.
	 */
	private void openCheckin()
	{
		((TutorialActivity)getActivity()).releaseClickSound();
		showFragment(new CheckinPage());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView;
		// Both layouts must contain summary_background, since the click listener is attached to it
		// without a null check.
		if(ClientLogic.getClientState().isRearCameraAvailable())
		{
			rootView =(ViewGroup)inflater.inflate(R.layout.tutorial_summary, null);
		}
		else
		{
			rootView =(ViewGroup)inflater.inflate(R.layout.tutorial_summary_tablet, null);
		}
		ImageView root = (ImageView)rootView.findViewById(R.id.summary_background);
		root.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openCheckin();
		}});

		return rootView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

}
