/*
 * Shows the screen that follows a prize redemption, in one of two modes chosen by showingReferral.
 * In referral mode it hides the prize panel and fills the refer-a-friend panel: a share video
 * played in a VideoView or a WebView, the player's referral count and points, the player's email
 * as a tap-to-copy code, and a templated invitation with a clickable details link. In prize mode
 * onResume fills the header from the prize given to setPrize. Both setters must be called before
 * the view is created and resumed, because populateReferral runs from onCreateView and the prize
 * is read in onResume. A contacts adapter reads a list that an AsyncTask fills after a dialog
 * using StartContactsLoadOnShow is shown, and onClick keeps the toggled contacts in
 * selectedContacts.
 */
package com.bradeza.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.ExpandableHeightGridView;
import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.AddressBook;
import com.bradeza.app.data.AddressBookContact;
import com.bradeza.app.data.CP_PlayerInfo;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.PrizeType;
import com.bradeza.app.data.Templates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the click listener for the play button, bonus code, preview button and
 * contact rows, and the prepared listener of the VideoView.
 */
public class PrizeRedemptionCompletePage extends CPFragment implements View.OnClickListener, MediaPlayer.OnPreparedListener {

	private View rootView = null;

	private ClientLogic clientLogic;
	private RelativeLayout prizeRedemptionTop;
	private TextView prizeHeader;
	private TextView prizeMessage;
	private RelativeLayout referFriendTop;
	private TextView referFriendHeader;
	private TextView referFriendMessage;
	private RelativeLayout bonusCodeLayout;
	private TextView bonusCodeValue;
	private Button previewButton;
	private ExpandableHeightGridView friendsGrid;
	/**
	 * The adapter reads contacts directly, so changes to the list appear only after
	 * notifyDataSetChanged.
	 */
	private ContactsAdapter contactsAdapter = new ContactsAdapter();
	/**
	 * Filled by contactsLoader and cleared on every onResume.
	 */
	private List<AddressBookContact> contacts = new ArrayList<AddressBookContact>();
	private ProgressDialog progressDialog = null;
	/**
	 * Holds the contacts whose toggle is on; onClick adds one when a toggle turns on and removes
	 * one when it turns off.
	 */
	private List<AddressBookContact> selectedContacts = new ArrayList<AddressBookContact>();
	private CP_Prize prize = null;
	/**
	 * True when the fragment was recreated from saved state. onPrepared shows the video controls
	 * in either case.
	 */
	private boolean mRestored = false;
	
	private TextView referralLinkView;
	private ImageView mrcpImage;
	/**
	 * Read in populateReferral, which runs while the view is created, and in onPrepared, so a
	 * change after onCreateView does not relayout the panels.
	 */
	private boolean showingReferral = true;
	protected VideoWebViewClient videoWebViewClient;
	private RelativeLayout webViewLayout;
	private WebView webView;
	private ProgressBar webViewProgressBar;
	private RelativeLayout videoLayout;
	private VideoView videoView;
	private ImageView playButton;
	private ProgressBar videoProgressBar;
	
	/**
	 * Picks the panel to show, then sets up the share media and the referral stats. The referral
	 * text template is filled in both modes.
	 */
	private void populateReferral() {
		CP_PlayerInfo player = ClientLogic.getClientState().getPlayerInfo();
		String email = player != null ? player.getEmail() : null;

		if (showingReferral) {
			prizeRedemptionTop.setVisibility(View.GONE);
			referFriendTop.setVisibility(View.VISIBLE);

			StringBuilder textToPopulate = new StringBuilder();
			ClientState clientState = ClientLogic.getClientState();

			// With no share URL, both media layouts are hidden and neither player is configured.
			if (clientState.getShareUrl() != null) {
				
				// The mp4 flag picks native playback in the VideoView over loading the URL as a
				// page in the WebView.
				if (clientState.isMp4Flag()) {

					videoLayout.setVisibility(View.VISIBLE);
					webViewLayout.setVisibility(View.GONE);
					// The play button stays hidden until onPrepared reveals it once the video can
					// play.
					playButton.setVisibility(View.GONE);

					Uri video = Uri.parse((clientState.getShareUrl().toString()));
					getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

					videoView.setOnPreparedListener(this);
					videoView.setVideoURI(video);
					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							showWebViewProgress();
						}
					});

					playButton.setOnClickListener(this);

				} else {

					videoLayout.setVisibility(View.GONE);
					webViewLayout.setVisibility(View.VISIBLE);

					// The client shows webViewProgressBar while a page loads and hides it when the
					// page finishes or fails.
					webView.setWebViewClient(videoWebViewClient);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(true);
					webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
					webView.setPadding(0, 0, 0, 0);
					webView.setBackgroundColor(0x00000000);
					webView.getSettings().setDomStorageEnabled(true);
					// The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes, stored in the
					// activity's cache directory.
					webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
					String appCachePath = getActivity().getCacheDir().getAbsolutePath();
					Logging.logInfo("Setting ConnectionWebPage cache dir: " + appCachePath);
					webView.getSettings().setAppCachePath(appCachePath);
					webView.getSettings().setAllowFileAccess(true);
					webView.getSettings().setAppCacheEnabled(true);

					webView.loadUrl(clientState.getShareUrl().toString());

				}
			} else {

				webViewLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
			}

			CP_PlayerInfo playerInfo = clientState.getPlayerInfo();

			// For example, totalReferrals 1 and totalReferralPt 50 give "1 friend for 50 pts ",
			// and 3 gives "3 friends for ...". Null player info or zero referrals give "0 friends
			// for 0 pts" with the sad image.
			if (playerInfo != null && playerInfo.totalReferrals > 0) {

				Long referStat = playerInfo.totalReferrals;
				mrcpImage.setImageResource(R.drawable.refer_happy_mrcp);
				if (referStat == 1) {
					textToPopulate.append(referStat);
					textToPopulate.append(" friend for ");
				} else {
					textToPopulate.append(referStat);
					textToPopulate.append(" friends for ");
				}
				textToPopulate.append(playerInfo.totalReferralPt);
				textToPopulate.append(" pts ");
			} else {
				mrcpImage.setImageResource(R.drawable.refer_sad_mrcp);
				textToPopulate.append("0 friends for 0 pts");

			}

			// The player's email is shown as the bonus code that onClick copies. A null email
			// shows as empty text.
			bonusCodeValue.setText(email == null ? "" : email);
			referFriendHeader.setText(textToPopulate.toString());

		} else {
			prizeRedemptionTop.setVisibility(View.VISIBLE);
			referFriendTop.setVisibility(View.GONE);
		}

		/*
		 * Set referral text with a clickable details link
		 */
		Templates templates = ClientLogic.getClientState().getTemplates();
		// Only the "title" entry of the filled "referral_text" template is used. If it is absent,
		// referFriendMessage keeps its earlier text.
		Map<String, String> params = Templates.buildBaseParams(ClientLogic.getClientState());
		Map<String, String> templateMap = templates.fillTemplate("referral_text", params);
		String textHtml = templateMap.get("title");
		if (textHtml != null) {
			Spanned spannedHtml = Html.fromHtml(textHtml);
			// Offsets come from the rendered text, not the HTML source. For a rendered "Invite
			// friends" of length 14 and details of length 7, the span covers 15 to 22, just past
			// the single space.
			int referralInvitationLength = spannedHtml.length();
			String details = getActivity().getResources().getString(R.string.underlined_details);

			String text = spannedHtml.toString() + " " + details;
			Spannable spannableText = Spannable.Factory.getInstance().newSpannable(text);
			ClickableSpan clickableSpan = new ClickableSpan() {

				@Override
				public void onClick(View view) {

					clientLogic.showAlertDetails(getActivity().getString(R.string.referral_url));
				}
			};
			spannableText.setSpan(clickableSpan, referralInvitationLength + 1, referralInvitationLength + 1 + details.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what sends taps on the ClickableSpan to its onClick.
			referFriendMessage.setMovementMethod(LinkMovementMethod.getInstance());
			referFriendMessage.setText(spannableText);
		}
	}

	private void showWebViewProgress() {
		webViewProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Contact tags are checked first, because both a row and its toggle carry a ContactTag. The
	 * other views are then matched by identity.
	 */
	@Override
	public void onClick(View view) {
		if (view.getTag() instanceof ContactTag) {
			ContactTag tag = (ContactTag) view.getTag();
			// When the click arrives, the toggle has already flipped, so isChecked gives the new
			// state. Remove takes out the first contact equal to this one.
			if (view instanceof ToggleButton) {
				AddressBookContact contact = tag.getContact();
				if (tag.isChecked()) {
					selectedContacts.add(contact);
				} else {
					selectedContacts.remove(contact);
				}
			} else {
				// A tap on the row clicks its toggle, which flips it and comes back through
				// onClick on the ToggleButton branch.
				tag.checkBox.performClick();
			}
		} else if (view == previewButton) {
			// Passes the current mode flag to the client logic as the home visibility.
			clientLogic.setHomeVisible(showingReferral);
		} else if (view == referralLinkView) {
			clientLogic.showAlertDetails(getActivity().getString(R.string.referral_url));
		} else if (view == playButton) {
			playButton.setVisibility(View.GONE);
			videoView.start();
        } else if (view == bonusCodeValue || view == bonusCodeLayout) {
            bonusCodeValue.setBackgroundResource(R.color.checkpoints_aqua);
            // The text is trimmed before copying, and the toast reads the value back from the
            // clipboard.
            String bonusCode = bonusCodeValue.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            clipboard.setText(bonusCode);
            Toast.makeText(getActivity(), clipboard.getText() + " has been copied", Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any non-null bundle counts as a restore.
		mRestored = savedInstanceState != null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated without being attached, and bindViews fills it at once. Each new
		// view therefore sets up the referral panel and media again.
		rootView = inflater.inflate(R.layout.prize_redemption_complete, container, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onPause() {
		// Pausing also shows the play button again, so the user resumes playback by tapping it.
		videoView.pause();
		playButton.setVisibility(View.VISIBLE);
		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		if (showingReferral) {
			ClientState clientState = ClientLogic.getClientState();
				if (clientState.getShareUrl() != null) {
					if (clientState.isMp4Flag()) {
						videoProgressBar.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
						// Seeking to 1 ms moves to the start of the video without starting
						// playback, which waits for the play button.
						videoView.seekTo(1);
					}
				}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Contacts are cleared without notifying the adapter. Calls to it stay stale until the
		// next notifyDataSetChanged.
		contacts.clear();

		if (prize != null) {

			if (prize.type == PrizeType.RAFFLE) {
				prizeHeader.setText(getActivity().getResources().getString(R.string.raffle_header_text));
				prizeMessage.setText(getActivity().getResources().getString(R.string.raffle_message_text));
			} else {
				// The "[PrizeName]" placeholder in the default header string is replaced with the
				// prize name, so a header of "You won [PrizeName]!" becomes "You won Mug!".
				String headerMsg = getActivity().getResources().getString(R.string.prize_redemption_top_header_default_text).replace("[PrizeName]", prize.prizeName);
				prizeHeader.setText(headerMsg);

				prizeMessage.setText(getActivity().getResources().getString(R.string.prize_redemption_message_default_text));
			}

		} else {
			// A missing prize is only logged, and the header and message keep their layout text.
			Logging.reportError("Current Prize is not set");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds one fixed key/value pair before the superclass saves its state, so the saved bundle
		// always holds at least this entry.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

		super.onSaveInstanceState(outState);
	}

	private void initLogic() {
		// clientLogic must be set before populateReferral, because the details span and onClick
		// both call it.
		clientLogic = ClientLogic.getDefault();

	}

	private void bindViews() {
		initLogic();

		// Without a root view nothing is bound, and populateReferral is not run.
		if (rootView != null) {

			// The client is created before populateReferral, which attaches it to the WebView.
			videoWebViewClient = new VideoWebViewClient();

			prizeRedemptionTop = (RelativeLayout) rootView.findViewById(R.id.prize_redemption_top);
			prizeHeader = (TextView) rootView.findViewById(R.id.prize_redemption_top_header);
			prizeMessage = (TextView) rootView.findViewById(R.id.prize_redemption_message);
			referFriendTop = (RelativeLayout) rootView.findViewById(R.id.refer_friend_top);
			referFriendHeader = (TextView) rootView.findViewById(R.id.refer_friend_header_details);
			referFriendMessage = (TextView) rootView.findViewById(R.id.refer_friend_message_data);

			webViewLayout = (RelativeLayout) rootView.findViewById(R.id.refer_friend_video_web_view_layout);
			webView = (WebView) rootView.findViewById(R.id.refer_friend_web_view);
			webViewProgressBar = (ProgressBar) rootView.findViewById(R.id.refer_friend_web_view_progresss_bar);

			videoLayout = (RelativeLayout) rootView.findViewById(R.id.refer_friend_video_layout);
			videoView = (VideoView) rootView.findViewById(R.id.refer_friend_video_view);
			playButton = (ImageView) rootView.findViewById(R.id.refer_friend_play_button);
			videoProgressBar = (ProgressBar) rootView.findViewById(R.id.refer_friend_video_progresss_bar);

			playButton.setOnClickListener(this);

			mrcpImage = (ImageView) rootView.findViewById(R.id.refer_friend_mrcp);

			bonusCodeLayout = (RelativeLayout) rootView.findViewById(R.id.refer_friend_bonus_code_layout);
			bonusCodeLayout.setOnClickListener(this);
			bonusCodeValue = (TextView) rootView.findViewById(R.id.refer_friend_bonus_code_value);
			bonusCodeValue.setOnClickListener(this);
			previewButton = (Button) rootView.findViewById(R.id.prize_redemption_preview_button);
			previewButton.setOnClickListener(this);
			friendsGrid = (ExpandableHeightGridView) rootView.findViewById(R.id.prize_redemption_friends);
			// Runs last because it uses every view found above.
			populateReferral();
		}
	}

	/**
	 * Holds the views of one contact row together with the contact bound to it. The same tag is
	 * set on the row and on its toggle, so onClick finds the contact from either view.
	 */
	private class ContactTag {
		private ImageView profilePicView;
		private TextView nameView;
		private TextView numberView;
		private ToggleButton checkBox;
		private AddressBookContact contact;

		public void setNameView(TextView nameView) {
			this.nameView = nameView;
		}

		public ImageView getProfilePicView() {
			return profilePicView;
		}

		/**
		 * Returns the ToggleButton under its Button supertype.
		 */
		public Button getCheckBox() {
			return checkBox;
		}

		public boolean isChecked() {
			return checkBox.isChecked();
		}

		public TextView getNameView() {
			return nameView;
		}

		public void setProfilePicView(ImageView profilePicView) {
			this.profilePicView = profilePicView;
		}

		public TextView getNumberView() {
			return numberView;
		}

		public void setNumberView(TextView numberView) {
			this.numberView = numberView;
		}

		public void setCheckBox(ToggleButton checkBox) {
			this.checkBox = checkBox;
		}

		public AddressBookContact getContact() {
			return contact;
		}

		public void setContact(AddressBookContact contact) {
			this.contact = contact;
		}
	}

	private class ContactsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions outside 0 to size-1 give null rather than an exception.
			if (position < contacts.size() && position >= 0) {
				return contacts.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, or -1 when the position has no item.
			AddressBookContact item = (AddressBookContact) getItem(position);
			if (item != null) {
				return position;
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AddressBookContact item = (AddressBookContact) getItem(position);
			ContactTag tag = null;
			// A recycled row reuses the tag built when it was first inflated.
			if (convertView != null) {
				tag = (ContactTag) convertView.getTag();
			} else {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.address_book_contact_list_item, null);
				if (convertView != null) {
					tag = new ContactTag();
					ImageView profilePicView = (ImageView) convertView.findViewById(R.id.address_book_contact_profile_pic);
					TextView nameView = (TextView) convertView.findViewById(R.id.address_book_contact_name);
					TextView numberView = (TextView) convertView.findViewById(R.id.address_book_contact_number);
					ToggleButton checkBox = (ToggleButton) convertView.findViewById(R.id.address_book_contact_checkbox);

					tag.setProfilePicView(profilePicView);
					tag.setNameView(nameView);
					tag.setNumberView(numberView);
					tag.setCheckBox(checkBox);
					convertView.setTag(tag);
				}
			}

			if (tag != null) {
				// Contact, texts and listeners are bound again on every call, because a recycled
				// row may have shown another contact.
				tag.setContact(item);
				tag.getNameView().setText(item.getName());
				tag.getCheckBox().setTag(tag);
				tag.getCheckBox().setOnClickListener(PrizeRedemptionCompletePage.this);

				// The second text line shows the contact's email, though the view's id speaks of a
				// number.
				tag.getNumberView().setText(item.getEmail());

				convertView.setOnClickListener(PrizeRedemptionCompletePage.this);

				if (item.getPhoto() != null) {
					tag.getProfilePicView().setImageDrawable(item.getPhoto());
				}

			}

			return convertView;
		}
	}
	
	/**
	 * Loads the address book off the UI thread and adds the results to contacts. onPostExecute
	 * runs on the UI thread, refreshes the adapter and dismisses progressDialog. An AsyncTask
	 * instance can be executed only once.
	 */
	AsyncTask<String, String, String> contactsLoader = new AsyncTask<String, String, String>() {

		@Override
		protected String doInBackground(String... params) {
			List<AddressBookContact> fetchedContacts = AddressBook.getInstance().loadContacts(getActivity());
			if (fetchedContacts != null) {
				contacts.addAll(fetchedContacts);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			contactsAdapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	};

	/**
	 * Must be called before onResume, which reads the prize to fill the header.
	 */
	public void setPrize(CP_Prize prizeForPopup) {
		prize = prizeForPopup;
	}

	@Override
	public void refreshView() {
		contactsAdapter.notifyDataSetChanged();
		super.refreshView();
	}

	/**
	 * Runs the contacts load that StartContactsLoadOnShow posts.
	 */
	SafeHandler handler = new SafeHandler(PrizeRedemptionCompletePage.class.getCanonicalName()); 
	
	/**
	 * Takes effect only if called before onCreateView, which runs populateReferral.
	 */
	public void setShowingReferral(boolean showingReferral) {

		this.showingReferral = showingReferral;
	}
	
	/**
	 * Toggles webViewProgressBar around page loads. The null checks cover callbacks that arrive
	 * before bindViews has set the bar.
	 */
	final private class VideoWebViewClient extends WebViewClient {


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webViewProgressBar != null) {
				webViewProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (webViewProgressBar != null) {
				webViewProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (webViewProgressBar != null) {
				webViewProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The page field must be set before the dialog is shown. The loader is posted to the page's
	 * handler rather than run inside onShow, so it starts after the show callback returns.
	 */
	static class StartContactsLoadOnShow implements DialogInterface.OnShowListener{
		PrizeRedemptionCompletePage page;

		@Override
		public void onShow(DialogInterface dialog) {
			page.handler.postRunnable(new Runnable() {
				@Override
				public void run() {
					page.contactsLoader.execute("contacts");

				}
			});
		}

	}

}
