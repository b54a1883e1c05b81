/*
 * Builds the check-in step of the tutorial from the shared tutorial_step layout, setting its texts
 * in code. Its Check in button tells the hosting TutorialActivity that the step earned
 * CHECKIN_POINTS, 10, so the activity can show the step as completed. The button's handler casts
 * the activity, so the page works only inside a TutorialActivity.
 */
package com.bradeza.app.ui.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.R;

/**
 * Check-in step: checking in at the store completes the step and earns its points.
 */
public class CheckinPage extends CPFragment
{
	/** Points that the tutorial's check-in earns. */
	private static final int CHECKIN_POINTS = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.tutorial_step, container, false);
		((TextView)rootView.findViewById(R.id.header_line1)).setText("You walked into a store.");
		((TextView)rootView.findViewById(R.id.header_line2)).setText("Check in to earn points for the visit.");
		// The layout's single button is relabelled for this step.
		Button button = (Button)rootView.findViewById(R.id.tutorial_step_button);
		button.setText("Check in");
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((TutorialActivity)getActivity()).releaseClickSound();
				((TutorialActivity)getActivity()).showStepCompleted(CHECKIN_POINTS);
			}
		});
		return rootView;
	}
}
