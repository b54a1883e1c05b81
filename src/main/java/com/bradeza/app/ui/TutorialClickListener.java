package com.bradeza.app.ui;

import android.app.Activity;
import android.view.View;

import com.bradeza.app.R;

/**
 * The tutorial's buttons: previous and next page through the gallery, skip ends the tutorial as
 * cancelled, and a tap on the last page ends it as done.
 */
public class TutorialClickListener implements View.OnClickListener {
	private final TutorialActivity activity;

	public TutorialClickListener(TutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final int position = activity.gallery.getSelectedItemPosition();
		final int id = v.getId();
		if (id == R.id.tutorial_prev) {
			if (position > 0) {
				activity.gallery.setSelection(position - 1, true);
			}
		} else if (id == R.id.tutorial_next) {
			if (position < activity.adapter.getCount() - 1) {
				activity.gallery.setSelection(position + 1, true);
			}
		} else if (id == R.id.tutorial_skip) {
			TutorialActivity.finishTutorial(activity, Activity.RESULT_CANCELED);
		} else {
			TutorialActivity.finishTutorial(activity, Activity.RESULT_OK);
		}
	}
}
