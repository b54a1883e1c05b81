/*
 * Shows the tutorial's final step for the prize handed in through setPrize, with a generic line
 * when none was set. Its Done button closes the hosting activity. The handler casts that activity
 * to TutorialActivity, so the page works only inside one.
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
import com.bradeza.app.data.CP_Prize;

/**
 * Last tutorial step: the chosen reward is on its way; Done ends the tutorial.
 */
public class ArrivePage extends CPFragment
{
	private CP_Prize prize;

	/**
	 * Must be called before onCreateView, since the prize is read only while the view is built.
	 */
	public void setPrize(CP_Prize prize)
	{
		this.prize = prize;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.tutorial_step, container, false);
		((TextView)rootView.findViewById(R.id.header_line1)).setText(prize != null ? "Your " + prize.prizeName + " is on its way!" : "Your reward is on its way!");
		((TextView)rootView.findViewById(R.id.header_line2)).setText("That is all there is to it.");
		Button button = (Button)rootView.findViewById(R.id.tutorial_step_button);
		button.setText("Done");
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((TutorialActivity)getActivity()).releaseClickSound();
				// Closes the activity directly rather than going back a step.
				getActivity().finish();
			}
		});
		return rootView;
	}
}
