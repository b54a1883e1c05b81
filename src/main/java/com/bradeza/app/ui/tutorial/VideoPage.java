/*
 * Shows the tutorial video with a play button. Tapping play hides the button and starts the video;
 * when playback completes, both the play and done buttons are shown, so the user can replay or
 * finish. Done asks TutorialActivity for a reward shade of 50.
 */
package com.bradeza.app.ui.tutorial;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.R;

public class VideoPage extends CPFragment
{
	private VideoView vv;
	private ImageView playButton;
	private ImageView doneButton;

	private void startVideo()
	{
		vv.start();
	}

	private void showControls()
	{
		doneButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching, so the fragment manager adds the view to the container
		// itself.
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.tutorial_video, container, false);

		TextView lineOne = (TextView)rootView.findViewById(R.id.header_line1);
		TextView lineTwo = (TextView)rootView.findViewById(R.id.header_line2);

		lineOne.setText("When you're not near a store you can still rack up points.");
		lineTwo.setText("Watch the video below for points.");

		vv = (VideoView)rootView.findViewById(R.id.videoview);

		// Builds an android.resource URI from this package name and a numeric resource id.
		Uri video = Uri.parse("android.resource://"+getActivity().getPackageName()+"/2131558406");

		vv.setVideoURI(video);

		// The done button stays hidden until the first playback finishes, so the reward can only
		// be claimed after watching.
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				showControls();
			}
		});

		doneButton = (ImageView)rootView.findViewById(R.id.video_done_button);
		doneButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view)
			{
				((TutorialActivity)getActivity()).showRewardShade(50);
			}});
		doneButton.setVisibility(View.INVISIBLE);

		playButton = (ImageView)rootView.findViewById(R.id.play_button);
		playButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Hidden while playing; showControls brings it back on completion.
				playButton.setVisibility(View.GONE);
				startVideo();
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
