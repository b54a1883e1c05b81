/*
 * Builds the tutorial's opening step from the shared tutorial_step layout, with its texts set in
 * code. Start plays no further part here: it releases the click sound and hands a new SummaryPage
 * to CPFragment's showFragment. The cast in the handler requires a TutorialActivity host.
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
 * First tutorial step: says how points are earned; Start moves on to the summary.
 */
public class IntroPage extends CPFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.tutorial_step, container, false);
		((TextView)rootView.findViewById(R.id.header_line1)).setText("Welcome! Earn points for walking into stores, scanning products and watching videos.");
		((TextView)rootView.findViewById(R.id.header_line2)).setText("Let us show you how.");
		Button button = (Button)rootView.findViewById(R.id.tutorial_step_button);
		button.setText("Start");
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((TutorialActivity)getActivity()).releaseClickSound();
				// A new SummaryPage is created on each tap.
				showFragment(new SummaryPage());
			}
		});
		return rootView;
	}
}
