/*
 * Supplies the tutorial gallery with one full-size ImageView per drawable in PAGES, in order,
 * reusing a recycled ImageView when one is given. Only the last page gets the activity's
 * buttonClickListener. Every other page has its click listener cleared, which matters when a view
 * recycled from the last page is reused.
 */
package com.bradeza.app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bradeza.app.R;

/**
 * The tutorial's pages, one picture each. Tapping the last page ends the tutorial through the
 * activity's button listener.
 */
public class TutorialAdapter extends BaseAdapter {
	/**
	 * The array's order is the page order, and its length (five) is the page count.
	 */
	private static final int[] PAGES = {
		R.drawable.ic_home_tutorial_1,
		R.drawable.ic_home_tutorial_2,
		R.drawable.ic_home_tutorial_3,
		R.drawable.ic_home_tutorial_4,
		R.drawable.ic_home_tutorial_5,
	};

	private final Context context;
	private final TutorialActivity activity;

	public TutorialAdapter(Context context, TutorialActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object getItem(int position) {
		// The drawable's resource id serves as both the item and its id, and it is distinct for
		// each page.
		return PAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return PAGES[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView page = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(context);
		page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.setImageResource(PAGES[position]);
		// Null clears any listener left on a recycled view.
		page.setOnClickListener((position == PAGES.length - 1) ? activity.buttonClickListener : null);
		return page;
	}
}
