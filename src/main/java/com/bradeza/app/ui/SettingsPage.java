/*
 * Settings screen fragment that lists account, history, support and about rows and opens the
 * matching screen in ClientLogic when a row is tapped. AccountAdapter gives row positions to
 * categories; getView writes the label, icon and category into the ListItemTag held by each reused
 * row view, and onClick reads that category back from the tapped view. Each new instance becomes
 * the shared static instance, and refreshView turns the app's tabs off while the page is shown.
 */
package com.bradeza.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.R;

public class SettingsPage extends CPFragment implements View.OnClickListener {
	private ClientLogic clientLogic;
	private AccountAdapter adapter;
	private ListView accountList;
	private static SettingsPage instance = null;
	private int position;
	private View rootView = null;
	
	public SettingsPage() {
		super();
		this.clientLogic = ClientLogic.getInstance();
		setInstance(this);
	}
	
	public static synchronized void setInstance(SettingsPage newInstance) {
		instance = newInstance;
	}
	
	private enum Category {
		MY_ACCOUNT, MY_HISTORY, SUPPORT, SCAN_AT_HOME, INVITE_FRIENDS, MY_SHARING, LOYALTY, TUTORIAL, VIDEO, FAQ, ABOUT_US;
	}
	
	/**
	 * Held in each row view's tag so getView can refill a reused view without new lookups, and
	 * onClick can tell which row was tapped.
	 */
	private class ListItemTag {
		TextView label;
		ImageView icon;
		Category category;
	}
	
	private View createItemView() {
		View v = getActivity().getLayoutInflater().inflate(R.layout.settings_item, null, false);
		ListItemTag tag = new ListItemTag();
		tag.label = (TextView)v.findViewById(R.id.settings_item_name);
		tag.icon = (ImageView)v.findViewById(R.id.settings_item_icon);
		// Only item rows get this listener; the header and footer spacers have none, so onClick
		// can always cast the tag.
		v.setOnClickListener(this);
		v.setClickable(true);
		v.setTag(tag);
		return v;
	}
	
	private View createSpacerView(int heightInDp) {
		View v = new View(getActivity());
		// Converts dp to pixels with rounding: 55 dp at density 1.5 is 82.5 + 0.5, giving 83 px.
		AbsListView.LayoutParams alp = new AbsListView.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			(int)(heightInDp * getActivity().getResources().getDisplayMetrics().density + 0.5f)
		);
		v.setLayoutParams(alp);
		return v;
	}
	
	private void updateVersionText() {
		((TextView)rootView.findViewById(R.id.about_page_version)).setText(getActivity().getString(R.string.about_page_version_format_string,
				Constants.getVersionName(getActivity()), Constants.getBuildInfo(getActivity(), true), Constants.getVersionCode(getActivity())));
	}
	
	@Override
	public void refreshView() {
		super.refreshView();
		ClientLogic.getInstance().setTabsEnabled(false);
	}
	
	public int getPosition() {
		return position;
	}
	@Override
	public void onClick(View v) {
		Category category = ((ListItemTag) v.getTag()).category;
		
		// Categories with no branch here, such as SCAN_AT_HOME, MY_SHARING and FAQ, do nothing
		// when tapped; INVITE_FRIENDS opens the redemption-complete screen.
		if ( category == Category.MY_ACCOUNT ) {
			clientLogic.showMyAccount();
		}
		if ( category == Category.MY_HISTORY ) {
			clientLogic.showPlayerHistory();
		}
		if ( category == Category.INVITE_FRIENDS ) {
			clientLogic.showRedemptionComplete();
		}
		if ( category == Category.LOYALTY ) {
			clientLogic.showLoyaltyPrograms();
		}
		if ( category == Category.TUTORIAL ) {
			clientLogic.showTutorial();
		}
		
		if ( category == Category.VIDEO ) {
			clientLogic.showYoutubeVideo();
		}
	    
		if ( category == Category.SUPPORT ) {
	    		clientLogic.showWebPageInternal(getActivity().getString(R.string.support_url));		
		}
    		if(category == Category.ABOUT_US) {
	    		clientLogic.showWebPageInternal(getActivity().getString(R.string.about_us_url));
    		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.settings_page, null);
		this.accountList = ((ListView) rootView.findViewById(R.id.account_list) );
		
		// The spacers are added before setAdapter, which older platform versions require for
		// header and footer views.
		accountList.addFooterView(createSpacerView(55));
		accountList.addHeaderView(createSpacerView(5));
		
		adapter = new AccountAdapter();
		adapter.rebuildRows(ClientLogic.getClientState());
		this.accountList.setAdapter(adapter);
		
		updateVersionText();
		
		adapter.rebuildRows(ClientLogic.getClientState());
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	private class AccountAdapter extends BaseAdapter {
		private int accountRow = -1;
		private int historyRow = -1;
		private int supportRow = -1;
		private int loyaltyRow = -1;
		private int tutorialRow = -1;
		private int aboutRow = -1;
		private int rowCount = 0;
		
		/**
		 * Rows are numbered from 0 in the order assigned here: account 0, history 1, support 2,
		 * about 3; tutorial and loyalty keep -1, so they match no position.
		 */
		public void rebuildRows(ClientState state) {
			rowCount = 0;
			tutorialRow = -1;
			
			accountRow = rowCount++;
			historyRow = rowCount++;
			supportRow = rowCount++;
			aboutRow = rowCount++;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rowCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are created only when the list has none to reuse; a reused view keeps its tag,
			// which is then overwritten below.
			if (convertView == null) {
				convertView = createItemView();
			}
			ListItemTag tag = (ListItemTag)convertView.getTag();
			
			// The position is within the adapter only; ListView does not count its header here, so
			// 0 is always the account row.
			if (position == tutorialRow) {
				tag.label.setText("Tutorial");
				tag.icon.setImageResource(R.drawable.tutorial);
				tag.category = Category.TUTORIAL;
			} else if (position == accountRow) {
				tag.label.setText("My Account");
				tag.icon.setImageResource(R.drawable.settings_my_account);
				tag.category = Category.MY_ACCOUNT;
			} else if (position == historyRow) {
				tag.label.setText("My History");
				tag.icon.setImageResource(R.drawable.settings_my_history);
				tag.category = Category.MY_HISTORY;
			} else if (position == supportRow) {
				tag.label.setText("Support");
				tag.icon.setImageResource(R.drawable.settings_support);
				tag.category = Category.SUPPORT;
			} else if (position == loyaltyRow) {
				tag.label.setText("My Loyalty Programs");
				tag.icon.setImageResource(R.drawable.settings_loyalty_programs);
				tag.category = Category.LOYALTY;
		    		} else if (position == aboutRow) {
		    		tag.label.setText("About");
		    		tag.icon.setImageResource(R.drawable.settings_about);
		    		tag.category = Category.ABOUT_US;
		    		}
			return convertView;
		}
	}
}
