/*
 * Builds the tutorial's reward step. If the client state holds a prize, it shows the prize's name
 * and cost, and "Get it" opens the activity's prize shade. Otherwise it shows encouragement, and
 * "Done" closes the activity. For example, a prize costing 500 shows "500 points".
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
import com.bradeza.app.ClientLogic;
import com.bradeza.app.data.CP_Prize;

/**
 * Reward step: offers the reward that the points are saved for; with none set, Done ends the tutorial.
 */
public class RewardPage extends CPFragment
{
	/**
	 * Read once, when the fragment object is created rather than when its view is built. A prize
	 * set later in the client state is not seen by this instance.
	 */
	private final CP_Prize prize = ClientLogic.getClientState().getPrize();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.tutorial_step, container, false);
		((TextView)rootView.findViewById(R.id.header_line1)).setText(prize != null ? "Trade your points for " + prize.prizeName + "." : "You earned your first points.");
		((TextView)rootView.findViewById(R.id.header_line2)).setText(prize != null ? prize.costPoints + " points" : "Keep earning to redeem rewards.");
		Button button = (Button)rootView.findViewById(R.id.tutorial_step_button);
		button.setText(prize != null ? "Get it" : "Done");
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((TutorialActivity)getActivity()).releaseClickSound();
				// Branches on the same prize value that chose the texts, so the label and the
				// action always agree.
				if (prize != null) {
					((TutorialActivity)getActivity()).showPrizeShade(prize);
				} else {
					getActivity().finish();
				}
			}
		});
		return rootView;
	}
}
