/*
 * A fragment showing the detail of one prize, including points progress, image, terms link,
 * variant picker, favorite toggle and redeem button. The constructor resolves which prize is
 * shown. For a shell prize that is a variant taken from prizes.prizesByTag; otherwise it is looked
 * up by id. updateView redraws every bound view from that selection. Favorite and redeem clicks
 * send requests through ClientLogic with listeners built on this fragment's handler. A redeem
 * click also records its listener in pendingListener, so only the newest redemption check acts on
 * its success. A local broadcast receiver swaps in the prize image when a download for the
 * selected prize completes.
 */
package com.bradeza.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Prizes;
import com.bradeza.app.data.PrizeType;
import com.bradeza.app.network.CheckRedemptionNetTask;
import com.bradeza.app.network.FavoriteNetTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.service.ImageProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrizeDetailPage extends CPFragment {

	public interface OnFavoritesChangedListener {
		public void onFavoritesChanged();
	}

	/**
	 * Set in onAttach from the host activity and called after a favorite change succeeds.
	 */
	OnFavoritesChangedListener favoritesListener;

	protected enum State
	{
		DETAILS,
		TERMS,
		CHECKING,
		CONFIRM,
		REDEEMING,
		SMS_INSTRUCTIONS,
		EDIT_ACCOUNT,
	}

	private enum Confirmation
	{
		SMS,
		PRIZE,
	}
	private static Confirmation defaultConfirmation = Confirmation.PRIZE;

	/**
	 * NetworkTask listeners are built with this handler, so their callbacks run through it.
	 */
	private final SafeHandler handler = new SafeHandler( PrizeDetailPage.class.getName() );

	/**
	 * The listener of the latest request that ClientLogic reported as sent.
	 * CheckRedemptionListener acts on success only while it is still this listener, so a response
	 * to an earlier click is ignored.
	 */
	private NetworkTask.Listener pendingListener;

	private ClientState clientState = null;
	private CP_Prize prize = null;
	/**
	 * The prize that is actually displayed, which can differ from prize. When it is null,
	 * updateView changes nothing.
	 */
	private CP_Prize selectedPrize = null;
	private CP_Prizes prizes = null;
	private TextView detailTextView;
	private TextView prizeNameView;
	private TextView pointsToWinView;
	private TextView termsLinkView;
	private TextView prizesDropDownView;
	private TextView prizeCostView;
	private Button redeemButton;
	private ImageView imageView;
	private ProgressBar pointsProgress;
	private ToggleButton favoriteToggle;

	/**
	 * The variants of a shell prize, or null for other types. The drop-down is shown only when
	 * there is more than one variant.
	 */
	private List<CP_Prize> shellPrizes = null;

	private String lookupKey = null;

	private View rootView = null;

	/**
	 * The button's text from the layout, kept so that it can be restored after a raffle prize has
	 * switched the text to "Enter".
	 */
	private CharSequence redeemLabel = null;
	
	private Map<String, Drawable> drawableCache = new HashMap<>();
	
	List<String> favoriteIds;

	/**
	 * With this constructor prizes and selectedPrize stay null, so the page shows no prize data.
	 */
	public PrizeDetailPage()
	{
		prize = new CP_Prize();
	}

	/**
	 * For a shell prize the first variant is selected. A missing tag key is logged, and that case
	 * and an empty list both leave selectedPrize null. Other prizes are looked up again by id in
	 * prizes.
	 */
	@SuppressLint("ValidFragment")
	public PrizeDetailPage(CP_Prize prize, CP_Prizes prizes, String prizeId){
		this.prize = prize;
		this.prizes = prizes;
		selectedPrize = null;
		if(prize.type == PrizeType.SHELL) {
			// Builds the key for prizesByTag: the shell's prizeId, plus "_" and the given
			// prizeId when one is passed. Example: 12 and "7" give "12_7".
			StringBuilder sb = new StringBuilder();
			sb.append(prize.prizeId);
			if(prizeId != null)
				sb.append("_").append(prizeId);
			shellPrizes = prizes.prizesByTag.get(sb.toString());
			if(shellPrizes == null)
				Logging.logInfo("Error setting up prize: " + prize.prizeName + "with id " + prize.prizeId + " has no prizes", new Object[0]);
			else if(shellPrizes.size() > 0)
				selectedPrize = shellPrizes.get(0);
		}
		else {
			shellPrizes = null;
			selectedPrize = prizes.findPrizeById(prize.prizeId);
		}
		// favoriteIds captured here is what updateView uses until a favorite request refreshes it.
		clientState = ClientLogic.getClientState();
		favoriteIds = ClientLogic.getInstance().getFavoriteIds();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnFavoritesChangedListener; otherwise attaching fails
		// with a message naming the activity.
		try {
			favoritesListener = (OnFavoritesChangedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFavoritesChangedListener");
		}
	}

	/**
	 * Reacts only to successful downloads whose path matches the selected prize's image path,
	 * compared without case. Example: prizeId 42 expects "xdpi/prim/42.png".
	 */
	private BroadcastReceiver imageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			if(result.equalsIgnoreCase("success")) {
				String path = intent.getStringExtra("path");
				if(path != null && selectedPrize != null)
				{
					String checkPath = "xdpi/prim/" + selectedPrize.prizeId + ".png";
					if(checkPath.equalsIgnoreCase(path))
					{
						Drawable prize = ImageProvider.loadFromAssetOrCache(path);
						if(prize != null)
						{
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							imageView.setImageDrawable(prize);
						}
						else
						{
							Logging.logLocalError("not in cache");
						}
					}
					else
					{
						Logging.logLocalError("different image ");
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The receiver is registered here and unregistered in onDestroy. The action string has to
		// match the sender's action exactly.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageReceiver, new IntentFilter("eventProdcutDownloadCompelte"));
		
		((MainActivity)getActivity()).refreshFrame(true);
		// The host is cast to MainActivity, so this fragment can only be shown by that activity.
		rootView = inflater.inflate(R.layout.prize_detail_page, container, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageReceiver);
		super.onDestroy();
		clientLogic.setPrizeDetailActive(false);
	}

	/**
	 * Binds the views, then redraws them. updateView checks each view for null, so it can also run
	 * before this point.
	 */
	private void bindViews()
	{
		if(rootView != null) {
			prizeNameView = (TextView)rootView.findViewById(R.id.prizeDetailprizename);
			pointsToWinView = (TextView)rootView.findViewById(R.id.prizeDetailsPointsToWinPrize);
			pointsProgress = (ProgressBar)rootView.findViewById(R.id.prizeDetailPointsProgress);
			imageView = (ImageView)rootView.findViewById(R.id.prizeDetailImage);
			detailTextView = (TextView)rootView.findViewById(R.id.prizeDetailDetailText);
			termsLinkView = (TextView)rootView.findViewById(R.id.prizeDetailTermsLink);
			prizesDropDownView = (TextView)rootView.findViewById(R.id.prizeDetailPrizesDropDown);
			prizeCostView = (TextView)rootView.findViewById(R.id.prizeDetailPrizeCost);
			favoriteToggle = (ToggleButton)rootView.findViewById(R.id.prizeDetailPrizeFavorite);
			redeemButton = (Button)rootView.findViewById(R.id.prizeDetailRedeemButton);
			// Saved before updateView can replace the text with "Enter".
			redeemLabel = redeemButton.getText();
			
			updateView();
		}
	}

	/**
	 * The cache key is "prim", the id and "_0"; id 42 gives "prim42_0". On a miss the drawable
	 * comes from ClientLogic. This needs a non-null selectedPrize, which updateView checks before
	 * calling.
	 */
	private void loadImage(){
		String key = "prim" + selectedPrize.prizeId + "_" + "0";
		
		
		Drawable find = drawableCache.get(key);
		if(find == null){
			find = ClientLogic.getInstance().getPrizeDrawable(selectedPrize);
		}
		else {
			Logging.logLocalError("drawable exists: height" + find.getIntrinsicHeight() + "width :" + find.getIntrinsicWidth());
		}

		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageDrawable(find);
	}

	/**
	 * Reloads the favorite ids from ClientLogic and sets the toggle from them. A null or empty
	 * list unchecks it.
	 */
	private void updateFavoriteState(){
		favoriteIds = clientLogic.getFavoriteIds();
		String prizeId = String.valueOf(selectedPrize.prizeId);
		if(favoriteIds != null && favoriteIds.size() > 0){
			if(favoriteIds.contains(prizeId))
				favoriteToggle.setChecked(true);
			else 
				favoriteToggle.setChecked(false);
		}
		else favoriteToggle.setChecked(false);
	}
	
	//******************* Favorites Listener class
	private class FavoritesListener extends NetworkTask.Listener<FavoriteNetTask.Result> {

		/**
		 * All three callbacks re-sync the toggle and re-enable it after the click disabled it.
		 * Only success notifies the activity. The toast is built before the re-sync, so it names
		 * the state the user asked for.
		 */
		public FavoritesListener() {
			super(PrizeDetailPage.this.handler);
		}

		@Override
		public void onSuccess(FavoriteNetTask.Result result) {
			showFavoriteResult(true);
			favoritesListener.onFavoritesChanged();
			updateFavoriteState();
			favoriteToggle.setEnabled(true);

		}

		@Override
		public void onCancel2() {
			showFavoriteResult(false);
			updateFavoriteState();
			favoriteToggle.setEnabled(true);
		}

		@Override
		public void onResult(NetworkTask.Result result) {
			showFavoriteResult(false);
			updateFavoriteState();
			favoriteToggle.setEnabled(true);
		}
	}

	//******************** Implements Prize Filter Interface 
	private PrizeListDialog.PrizeFilterListener prizeFilterListener = new PrizeListDialog.PrizeFilterListener() {
		@Override
		public void onPrizeSelected(CP_Prize prize) {
			// The chosen variant becomes the selection here and in the shared client state, and
			// the page is redrawn for it.
			selectedPrize = prize;
			ClientLogic.getClientState().setPrize(selectedPrize);
			updateView();
		}
	};

	//*******************************Listener for Check Redemption
	private class CheckRedemptionListener extends NetworkTask.Listener<CheckRedemptionNetTask.Result>
	{
		/**
		 * On success a listener that is still pending stores the returned account and prize, then
		 * opens either the loyalty programs or the redemption instructions. Cancel does nothing.
		 */
		CheckRedemptionListener()
		{
			super( PrizeDetailPage.this.handler );
		}

		@Override
		public void onSuccess( CheckRedemptionNetTask.Result result )
		{
			if ( pendingListener == this )
			{
				if ( result.account != null )
					clientState.setAccount(result.account);

				if ( result.prize != null )
				{
					ClientState state = ClientLogic.getClientState();
					state.setPrize( result.prize );
				}

				// A digital membership with no redemption code sends the user to the loyalty
				// programs, where its membership number is entered. Everything else shows the
				// redemption instructions.
				if(result.prize != null && result.prize.type == PrizeType.DIGITAL_MEMBERSHIP && TextUtils.isEmpty(result.redemptionCode)){
					clientLogic.showLoyaltyPrograms();
				}
				else
					clientLogic.showRedemptionInstructions( result.instructions, result.redemptionCode );

			}
		}

		@Override
		public void onCancel2()
		{
			if ( pendingListener == this )
			{
			}
		}

		@Override
		public void onResult( NetworkTask.Result result )
		{
			// Stores the returned prize for any result of this type, with no check against
			// pendingListener.
			if ( result instanceof CheckRedemptionNetTask.Result )
			{
				CheckRedemptionNetTask.Result redemptionNetTaskResult = (CheckRedemptionNetTask.Result)result;
				ClientState state = ClientLogic.getClientState();
				state.setPrize( redemptionNetTaskResult.prize );
			}
		}
	}

	private View.OnClickListener prizeListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			// Attached only when there is more than one variant.
			new PrizeListDialog(getActivity(), shellPrizes, prizeFilterListener).show();
		}
	};

	private void showFavoriteResult(boolean success) {
		StringBuilder sb = new StringBuilder();
		// Example: a prize named "Hat" with the toggle checked gives "Hat Favorited Successfully".
		sb.append(selectedPrize.prizeName);
		if(favoriteToggle.isChecked()) sb.append(" Favorited ");
		else sb.append(" Un-Favorited ");
		if(success)
			Toast.makeText(getActivity(), sb.append("Successfully").toString(), Toast.LENGTH_LONG).show();
		else 
			Toast.makeText(getActivity(), sb.append("UnSuccessfully").toString(), Toast.LENGTH_LONG).show();	    
	}

	/**
	 * Declared after the other initialisers, but it is read only inside methods and callbacks,
	 * which run once construction is done.
	 */
	private final ClientLogic clientLogic = ClientLogic.getInstance();

	View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String prizeId = String.valueOf(selectedPrize.prizeId);
			NetworkTask.Listener listener = new FavoritesListener();
			// The click has already flipped the toggle, so isChecked is the state being requested.
			final boolean favorite = favoriteToggle.isChecked();
			final boolean sent = clientLogic.setFavorite(prizeId, favorite, listener);
			if ( sent )
			{
				pendingListener = listener;
			}
			// The toggle stays disabled until a FavoritesListener callback enables it again.
			favoriteToggle.setEnabled(false);
		}
	};

	/**
	 * Each view is checked for null because this can run before bindViews. The whole method does
	 * nothing when no prize is selected.
	 */
	public void updateView()
	{
		if ( selectedPrize != null )
		{
			if(prizeNameView != null)
				prizeNameView.setText(selectedPrize.prizeName);

			if(pointsProgress != null) {
				pointsProgress.setMax(selectedPrize.costPoints);
				// If the total is above the cost, the bar is full and the surplus is shown. Equal
				// points fall to the else branch and show "0 more points".
				if(clientState.getTotalPoints() > selectedPrize.costPoints) {
					pointsProgress.setProgress(selectedPrize.costPoints);
					if(pointsToWinView != null){
						StringBuilder sb = new StringBuilder();
						sb.append("Hey Now! You can get this and still have <b>" + (clientState.getTotalPoints() - selectedPrize.costPoints) + "</b> points left.");
						pointsToWinView.setText(Html.fromHtml("" + sb.toString()));
					}
				}
				else {
					if(pointsToWinView != null){
						StringBuilder sb = new StringBuilder();
						sb.append("<b>" + (selectedPrize.costPoints - clientState.getTotalPoints()) + "</b> more points and it's yours!");
						pointsToWinView.setText(Html.fromHtml("" + sb.toString()));
					}
					int currentPoints = (int)(clientState.getTotalPoints());
					// Keeps the bar at least 1% filled, using integer division. Example: cost 5000
					// with 20 points gives a floor of 50, so the bar shows 50 of 5000.
					int millPoints = (selectedPrize.costPoints / 100);
					if(currentPoints < millPoints)
						currentPoints = millPoints;
					pointsProgress.setProgress(currentPoints);
				}
			}

			if(imageView != null){
				loadImage();
			}

			if(detailTextView != null)
				detailTextView.setText(selectedPrize.longDescr);

			if(termsLinkView != null) {
				// Without a terms URL the link is hidden. Otherwise it shows the fine print or a
				// default string and opens the URL of whichever prize is selected at click time.
				if(selectedPrize.urlTermCond == null)
					termsLinkView.setVisibility(View.GONE);
				else {
					termsLinkView.setVisibility(View.VISIBLE);
					if(selectedPrize.finePrint == null)
						termsLinkView.setText(R.string.prize_detail_terms_conditions);
					else
						termsLinkView.setText(selectedPrize.finePrint);
					termsLinkView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clientLogic.openUrl(selectedPrize.urlTermCond);
						}
					});
				}
			}

			if(prizesDropDownView != null) {
				if(shellPrizes != null && shellPrizes.size() > 1) {
					prizesDropDownView.setVisibility(View.VISIBLE);
					prizesDropDownView.setText(selectedPrize.prizeName);
					prizesDropDownView.setOnClickListener(prizeListClickListener);
				}
				else {
					prizesDropDownView.setVisibility(View.GONE);
				}
			}

			if(prizeCostView != null)
				prizeCostView.setText(selectedPrize.costPoints + "\n points");

			if(favoriteToggle != null) {
				String prizeId = String.valueOf(selectedPrize.prizeId);
				favoriteToggle.setOnClickListener(favoriteClickListener);
				// With a null or empty list the toggle keeps its previous checked state, unlike in
				// updateFavoriteState.
				if(favoriteIds != null && favoriteIds.size() > 0){
					if(favoriteIds.contains(prizeId))
						favoriteToggle.setChecked(true);
					else 
						favoriteToggle.setChecked(false);
				}
			}
			
			if(redeemButton != null){
				redeemButton.setOnClickListener(redeemClickListener);
				// A raffle uses "Enter"; every other type uses the layout's saved label.
				if(selectedPrize.type == PrizeType.RAFFLE)
					redeemButton.setText("Enter");
				else
					redeemButton.setText(redeemLabel);
			}
		}
	}

	private View.OnClickListener redeemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			Logging.noOp();

			if(selectedPrize != null)
			{
				NetworkTask.Listener listener = new CheckRedemptionListener();
				// pendingListener moves to this listener only when ClientLogic reports the request
				// as sent.
				final boolean sent = clientLogic.checkRedemption(selectedPrize, listener);
				if ( sent )
				{
					pendingListener = listener;
				}
			}
		}
	};

	/**
	 * Returns the displayed variant or looked-up prize, not the prize passed to the constructor.
	 */
	public CP_Prize getPrize() { return selectedPrize; }

}
