/*
 * A modal dialog that lists category strings and reports the one the user taps. The constructor
 * inflates the shared filter layout, wires the close button and fills the ListView with an
 * adapter. Tapping a row passes its category to the optional listener and then dismisses the
 * dialog.
 */
package com.bradeza.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradeza.app.R;
import com.bradeza.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PrizeCategoryDialog extends Dialog {
	public interface PrizeCategoryFilterListener {
		public void onCategorySelected(String category);
	}
	
	private Context context;
	/**
	 * May be null. In that case a tap only dismisses the dialog.
	 */
	private PrizeCategoryFilterListener listener = null;

	public PrizeCategoryDialog(Context context, List<String> categories, PrizeCategoryFilterListener l) {
		super(context, R.style.SexyDialog);
		this.context = context;
		this.listener = l;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup dialog_view = (ViewGroup)inflater.inflate(R.layout.location_filter_dialog, null);
		this.setContentView(dialog_view);
		
		ImageView close_btn = (ImageView)dialog_view.findViewById(R.id.close_button);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		ListView list = (ListView)dialog_view.findViewById(R.id.listview);
		list.setAdapter(new PrizeCategoryAdapter(categories));
	}
	
	protected class PrizeCategoryAdapter extends BaseAdapter {
		int count = 0;
	    /**
	     * The adapter copies the list it is given, and the count is fixed when the adapter is
	     * built. Later changes to the caller's list do not reach the dialog.
	     */
	    List<String> categories = new ArrayList<String>();
	    
	    public PrizeCategoryAdapter(List<String> catlist) {
	    	super();
	    	categories.addAll(catlist);
	    	count = catlist.size();
	    }
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell the items apart.
			return 0;
		}

		@Override
		public View getView(int position, View reusable, ViewGroup vgroup) {
			TextView textView = null;
			// A new row stores its TextView as its tag. A recycled row takes the TextView back
			// from that tag instead of looking it up again.
			if(reusable == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				reusable = (ViewGroup)inflater.inflate(R.layout.simple_textview_item, vgroup, false);
				textView = (TextView)reusable.findViewById(R.id.text_view);
				textView.setTypeface(null, Typeface.BOLD);
				reusable.setBackgroundResource(R.drawable.filter_list_gray);
				reusable.setTag(textView);
			}
			else {
				textView = (TextView)reusable.getTag();
			}
			
			final String category = categories.get(position);
			textView.setText(Util.capitalizeWords(category));
			// The click listener is set again on every bind because a recycled row may now show a
			// different category. Each listener holds the category that was current when it was
			// created.
			reusable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onCategorySelected(category);
					dismiss();
				}
			});
			return reusable;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// There is one row layout, so this count and the type 0 above must stay in step.
			return 1;
		}
	};
}
