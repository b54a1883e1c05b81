/*
 * Shows a swipeable gallery of tutorial pages with previous, next and skip buttons that share one
 * TutorialClickListener. onCreate reads whether the tutorial was already seen and fills the
 * gallery from a TutorialAdapter. onItemSelected hides whichever buttons would move past either
 * end. finishTutorial marks the tutorial as seen and closes it with a result code chosen by the
 * caller.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

import com.bradeza.app.AppPreferences;
import com.bradeza.app.R;

public class TutorialActivity extends Activity implements AdapterView.OnItemSelectedListener {

  TutorialAdapter adapter;
  Button previousButton;
  Button nextButton;
  Button skipButton;
  Button startButton;
  Button closeButton;
  Button helpButton;
  Gallery gallery;
  boolean tutorialSeen = false;

  View.OnClickListener buttonClickListener = new TutorialClickListener(this);

  // Records the tutorial as seen and closes it with the given result code.
  static void finishTutorial(TutorialActivity activity, int resultCode) {
    new AppPreferences().markTutorialSeen();
    // An empty Intent is passed as the result data rather than no data.
    activity.setResult(resultCode, new Intent());
    activity.finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Read once on create from AppPreferences, while finishTutorial is what writes it.
    tutorialSeen = (new AppPreferences()).isTutorialSeen();

    setContentView(R.layout.tutorial_container);

    gallery = (Gallery) findViewById(R.id.tutorial_gallery);
    adapter = new TutorialAdapter(this, this);

    gallery.setVerticalFadingEdgeEnabled(false);
    gallery.setHorizontalFadingEdgeEnabled(false);
    gallery.setAdapter(adapter);
    gallery.setOnItemSelectedListener(this);

    previousButton = (Button) findViewById(R.id.tutorial_prev);
    previousButton.setOnClickListener(buttonClickListener);

    nextButton = (Button) findViewById(R.id.tutorial_next);
    nextButton.setOnClickListener(buttonClickListener);

    skipButton = (Button) findViewById(R.id.tutorial_skip);
    skipButton.setOnClickListener(buttonClickListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {  
    super.onPause();
  }

  @Override
  public void onItemSelected(AdapterView av, View v, int position, long id) {
    // INVISIBLE keeps each button's space so the row does not shift; e.g. with 5 pages, position 0
    // hides previous and position 4 hides next, and a single page hides both.
    if (position == 0) {
      previousButton.setVisibility(View.INVISIBLE);
    } else {
      previousButton.setVisibility(View.VISIBLE);
    }
    if (position >= adapter.getCount() - 1) {
      nextButton.setVisibility(View.INVISIBLE);
    } else {
      nextButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onNothingSelected(AdapterView parent) {
  }
}
