/*
 * A fragment whose view is a ListView inflated from category_selection_view, wired to the adapter
 * and item-click listener held in its package-visible fields.
 */
package com.bradeza.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.R;

public class CategorySelectionPage extends CPFragment {
	private ListView listView;
	/**
	 * This and the listener are read only in onCreateView, so they must be set before the view is
	 * created; later changes do not reach an existing list.
	 */
	ListAdapter adapter = null;
	
	AdapterView.OnItemClickListener itemClickListener = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so the returned root is the ListView itself; the cast requires
		// the layout's root element to be a ListView.
		listView = (ListView)inflater.inflate(R.layout.category_selection_view,null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		return listView;
	}
}
