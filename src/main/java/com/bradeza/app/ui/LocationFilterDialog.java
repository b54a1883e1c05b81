/*
 * Shows a dialog that lists strings in two groups: bold category rows, then normal item rows, with
 * a thin gray spacer row between them. The nested adapter picks each row's kind by comparing its
 * position with the size of the category list. It then builds or reuses the matching view and
 * labels it from the items list at that same position. Tapping a category or item row passes its
 * string to the listener given at construction, if there is one, and then dismisses the dialog.
 */
package com.bradeza.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradeza.app.R;
import com.bradeza.util.Util;

import java.util.List;

/**
 * Custom dialog that delegates to an adapter for display of the locations to select from.
 *
 */
public class LocationFilterDialog extends Dialog {
	
	public interface LocationFilterListener {
		// Will be called if a selection is made on the dialog
		void onCategorySelected(String category);
	}
	
	private LocationFilterListener listener;
	protected LocationFilterDialog(Context context, LocationFilterListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}
	
	private Context context;
	/**
	 * Converts dp to whole pixels, rounding to the nearest: with heightDp 2 and density 1.5, 2 *
	 * 1.5 + 0.5 = 3.5, which truncates to 3 pixels.
	 */
	private View createSpacerView(int heightDp) {
		View view = new View(context);
		float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (heightDp * scale + 0.5f);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels);
		view.setLayoutParams(layoutParams);
		return view;
	}
	
	@SuppressLint("ResourceAsColor")
	protected class CategoryAdapter extends BaseAdapter {
		
		/**
		 * Row total returned to the list; the adapter never derives it, so it must be set, and
		 * every non-spacer position below it must exist in items.
		 */
		int count;
		
		List<String> categories;
		List<String> items;
		
		LocationFilterDialog dialog;
		
		@Override
		public int getViewTypeCount() {
			// Spacer, category and item rows
			return 3;
		}
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
        public int getItemViewType(int position) {
			// With three categories, positions 0 to 2 are category rows (type 1), position 3 is
			// the spacer (type 0) and positions 4 and up are items (type 2).
			if(position == categories.size())
				return 0;
			else if(position < categories.size())
				return 1;
			else 
				return 2;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Separator row between the categories and the items
			if(position == categories.size()) {
				if(view == null) {
					view = dialog.createSpacerView(2);
					view.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.checkpoints_dark_gray));
					view.setEnabled(false);
				}
				return view;
			}
			
			if(position < categories.size() && view == null) {
								
				LayoutInflater inflater = (LayoutInflater) dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.simple_textview_item, parent, false);
				view = vg;

				TextView tv = (TextView) vg.findViewById(R.id.text_view);
					tv.setTypeface(null, Typeface.BOLD);
					vg.setBackgroundResource(R.drawable.filter_list_gray);
				
				view.setTag(tv);

			}
			
			if(position > categories.size() && view == null) {
				
				LayoutInflater inflater = (LayoutInflater) dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.simple_textview_item, parent, false);
				view = vg;

				TextView tv = (TextView) vg.findViewById(R.id.text_view);
					tv.setTypeface(null, Typeface.NORMAL);
					vg.setBackgroundResource(R.drawable.filter_list_normal);
				
				view.setTag(tv);

			}
			
			// Recycled views are handed back only for the same view type, so their tag is already
			// the TextView set when they were first built.
			TextView text = (TextView) view.getTag();
			final String category = items.get(position);
			
			text.setText(Util.capitalizeWords(category));
			
			// A new listener is set on every bind, so a recycled row reports its current string
			// rather than the one it was first built for.
			view.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view) {
					if(dialog.listener != null) {
						dialog.listener.onCategorySelected(category);
					}
					dialog.dismiss();
				}
			});
			
			return view;
		}
		
	}
	
}
