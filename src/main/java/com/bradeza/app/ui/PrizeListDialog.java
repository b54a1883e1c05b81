/*
 * A modal dialog that lists prizes by name and reports the one the user picks. It is used to
 * choose among the variants of a shell prize. The constructor reuses the filter dialog layout,
 * wires the close button and fills the ListView with an adapter over a copy of the list. Tapping a
 * row passes its prize to the optional listener and then dismisses the dialog.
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
import com.bradeza.app.data.CP_Prize;

import java.util.ArrayList;
import java.util.List;

public class PrizeListDialog extends Dialog {
	public interface PrizeFilterListener {
		public void onPrizeSelected(CP_Prize prize);
	}
	
	private Context context;
	/**
	 * May be null. In that case a tap only dismisses the dialog.
	 */
	private PrizeFilterListener listener = null;

	public PrizeListDialog(Context context, List<CP_Prize> prizeList, PrizeFilterListener l) {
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
			public void onClick(View v) {
				dismiss();
			}
		});
		ListView list = (ListView)dialog_view.findViewById(R.id.listview);
		list.setAdapter(new ShellPrizeListAdapter(prizeList));
	}
	
	protected class ShellPrizeListAdapter extends BaseAdapter {
		int count = 0;
	    /**
	     * The adapter copies the list it is given, and the count is fixed when the adapter is
	     * built. Later changes to the caller's list do not reach the dialog.
	     */
	    List<CP_Prize> prizes = new ArrayList<CP_Prize>();
	    
	    public ShellPrizeListAdapter(List<CP_Prize> prizes) {
	    	super();
	    	this.prizes.addAll(prizes);
	    	count = prizes.size();
	    }
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return prizes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell the prizes apart.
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
			
			final CP_Prize prize = prizes.get(position);
			textView.setText(prize.prizeName);
			// The click listener is set again on every bind because a recycled row may now show a
			// different prize. Each listener holds the prize that was current when it was created.
			reusable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onPrizeSelected(prize);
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
