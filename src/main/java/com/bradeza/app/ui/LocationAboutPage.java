/*
 * Shows one location's details: a header with name, address, phone and icon, and an expandable
 * list of action rows such as check in, offers, call, maps, website, menu, reservations, the
 * owner's message and a deal. LocInfoExpandableListAdapter.rebuildRows gives each action present a
 * consecutive group index, and getGroupType and getGroupView map a position back to an action by
 * comparing it with those indexes. onCreateView seeds check-in state from the checkins
 * subscription and, for CITYSEARCH locations that are not SpotZot, starts a details fetch whose
 * listener stores the details, rebuilds the rows and rewrites the header. Call actions go through
 * requestPermissionThen, then dialPhone, which either dials at once or shows a Yes/No dialog
 * handled by PhoneCallConfirmListener.
 */
package com.bradeza.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.Permissions;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_Checkins;
import com.bradeza.app.data.CP_CitySearchLocation;
import com.bradeza.app.data.CP_CitySearchOffer;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_LocationTips;
import com.bradeza.app.data.CitySearchActionTarget;
import com.bradeza.app.data.PhoneNumber;
import com.bradeza.app.data.PhoneNumberFormatException;
import com.bradeza.app.network.GetCitySearchLocationDetailsNetTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.ui.webviewhelper.CheckPointsURI;
import com.bradeza.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class has constructors that take arguments, and the lint check against that is suppressed.
 * When the system recreates a fragment it uses the no-argument constructor, so location is null,
 * and onCreateView and onResume handle that by popping the page.
 */
@SuppressLint("ValidFragment")
public class LocationAboutPage extends CPFragment {

	/**
	 * Header views. onCreateView fills them from location, and cityDetailsListener may later
	 * replace the address and phone text.
	 */
	private ProgressBar progressBar;
	private TextView nameView;
	private ImageView iconView;
	private TextView addressView;

	private TextView phoneView;
	/**
	 * The list shows one group per action row; rows are placed by the adapter's index fields.
	 */
	private ExpandableListView listView;
	private LocInfoExpandableListAdapter adapter;
	
	/**
	 * Passed to the subscription and network listeners below, and used in PhoneCallConfirmListener
	 * to post the No-button runnable.
	 */
	private SafeHandler handler = new SafeHandler("ProductsListPage");

	/**
	 * Stays null until onCreateView inflates the layout. Several click listeners return early
	 * while it is null, and addAttribution looks up its container through it.
	 */
	private View rootView = null;

	/**
	 * Worked out in onCreateView and again on each checkins update; getGroupView reads it for the
	 * check-in row.
	 */
	private boolean checkedIn;
	/**
	 * Set by the constructors. When it is null, onCreateView pops the page and returns no view.
	 * cityDetailsListener replaces its citySearchLocation.
	 */
	private CP_Location location = null;
	/**
	 * While true, a non-checked-in YellowPages CITYSEARCH location shows a "More" row instead of
	 * "Check In". Tapping that row clears the flag, and onCreateView sets it back to true.
	 */
	private boolean showMore = true;
	/**
	 * The latest value from the checkins subscription. It may stay null when that subscription is
	 * missing.
	 */
	private CP_Checkins checkins = null;
	private Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	/**
	 * Passed on to the connection page that opens when the checked-in row is tapped.
	 */
	private CheckPointsURI.InvocationType invocationType = CheckPointsURI.InvocationType.DEFAULT;
	/**
	 * True from the start of a details fetch until either cityDetailsListener callback runs. While
	 * it is true, rebuildRows gives a CITYSEARCH location no rows at all.
	 */
	private boolean loadingDetails;

	private ClientLogic clientLogic = ClientLogic.getDefault();

	/**
	 * Returns false for every key, so no key event is consumed and each one passes on to default
	 * handling. onCreateView attaches it to the root view.
	 */
	protected View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};


	/**
	 * Leaves location null, which makes onCreateView pop the page.
	 */
	public LocationAboutPage() { }

	public LocationAboutPage(CP_Location location)
	{
		this.location = location;
	}

	/**
	 * invocationType is only read when the checked-in row opens the connection page.
	 */
	public LocationAboutPage(CP_Location location, CheckPointsURI.InvocationType invocationType)
	{
		this.location = location;
		this.invocationType = invocationType;
	}

	/**
	 * Matches exactly ten bare digits whose first and fourth digits are 2 to 9. Spaces, dashes, a
	 * leading 1 or a plus sign make the match fail.
	 */
	public static Pattern phonePattern = Pattern.compile("^([2-9]\\d\\d)([2-9]\\d\\d)(\\d\\d\\d\\d)$");
	/**
	 * Splits a ten-digit match into area code, exchange and line, so "2125551234" becomes "(212)
	 * 555-1234". Any other input is logged as a warning and returned unchanged. Both callers in
	 * this class pass only non-empty strings.
	 */
	public static String formatPhoneNumber(String number)
	{
		String formattedPhone = number;
		Matcher m = phonePattern.matcher(number);
		if (m.matches())
		{
			formattedPhone = "(" + m.group(1) + ") " + m.group(2) + "-" + m.group(3);
		}
		else
		{
			Logging.reportWarning("CP_Location.Field: Unrecognized phone format: \"%s\"", number);
		}
		return formattedPhone;
	}

	/**
	 * Subscription listener to receive changes to the checkins subscription.
	 */
	Subscription.Listener<CP_Checkins> checkinsListener = new Subscription.Listener<CP_Checkins>(handler) {
		@Override
		public void onUpdated(Subscription<CP_Checkins> subscription) {
			Logging.noOp();
			checkins = subscription.getValue();
			checkedIn = location != null
					&& checkins != null
					&& checkins.containsLocation(ClientLogic.getClientState(), location);
			LocationAboutPage.this.refreshAdapter();

		}
	};

	/**
	 * Clicks that arrive before the view is inflated are ignored. The Handler given to checkIn
	 * discards every message, so no reply is handled here; the row changes only when
	 * checkinsListener receives new checkins.
	 */
	private final View.OnClickListener checkInClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logging.logInfo("LocationDetailPage.checkin_onclick");
			if (rootView==null)
			{
				return;
			}
			Handler h = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
				}
			};
			clientLogic.checkIn(location, h);
		}
	};

	/**
	 * Opens the connection page for this location with no URL, carrying the invocationType given
	 * at construction.
	 */
	private final View.OnClickListener checkedInClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clientLogic.showConnectionPageWithParams(location, null, new ConnectionWebPage.Params(null,null, invocationType));
		}
	};

	/**
	 * Only acts once the view exists, details are loaded and a website URL is present. Because
	 * rootView is set only after onCreateView's null check on location, location is non-null
	 * whenever this passes the first test.
	 */
	private final View.OnClickListener websiteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (rootView==null || location.citySearchLocation == null || location.citySearchLocation.getWebsiteUrl() == null)
			{
				return;
			}
			openWebsite();
		}
	};

	/**
	 * Uses the same guards as the website listener, but keyed on the reservation URL. reserve()
	 * itself dials or opens the partner reservation page.
	 */
	private final View.OnClickListener reservationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (rootView==null || location.citySearchLocation == null || location.citySearchLocation.getReservationUrl() == null)
			{
				return;
			}
			reserve();
		}
	};

	/**
	 * Uses the same guards as the website listener, keyed on the menu URL.
	 */
	private final View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (rootView==null || location.citySearchLocation == null || location.citySearchLocation.getMenuUrl() == null)
			{
				return;
			}
			openMenu();
		}
	};

	/**
	 * Used by the maps row and by the address text in the header. For any provider other than
	 * "SZ", null included, it makes this the current location and, for CITYSEARCH, also reports a
	 * map impression. For provider "SZ" a click does nothing.
	 */
	private final View.OnClickListener mapsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (location.provider == null || !location.provider.equals("SZ"))
			{
				clientLogic.setCurrentLocation(location);
				if (location.type == CP_Location.Type.CITYSEARCH)
				{
					clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.LISTING_MAP);
				}
			}
		}
	};

	/**
	 * Builds a maps directions URL from the device's last known fix to this location's coordinates
	 * and opens it with ACTION_VIEW. Locale.US keeps the decimal separator a dot, so the URL stays
	 * parsable on every device locale. CITYSEARCH locations also report a directions impression
	 * first.
	 */
	private final View.OnClickListener directionsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (location.type == CP_Location.Type.CITYSEARCH)
			{
				ClientLogic.getDefault().sendCitySearchImpression(location, CitySearchActionTarget.LISTING_DRIVING_DIRECTION);
			}
			Location loc = ClientLogic.getClientState().getLastLocation();
			Uri uri = Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
					loc.getLatitude(),
					loc.getLongitude(),
					location.latitude,
					location.longitude));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	private final View.OnClickListener phoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getUrl prefers the details' display phone over location.phone when it is non-empty.
			String number = getUrl();
			// Dials only when there is a number and the device has telephony. Otherwise the
			// CitySearch profile page opens, when CitySearch details exist.
			if (!TextUtils.isEmpty(number) && clientLogic.hasTelephony())
			{
				// With a null onConfirm, dialPhone dials a CITYSEARCH location straight away and
				// asks for confirmation for every other type.
				requestPermissionThen(number, null);
			}
			else if (location.citySearchLocation != null)
			{
				openProfile();
			}
		}
	};

    /**
     * Opens the location's media URL after macro replacement in a ConnectionWebPage pushed onto
     * the host activity. closeButtonMode is a static flag set before the page is built. The cast
     * requires the host to be MainActivity.
     */
    private final View.OnClickListener dealClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            String url = location.urlMedia;
            url = StringUtil.replaceMacros(url);
            ConnectionWebPage.closeButtonMode = true;
            MainActivity mainActivity = (MainActivity)getActivity();
            mainActivity.addFragment(new ConnectionWebPage(new ConnectionWebPage.Params(url, null)));
        }
    };

	/**
	 * Turns the fragment's location into list groups. Each row index field holds the group
	 * position of one action, or -1 when that action is absent. Only the offer row and the tip row
	 * report children. All index fields are written by rebuildRows, and every other method only
	 * reads them.
	 */
	class LocInfoExpandableListAdapter extends BaseExpandableListAdapter
    {
		private Context context;
		private int groupCount = 0;
		private int phoneRow;
		private int offerRow;
		private int tipRow;
		private int addTipRow;
		private int tipRangeStart;
		private int tipRangeEnd;
		private int checkinRow;
		private int mapsRow;
		private int ownerRow;
		private int selectedGroup;
		private int websiteRow;
		private int reservationsRow;
		private int menuRow;
		private int dealRow;

		/**
		 * Reset by rebuildRows and not read anywhere in the adapter.
		 */
		private int offerCount = 0;

		/**
		 * A view holder kept as each row view's tag. Every create method fills the slots its
		 * layout lacks with detached placeholder views, so getGroupView can set text or visibility
		 * on any slot without checking for null.
		 */
		private class ListItemTag
        {
			TextView titleView;
			TextView subtitleView;
			View dividerView;
			ImageView checkMarkView;
			ImageView iconView;
			boolean expanded;
		}

		public LocInfoExpandableListAdapter(Context context)
        {
			super();
			this.context = context;
		}

		/**
		 * Used for the maps, website, reservations, menu and deal rows and for unmatched
		 * positions. Only the title and icon come from the layout.
		 */
		public View createSettingsItemView()
        {
			LayoutInflater inflater = LayoutInflater.from(context);
			View resultView = inflater.inflate(R.layout.settings_item, null, false);
			ListItemTag tag = new ListItemTag();
			tag.titleView = (TextView)resultView.findViewById(R.id.settings_item_name);
			tag.subtitleView = new TextView(context);
			tag.dividerView = new View(context);
			tag.checkMarkView = new ImageView(context);
			tag.iconView = (ImageView)resultView.findViewById(R.id.settings_item_icon);
			resultView.setTag(tag);
			return resultView;
		}

		/**
		 * Only the title comes from the layout; the phone row sets its icon on a detached
		 * placeholder.
		 */
		public View createCallItemView()
        {
			LayoutInflater inflater = LayoutInflater.from(context);
			View resultView = inflater.inflate(R.layout.call_item, null, false);
			ListItemTag tag = new ListItemTag();
			tag.titleView = (TextView)resultView.findViewById(R.id.call_item_name);
			tag.subtitleView = new TextView(context);
			tag.dividerView = new View(context);
			tag.checkMarkView = new ImageView(context);
			tag.iconView = new ImageView(context);
			resultView.setTag(tag);
			return resultView;
		}

		/**
		 * All five slots come from the layout. This view serves both the check-in row and the
		 * offer row, which is why getGroupType gives both the same type.
		 */
		public View createCheckinItemView()
        {
			LayoutInflater inflater = LayoutInflater.from(context);
			View resultView = inflater.inflate(R.layout.checkin_item, null, false);
			ListItemTag tag = new ListItemTag();
			tag.titleView = (TextView)resultView.findViewById(R.id.check_in_item_name);
			tag.subtitleView = (TextView)resultView.findViewById(R.id.checkin_item_points);
			tag.dividerView = resultView.findViewById(R.id.check_in_checked_in);
			tag.checkMarkView = (ImageView)resultView.findViewById(R.id.checkin_item_check_mark);
			tag.iconView = (ImageView)resultView.findViewById(R.id.check_in_item_icon);
			resultView.setTag(tag);
			return resultView;
		}

		/**
		 * Used for offer children: title and icon come from the layout.
		 */
		public View createOffersItemView()
        {
			LayoutInflater inflater = LayoutInflater.from(context);
			View resultView = inflater.inflate(R.layout.offers_item, null, false);
			ListItemTag tag = new ListItemTag();
			tag.titleView = (TextView)resultView.findViewById(R.id.offers_item_name);
			tag.subtitleView = new TextView(context);
			tag.dividerView = new View(context);
			tag.checkMarkView = new ImageView(context);
			tag.iconView = (ImageView)resultView.findViewById(R.id.offers_item_icon);
			resultView.setTag(tag);
			return resultView;
		}

		/**
		 * Title holds the owner's message and subtitle holds the attribution line.
		 */
		public View createOwnerItemView()
        {
			LayoutInflater inflater = LayoutInflater.from(context);
			View resultView = inflater.inflate(R.layout.locinfo_cs_owner, null, false);
			ListItemTag tag = new ListItemTag();
			tag.titleView = (TextView)resultView.findViewById(R.id.owner_text);
			tag.subtitleView = (TextView)resultView.findViewById(R.id.from_owner_text);
			tag.dividerView = new View(context);
			tag.checkMarkView = new ImageView(context);
			tag.iconView = new ImageView(context);
			resultView.setTag(tag);
			return resultView;
		}

		protected Subscription<CP_LocationTips> tipsSubscription;
		/**
		 * Acts only while no tips subscription is held: it subscribes through getTips and rebuilds
		 * the rows. Once a subscription exists, later calls do nothing. If getTips returns null,
		 * the next call tries again.
		 */
		public void refreshTips()
        {
			if (tipsSubscription == null)
            {
				if (location != null)
                {
					setTipsSubscription(clientLogic.getTips(location, false));
				}
				rebuildRows();
			}
		}

		Subscription.Listener<CP_LocationTips> tipsListener = new Subscription.Listener<CP_LocationTips>(handler)
        {
			@Override
			public void onUpdated(Subscription<CP_LocationTips> subscription)
            {
				Logging.noOp();
				setTipsSubscription(subscription);
				rebuildRows();
			}
		};

		/**
		 * Resets every index to -1, which never equals a real position from 0 to groupCount - 1.
		 * With tipRangeStart and tipRangeEnd both -1, the tip range test in getGroupType fails for
		 * every real position. The method then hands out consecutive indexes in display order and
		 * redraws.
		 */
		public void rebuildRows()
        {
			groupCount = 0;
			offerCount = 0;
			checkinRow = -1;
			addTipRow = -1;
			tipRow = -1;
			mapsRow = -1;
			offerRow = -1;
			ownerRow = -1;
			phoneRow = -1;
			websiteRow = -1;
			menuRow = -1;
			reservationsRow = -1;
			tipRangeStart = -1;
			tipRangeEnd = -1;
			dealRow = -1;
			// Clears any selection, because the old index may now name a different row.
			setSelectedGroup(-1);

            // Reads location without a null check, so rows can only be rebuilt while a location is
            // set.
            boolean isSpotzot = CP_Location.Provider.SpotZot.matchesCode(location.provider);
			if (isSpotzot)
			{
				// SpotZot locations get a fixed layout: check-in at 0 and deal at 1, so groupCount
				// is 2.
				String [] groupOrder = new String [] { "CHECKIN", "VIEW_DEAL" };
				for (String group : Arrays.asList(groupOrder))
				{
					if (group.equalsIgnoreCase("CHECKIN"))
					{
						checkinRow = groupCount++;
					}
					else if (group.equalsIgnoreCase("VIEW_DEAL"))
					{
						dealRow = groupCount++;
					}
				}
			}
			else if (location.type == CP_Location.Type.CITYSEARCH)
            {
				// Until details arrive, or while a fetch is in flight, a CITYSEARCH location gets
				// no rows, and the list stays empty until cityDetailsListener rebuilds it.
				if (location.citySearchLocation != null && !loadingDetails)
                {
					CP_CitySearchLocation csl = location.citySearchLocation;
					// The details' own order decides row order, and names that match no branch are
					// skipped. Example: order PHONE, CHECKIN, MAPS with a display phone and no
					// offers gives phoneRow 0, checkinRow 1, mapsRow 2 and groupCount 3. A name
					// repeated in the order takes a new index each time and only the last one is
					// kept, so the earlier position falls through to the blank default row.
					for (String group : csl.getOrder())
					{
						if (group.equalsIgnoreCase("MESSAGE"))
						{
							if (csl.getCustomerMessage() != null)
							{
								ownerRow = groupCount++;
							}
						}
						else if (group.equalsIgnoreCase("PHONE"))
						{
							if (csl.getDisplayPhoneNumber() != null)
							{
								phoneRow = groupCount++;
							}
						}
						else if (group.equalsIgnoreCase("CHECKIN"))
						{
							// One CHECKIN slot becomes the expandable offer row when there is at
							// least one offer, and the plain check-in row otherwise.
							if (csl.getOffers() != null && !csl.getOffers().isEmpty())
							{
								offerRow = groupCount++;
							}
							else
							{
								checkinRow = groupCount++;
							}
						}
						else if (group.equalsIgnoreCase("MAPS"))
						{
							mapsRow = groupCount++;
						}
						else if (group.equalsIgnoreCase("WEBSITE"))
						{
							if (csl.getWebsiteUrl() != null)
							{
								websiteRow = groupCount++;
							}
						}
						else if (group.equalsIgnoreCase("MENU"))
						{
							if (csl.getMenuUrl() != null)
							{
								menuRow = groupCount++;
							}
						}
						else if (group.equalsIgnoreCase("RESERVATIONS"))
						{
							if (csl.getReservationUrl() != null)
							{
								reservationsRow = groupCount++;
							}
						}
					}
				}
			}
			else
            {
				// Every other location type gets a single check-in row at position 0.
				checkinRow = groupCount++;
			}

			notifyDataSetChanged();
		}

        public void setSelectedGroup(int selectedGroup)
        {
            this.selectedGroup = selectedGroup;
        }

        @Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Children exist only under the tip row, which holds reviews, and the offer row, which
			// holds offers. Every other group returns null.
			Object result = null;
			if (groupPosition == tipRow)
			{
				result = location.citySearchLocation.getReviews().get(childPosition);
			}
			else if (groupPosition == offerRow)
			{
				result = location.citySearchLocation.getOffers().get(childPosition);
			}
			return result;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Children are identified by position only; hasStableIds is false.
			return childPosition;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition)
        {
			// Under the offer row, offers are type 2 and the extra last child, whose position
			// equals the offer count, is type 1. Tip children are type 2 and every other group's
			// children are type 0. Every value stays below getChildTypeCount's 3.
			if (groupPosition == tipRow)
			{
				return 2;
			}
			else if (groupPosition == offerRow)
            {
				if (childPosition == location.citySearchLocation.getOffers().size())
				{
					return 1;
				}
				else
				{
					return 2;
				}
			}
			return 0;
		}

		@Override
		public int getChildTypeCount()
        {
			return 3;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			// Only children of the offer row are filled in. Any Throwable while binding is logged
			// and an empty View is returned, so one bad row does not break the whole list.
			try
			{
				if (groupPosition == offerRow)
				{
					location.citySearchLocation.getOffers().size();
					if (convertView == null)
					{
						convertView = createOffersItemView();
					}
					CP_CitySearchOffer offer = (CP_CitySearchOffer)getChild(groupPosition, childPosition);
					ListItemTag tag = (ListItemTag)convertView.getTag();
					if (offer != null)
					{
						// A null offer title is shown as an empty string instead of being passed
						// to setText.
						tag.titleView.setText(offer.getText() != null?offer.getText():"");
						tag.iconView.setImageDrawable(clientLogic.getLocationDrawable(location));
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Without an offer URL the popup shows the plain description. With
								// a URL the description is wrapped in an anchor, for example URL u
								// and description d give <a href="u">d</a>, which Html.fromHtml
								// turns into a link.
								String textBody = TextUtils.isEmpty(offer.getUrl())?offer.getDescription():"<a href=\"" + offer.getUrl() + "\">" + offer.getDescription() + "</a>";
								clientLogic.showPopupWithButton(offer.getText(), Html.fromHtml(textBody), "OK",
										PopupDialogueInfo.Type.INFO, null);
							}
						});
					}
				}
				return convertView;
			}
			catch (Throwable ex)
			{
				Logging.reportThrowable(ex);
			}
			return new View(context);
		}

		@Override
		public int getChildrenCount(int groupPosition)
        {
			// The tip row counts all reviews the details report. The offer row counts one child
			// per offer plus the extra child that getChildType marks as type 1. Both return 0
			// while details are absent.
			if (groupPosition == tipRow && location.citySearchLocation != null)
			{
				return location.citySearchLocation.getTotalReviews();
			}
			else if (groupPosition == offerRow && location.citySearchLocation != null)
			{
				return location.citySearchLocation.getOffers().size() + 1;
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Groups carry no data objects; all row data is read from location through the index
			// fields.
			return null;
		}

		@Override
		public int getGroupCount()
        {
			return groupCount;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupType(int groupPosition)
        {
			// Rows that share a type share a layout, so a recycled convertView always has the
			// ListItemTag that its branch in getGroupView expects. Check-in and offer rows are
			// both type 1 because both use the check-in layout. Maps, website, reservations, menu,
			// deal and unmatched rows all fall to type 0, the settings layout. The add-tip test
			// comes first, before the tip range.
			if (groupPosition == addTipRow)
			{
				return 3;
			}
			else if (groupPosition >= tipRangeStart && groupPosition <= tipRangeEnd)
			{
				return 2;
			}
			else if (groupPosition == checkinRow || groupPosition == offerRow)
            {
				return 1;
			}
            else if (groupPosition == ownerRow)
            {
                return 4;
            }
            else if (groupPosition == phoneRow)
            {
                return 5;
            }
			return 0;
		}

		@Override
		public int getGroupTypeCount()
        {
			// getGroupType returns 0 to 5, and each value must stay below this count for group
			// views to be recycled by type.
			return 6;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
			try
			{
				if (groupPosition == checkinRow)
                {
					if (convertView == null)
                    {
						convertView = createCheckinItemView();
					}
					ListItemTag tag = (ListItemTag)convertView.getTag();
					// A recycled view keeps the state from its last bind, so the divider and the
					// expanded flag are reset before each branch sets its own.
					tag.dividerView.setVisibility(View.GONE);
					tag.expanded = false;
					// For CITYSEARCH the subtitle is hidden by default and shown only in the
					// non-YellowPages "Check In" case.
					if (location.type == CP_Location.Type.CITYSEARCH)
					{
						tag.subtitleView.setVisibility(View.GONE);
						tag.titleView.setVisibility(View.VISIBLE);
						tag.dividerView.setVisibility(View.GONE);
						if (checkedIn)
						{
							tag.titleView.setTextColor(getActivity().getResources().getColor(R.color.white));
							tag.titleView.setText("You're Checked In");
							tag.dividerView.setVisibility(View.VISIBLE);
							tag.checkMarkView.setVisibility(View.VISIBLE);
							tag.iconView.setImageResource(R.drawable.checked_icon);
						}
						else
						{
							tag.titleView.setTextColor(getActivity().getResources().getColor(R.color.checkpoints_dark_gray));
							boolean isYellowPages = CP_Location.Provider.YellowPages.matchesCode(location.provider);
							// A YellowPages location first shows "More". Tapping it clears
							// showMore and redraws, and the row then shows "Check In" with its
							// subtitle hidden.
							if (isYellowPages && showMore)
							{
								tag.titleView.setText("More");
								tag.subtitleView.setVisibility(View.INVISIBLE);
								tag.iconView.setImageResource(R.drawable.gold_star_icon_yp);
								tag.expanded = true;
								convertView.setOnClickListener(new View.OnClickListener()
                                {
									@Override
									public void onClick(View v)
									{
										showMore = false;
										notifyDataSetChanged();
									}
								});
							}
							else
							{
								tag.titleView.setText("Check In");
								if (isYellowPages)
								{
									tag.subtitleView.setVisibility(View.INVISIBLE);
								}
								else
								{
									tag.subtitleView.setVisibility(View.VISIBLE);
									// Shows the location's points, for example 25 as "25 pts".
									tag.subtitleView.setText(location.points + " pts");
								}
								tag.iconView.setImageResource(R.drawable.check_in_icon);
								convertView.setOnClickListener(checkInClickListener);
							}
						}
					}
					else
					{
						// For other types, a checked-in row opens the connection page, while a
						// not-checked-in row checks in and shows the points.
						if (checkedIn)
						{
							tag.titleView.setTextColor(getActivity().getResources().getColor(R.color.white));
							tag.titleView.setText("You're Checked In");
							tag.subtitleView.setVisibility(View.GONE);
							tag.dividerView.setVisibility(View.VISIBLE);
							tag.checkMarkView.setVisibility(View.VISIBLE);
							tag.iconView.setImageResource(R.drawable.checked_icon);
							convertView.setOnClickListener(checkedInClickListener);
						}
						else
						{
							tag.titleView.setTextColor(getActivity().getResources().getColor(R.color.checkpoints_dark_gray));
							tag.titleView.setText("Check In");
							tag.subtitleView.setText(location.points + " pts");
							tag.iconView.setImageResource(R.drawable.check_in_icon);
							convertView.setOnClickListener(checkInClickListener);
						}
					}

				}
				else if (groupPosition == offerRow)
				{
					if (convertView == null)
                    {
						convertView = createCheckinItemView();
					}
					ListItemTag tag = (ListItemTag)convertView.getTag();
					// The group's expanded state decides the text. Expanded, it shows check-in
					// state worked out fresh from checkins rather than from the checkedIn field.
					// Collapsed, it invites the user to view offers.
					if (isExpanded)
					{
						boolean isCheckin = location != null && checkins != null && checkins.containsLocation(ClientLogic.getClientState(), location);
						tag.subtitleView.setVisibility(View.GONE);
						tag.checkMarkView.setVisibility(View.GONE);
						if (isCheckin)
						{
							tag.titleView.setText("You're Checked In");
							tag.dividerView.setVisibility(View.VISIBLE);
							tag.checkMarkView.setVisibility(View.VISIBLE);
							tag.iconView.setImageResource(R.drawable.checked_icon);
							convertView.setOnClickListener(checkedInClickListener);
						}
						else
                        {
							tag.titleView.setText("Check In Now!");
							tag.subtitleView.setVisibility(View.VISIBLE);
							tag.subtitleView.setText(location.points + " pts");
							tag.dividerView.setVisibility(View.GONE);
							tag.iconView.setImageResource(R.drawable.check_in_icon);
							convertView.setOnClickListener(checkInClickListener);
						}
					}
					else
					{
						tag.titleView.setText("View Offers and Check In");
						tag.dividerView.setVisibility(View.GONE);
						tag.subtitleView.setText(location.points + " pts");
						// Tapping the collapsed row expands this group, and the next bind then
						// takes the expanded branch.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								listView.expandGroup(groupPosition);
								notifyDataSetChanged();
							}
						});
					}

					// Both offer-row states end with the check-in icon, overriding the checked
					// icon set in the checked-in case.
					tag.iconView.setImageResource(R.drawable.check_in_icon);
				}
                else if (groupPosition == addTipRow)
                {
					// The add-tip row is a plain ImageView built in code, given list layout params
					// so it fills the row width.
					if (convertView == null)
                    {
						ImageView imageView = new ImageView(getActivity());
						imageView.setImageResource(R.drawable.btn_tips_add);
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						convertView = imageView;
						convertView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT
						));
					}
				}
                else if (groupPosition == ownerRow)
                {
                    if (convertView == null)
                    {
                        convertView = createOwnerItemView();
                    }
                    ListItemTag tag = (ListItemTag)convertView.getTag();
                    // ownerRow is only assigned while citySearchLocation is set, because
                    // rebuildRows places it only inside the details branch.
                    if (location.citySearchLocation != null)
                    {
                        tag.titleView.setText(location.citySearchLocation.getCustomerMessage());
                    }
                    tag.subtitleView.setText("\n\n Business info via " + location.citySearchLocation.getAttributionText());
                    convertView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The popup body is the owner's message plus the attribution line when
                            // attribution text exists, shown as a long info popup.
                            StringBuilder textBodyBuilder = new StringBuilder(location.citySearchLocation.getCustomerMessage());
                            if (location.citySearchLocation != null && location.citySearchLocation.getAttributionText() != null)
                            {
                                textBodyBuilder.append("\n\n Business info via ");
                                textBodyBuilder.append(location.citySearchLocation.getAttributionText());
                            }
                            clientLogic.showPopupWithButton("From the Owner", textBodyBuilder.toString(), "OK",
                                PopupDialogueInfo.Type.INFO_LONG, null);
                        }
                    });
                }
                else if (groupPosition == phoneRow)
                {
                    // Tapping this row runs the same call flow as the phone number in the header.
                    if (convertView == null)
                    {
                        convertView = createCallItemView();
                    }
                    ListItemTag tag = (ListItemTag)convertView.getTag();
                    tag.titleView.setText("Call Now!");
                    tag.iconView.setImageResource(R.drawable.call_icon);
                    convertView.setOnClickListener(phoneClickListener);
                }
                else if (groupPosition == mapsRow)
                {
                    // The maps row shares the header address's listener.
                    if (convertView == null)
                    {
                        convertView = createSettingsItemView();
                    }
                    ListItemTag tag = (ListItemTag)convertView.getTag();
                    tag.titleView.setText("View Maps");
                    tag.iconView.setImageResource(R.drawable.map_icon);
                    convertView.setOnClickListener(mapsClickListener);
                }
                else if (groupPosition == websiteRow)
                {
                    // Website, reservations and menu rows exist only when their URL was present at
                    // rebuild time, and their listeners check the URL again.
                    if (convertView == null)
                    {
                        convertView = createSettingsItemView();
                    }
                    ListItemTag tag = (ListItemTag)convertView.getTag();
                    tag.titleView.setText("Website");
                    tag.iconView.setImageResource(R.drawable.website_icon);
                    convertView.setOnClickListener(websiteClickListener);
                }
                else if (groupPosition == reservationsRow)
                {
                    if (convertView == null)
                    {
                        convertView = createSettingsItemView();
                    }
                    ListItemTag tag = (ListItemTag)convertView.getTag();
                    tag.titleView.setText("Make Reservation");
                    tag.iconView.setImageResource(R.drawable.reservations_icon);
                    convertView.setOnClickListener(reservationClickListener);
                }
                else if (groupPosition == menuRow)
                {
                    if (convertView == null)
                    {
                        convertView = createSettingsItemView();
                    }
                    ListItemTag tag = (ListItemTag)convertView.getTag();
                    tag.titleView.setText("Menu");
                    tag.iconView.setImageResource(R.drawable.menu_icon);
                    convertView.setOnClickListener(menuClickListener);
                }
				else if (groupPosition == dealRow)
				{
					// The deal row is placed only for SpotZot locations.
					if (convertView == null)
					{
						convertView = createSettingsItemView();
					}
					ListItemTag tag = (ListItemTag)convertView.getTag();
					tag.titleView.setText("View Deal");
					tag.iconView.setImageResource(R.drawable.view_deal_icon);
					convertView.setOnClickListener(dealClickListener);
				}
                else
                {
                    // A position that matches no index, such as one left behind by a repeated
                    // order name, gets a blank settings item.
                    if (convertView == null)
                    {
                        convertView = createSettingsItemView();
                    }
                }
				return convertView;
			}
			catch (Throwable ex)
			{
				Logging.reportThrowable(ex);
			}
			return new View(context);
		}

		@Override
		public boolean hasStableIds()
        {
			// Ids are plain positions, and each rebuild can move an action to a new position.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
        {
			return true;
		}

		protected void setTipsSubscription(Subscription<CP_LocationTips> tipsSubscription)
        {
			// Compares by identity, so passing the subscription already held adds no second
			// listener. The listener is always moved from the old subscription to the new one.
			if (tipsSubscription != this.tipsSubscription)
			{
				if (this.tipsSubscription != null)
				{
					this.tipsSubscription.removeListener(tipsListener);
				}
				this.tipsSubscription = tipsSubscription;
				if (this.tipsSubscription != null)
				{
					tipsSubscription.addListener(tipsListener);
				}
			}
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		ClientState state = ClientLogic.getClientState();

		if (location == null)
		{
			popFragment();
			return null;
		}
		rootView = inflater.inflate(R.layout.location_about_page, null);
		listView = (ExpandableListView)rootView.findViewById(R.id.location_about_list);
		listView.setGroupIndicator(null);
		// A transparent child divider hides the lines between offer children.
		listView.setChildDivider(activity.getResources().getDrawable(android.R.color.transparent));
		adapter = new LocInfoExpandableListAdapter(activity);
		listView.setAdapter(adapter);
		nameView = (TextView) rootView.findViewById(R.id.location_detail_name);
		addressView = (TextView) rootView.findViewById(R.id.location_detail_address);
		addressView.setOnClickListener(mapsClickListener);
		phoneView = (TextView) rootView.findViewById(R.id.location_detail_phone);
		phoneView.setOnClickListener(phoneClickListener);
		iconView = (ImageView) rootView.findViewById(R.id.location_detail_icon);

		Subscription<CP_Checkins> checkinsSubscription = clientLogic.getCheckinsSubscription();
		// Seeds checkins with the current value before listening, so the first render already
		// knows the check-in state. A missing subscription is logged as a warning and leaves
		// checkedIn false.
		if (checkinsSubscription != null)
		{
			checkins = checkinsSubscription.getValue();
			checkinsSubscription.addListener(checkinsListener);
		}
		else
		{
			Logging.reportWarningThrowable(new IllegalStateException(), "Subscription<CP_Checkins> is null!");
		}
		progressBar = (ProgressBar) rootView.findViewById(R.id.location_progresss_bar);
		progressBar.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		nameView.setText(location.name);
		// Missing phone or address text shows as empty; present values are underlined to mark them
		// as tappable.
		phoneView.setText(location.phone != null?StringUtil.underline(location.phone):"");
		addressView.setText(location.address != null?StringUtil.underline(location.address):"");
		iconView.setImageDrawable(clientLogic.getLocationDrawable(location));

		boolean isSpotzot = CP_Location.Provider.SpotZot.matchesCode(location.provider);
		// CITYSEARCH that is not SpotZot fetches details. NORMAL loads tips for any provider. Any
		// other type loads tips unless it is SpotZot. A SpotZot CITYSEARCH location does neither.
		if (location.type == CP_Location.Type.CITYSEARCH && !isSpotzot)
		{
			loadingDetails = true;
			progressBar.setVisibility(View.VISIBLE);
			clientLogic.getCitySearchDetails(location, cityDetailsListener);
		}
		else if (location.type == CP_Location.Type.NORMAL)
		{
			adapter.refreshTips();
		}
		else if (!isSpotzot)
		{
			adapter.refreshTips();
		}
		// Rebuilt after the branch above, so the row layout reflects loadingDetails and any tips
		// subscription just made.
		adapter.rebuildRows();

		checkedIn = location != null && checkins != null && checkins.containsLocation(state, location);
		// Resetting here makes a YellowPages page show "More" again each time its view is created.
		showMore = true;
		refreshAdapter();
		// The root view must be focusable in touch mode and hold focus for keyListener to receive
		// key events.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(keyListener);
		// SpotZot locations get an attribution image and YellowPages locations get attribution
		// text; addAttribution pins either one to the bottom-right corner.
		if (CP_Location.Provider.SpotZot.matchesCode(location.provider))
		{
			ImageView imageView = new ImageView(this.getActivity());
			imageView.setImageResource(R.drawable.attribution_spotzot);
			addAttribution(imageView);
		}
		else if (CP_Location.Provider.YellowPages.matchesCode(location.provider))
		{
			TextView textView = new TextView(this.getActivity());
			textView.setText(R.string.attribution_yellowpages);
			addAttribution(textView);
		}
		return rootView;
	}

    @Override
    public void onPause()
    {
        super.onPause();
        drawableCache.clear();
        LocalBroadcastManager.getInstance(getActivity());
		((MainActivity)getActivity()).showMopubBanner();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity());
        if (location == null)
        {
            popFragment();
        }
    }

    /**
	 * Network listener receiving the CitySearch details of the location.
	 */
	NetworkTask.Listener<GetCitySearchLocationDetailsNetTask.Result> cityDetailsListener =
			new NetworkTask.Listener<GetCitySearchLocationDetailsNetTask.Result>(handler)
            {
                @Override
                public void onSuccess(GetCitySearchLocationDetailsNetTask.Result result)
                {
                    loadingDetails = false;
                    location.citySearchLocation = result.getCitySearchLocation();
                    clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.LISTING_PROFILE);
                    adapter.rebuildRows();
                    progressBar.setVisibility(View.GONE);
                    Logging.logInfo("Location [%s] is %s", location.citySearchType, location.citySearchLocation);

                    if (location.citySearchLocation != null)
                    {
                        if (!TextUtils.isEmpty(location.citySearchLocation.getStreet()))
                        {
                            String address = location.citySearchLocation.getStreet();
                            if (!TextUtils.isEmpty(location.citySearchLocation.getCity()))
                            {
                                address += ", " + location.citySearchLocation.getCity();
                            }
                            addressView.setText(StringUtil.underline(address));
                        }
                        if (!TextUtils.isEmpty(location.citySearchLocation.getDisplayPhoneNumber()))
                        {
                            String phone = formatPhoneNumber(location.citySearchLocation.getDisplayPhoneNumber());
                            phoneView.setText(StringUtil.underline(phone));
                        }
                    }
                }

                @Override
                public void onResult(NetworkTask.Result result)
                {
                    loadingDetails = false;
                    adapter.rebuildRows();
                    progressBar.setVisibility(View.GONE);
                }
            };

	/**
	 * Returns the number to dial: the details' display phone when it is non-empty, otherwise
	 * location.phone, and null when there is no location.
	 */
	private String getUrl()
    {
		String number = null;
		if (location != null)
		{
			number = location.phone;
			if (location.citySearchLocation != null)
			{
				if (!TextUtils.isEmpty(location.citySearchLocation.getDisplayPhoneNumber()))
				{
					number = location.citySearchLocation.getDisplayPhoneNumber();
				}
			}
		}
		return number;
	}

	/**
	 * With a number and telephony, it dials. When a partner reservation page exists, that page
	 * becomes onConfirm, which runs only if the user answers No in the confirmation; passing it
	 * also forces the confirmation for CITYSEARCH. Without a number or telephony, the partner page
	 * opens directly if it exists, and otherwise nothing happens.
	 */
	private void reserve()
    {
		final String number = getUrl();
		if (!TextUtils.isEmpty(number) && clientLogic.hasTelephony())
		{
			Runnable onConfirm= null;
			if (!TextUtils.isEmpty(location.citySearchLocation.getPartnerReservation()))
			{
				onConfirm = new Runnable()
                {
					@Override
					public void run()
                    {
						clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.PARTNER_RESERVATION);
						clientLogic.showWebPageInternal(location.citySearchLocation.getPartnerReservation());
					}
				};
			}
			requestPermissionThen(number, onConfirm);
		}
		else if (!TextUtils.isEmpty(location.citySearchLocation.getPartnerReservation()))
		{
			clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.PARTNER_RESERVATION);
			clientLogic.showWebPageInternal(location.citySearchLocation.getPartnerReservation());
		}
	}

	/**
	 * Each of these three helpers reports its impression first and then opens the matching details
	 * URL inside the app; all need citySearchLocation to be set.
	 */
	private void openMenu()
    {
		clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.PARTNER_MENU);
		clientLogic.showWebPageInternal(location.citySearchLocation.getMenuUrl());
	}

	private void openProfile()
    {
		clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.LISTING_PROFILE);
		clientLogic.showWebPageInternal(location.citySearchLocation.fetchProfile());
	}

	private void openWebsite()
    {
		clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.LISTING_WEBSITE);
		clientLogic.showWebPageInternal(location.citySearchLocation.getWebsiteUrl());
	}

	private void showPermissionDialog()
    {
		ClientLogic.getDefault().showInfoPopupWithButtons("Need Permission", "CheckPoints needs access to your phone to call this location . In settings, go to Apps->CheckPoints->Permissions grant phone permissions to make a call from inside CheckPoints",
			"Go to Settings", new PopupDialogueInfo.Callback() {

				@Override
				public void onClosed(PopupDialogueInfo.HowClosed howClosed)
				{
					Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivityForResult(settingsIntent, 0);

				}
			});
	}

	private void refreshAdapter()
    {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Dials at once when call permission is held. Otherwise it asks for permission, dials when it
	 * is granted, and shows the settings dialog only when the user chose not to be asked again; a
	 * plain denial does nothing.
	 */
	private void requestPermissionThen(final String number, final Runnable onConfirm)
    {
		if (!Permissions.hasCallPermission())
		{
			Permissions.requestCallPermission(new Permissions.Listener()
            {
				@Override
				public void onResult(boolean granted, boolean userSaysDoNotAsk)
				{
					if (granted)
					{
						dialPhone(number, onConfirm);
					}
					else if (userSaysDoNotAsk)
					{
						showPermissionDialog();
					}
				}
			});
		}
		else
		{
			dialPhone(number, onConfirm);
		}
	}

	/**
	 * Pins the view to the bottom-right of the page container. The left and top margins are 10 raw
	 * pixels, while the right and bottom margins are 6dp converted to pixels.
	 */
	private void addAttribution(View view)
    {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(10, 10, StringUtil.dpToPixels(6), StringUtil.dpToPixels(6));
		view.setLayoutParams(params);
		RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.location_about_page_container);
		layout.addView(view);
	}

	private void dialPhone(String number, final Runnable postDial)
    {
		// Empty numbers are ignored. A number that PhoneNumber cannot parse is logged as a
		// warning, and nothing is dialled.
		if (!TextUtils.isEmpty(number))
		{
			try
			{
				PhoneNumber phoneNumber = PhoneNumber.parse(number);
				// CITYSEARCH locations are dialled without a confirmation dialog unless a postDial
				// is given, which only the confirmation's No can run.
				if (location.type == CP_Location.Type.CITYSEARCH && postDial == null)
				{
					clientLogic.saveAndDial(location, phoneNumber);
					/* Report the click-to-call to CitySearch: */
					clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.CLICK_TO_CALL);
				}
				else
				{
					// The dialog shows the pattern-formatted number when the number is ten bare
					// digits, and the raw string otherwise.
					String displayPhone = LocationAboutPage.formatPhoneNumber(number);
					Logging.logDebugEvent("CONFIRM: Call %s?  Display format: %s", number, displayPhone);
					PhoneCallConfirmListener confirmListener = new PhoneCallConfirmListener(phoneNumber, location.citySearchLocation, postDial);
					new AlertDialog.Builder(getActivity())
						.setTitle(String.format("Call %s?", location.name))
						.setMessage(String.format("Do you want to call %s", displayPhone))
						.setPositiveButton("Yes", confirmListener)
						.setNegativeButton("No", confirmListener)
						.show();
				}
			}
			catch (PhoneNumberFormatException e)
			{
				Logging.reportWarningThrowable(e, "INVALID PHONE: %s", number);
			}
		}
	}

	/**
	 * Handles the Yes and No buttons of the call confirmation. It keeps the parsed number, the
	 * details at the time of asking, and the runnable for No.
	 */
	private class PhoneCallConfirmListener implements DialogInterface.OnClickListener
	{
		final PhoneNumber phoneNumber;
		final CP_CitySearchLocation citySearchLocation;
		final Runnable onConfirm;
		PhoneCallConfirmListener(PhoneNumber phoneNumber, CP_CitySearchLocation citySearchLocation, Runnable onConfirm)
		{
			this.phoneNumber = phoneNumber;
			this.citySearchLocation = citySearchLocation;
			this.onConfirm = onConfirm;
		}
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// On Yes it reports a click-to-call impression when details exist, then checks call
			// permission again and dials, requesting the permission first if needed. On No it
			// cancels the dialog and queues onConfirm on the fragment's handler when one was
			// given.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				if (citySearchLocation != null)
				{
					clientLogic.sendCitySearchImpression(location, CitySearchActionTarget.CLICK_TO_CALL);
				}
				if (!Permissions.hasCallPermission())
				{
					Permissions.requestCallPermission(new Permissions.Listener()
                    {
						@Override
						public void onResult(boolean granted, boolean userSaysDoNotAsk)
						{
							if (granted)
							{
								clientLogic.saveAndDial(location, phoneNumber);
							}
							else if (userSaysDoNotAsk)
							{
								showPermissionDialog();
							}
						}
					});
				}
				else
				{
					clientLogic.saveAndDial(location, phoneNumber);
				}
			}
			else
			{
				dialog.cancel();
				if (onConfirm != null)
				{
					handler.postRunnable(onConfirm);
				}
			}
		}
	}
}
