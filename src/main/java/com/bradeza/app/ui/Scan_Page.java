/*
 * Shows the product the user must scan at a location, including point and coin rewards, and
 * launches the M2MScanSense scanner with JSON read from the location and product. A sliding status
 * shade holds a message plus "Scan Again" and report-issue buttons. Scan Again disables both
 * buttons and relaunches the scanner, and onResume or a JSON failure enables them again. Shade
 * movement is built in animateShade, and the AnimationListener methods set view visibility and
 * flip the showing flags when each animation starts or ends. A camera-permission overlay is added
 * over the content, and the public Runnable fields let an owner hook into stop, destroy and
 * scan-again.
 */
package com.bradeza.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.Permissions;
import com.bradeza.app.R;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_Product;
import com.bradeza.app.data.CP_UniversalProductCode;
import com.nortafen.m2mss.M2MScanSense;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Scan_Page extends CPFragment implements Animation.AnimationListener {
	/**
	 * Tag used by the error log in launchScanner.
	 */
	private static final String LOG_TAG = "CP." + Scan_Page.class.getSimpleName();

	protected ClientLogic clientLogic;

	protected Activity activity;
	protected PortionalRelativeLayout contentLayout;

	protected RelativeLayout topSliderLayout;
	protected ViewGroup shadeLayout;

	protected RelativeLayout bottomLayout;
	protected TextView scannerCloseInstructions;
	protected TextView productNameView;
	protected TextView coinsView;
	protected TextView pointsView;
	protected TextView descriptionView;
	protected android.widget.ImageView badgeImage;
	protected android.widget.ImageView productImage;

	/**
	 * These are set by the two-argument constructor or restored from saved state in onCreateView.
	 * Most of the page reads them without null checks, so they must be set before the view is
	 * built.
	 */
	protected CP_Location location;
	protected CP_Product product;
	private CP_UniversalProductCode scannedCode = null;
	/**
	 * Flipped each time topSliderAnimation ends, and read by updateTopSliderLayout to choose the
	 * top margin.
	 */
	private boolean scannerShowing = false;
	protected TranslateAnimation topSliderAnimation;
	private float topSliderHeight;
	/**
	 * True while the shade is shown or sliding in. It becomes false when a hide animation starts
	 * or dismissProgress runs.
	 */
	protected boolean shadeShowing = false;
	protected TranslateAnimation shadeAnimation;

	private String statusMessage;
	private TextView statusText;
	Button scanAgainButton;
	Button reportIssueButton;


	@SuppressLint("ValidFragment")
	protected Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	/**
	 * onStopCallback runs before super.onStop, onDestroyCallback runs after super.onDestroy, and
	 * scanAgainCallback replaces the default Scan Again behaviour.
	 */
	public Runnable onStopCallback = null;
	public Runnable onDestroyCallback = null;
	public Runnable scanAgainCallback = null;

	public Scan_Page(CP_Location location, CP_Product product) {
		this.location = location;
		this.product = product;
		clientLogic = ClientLogic.getDefault();
		// For a product named Milk the message becomes Scan "Milk", which requires product to be
		// non-null here.
		statusMessage = "Scan \"" + this.product.name + "\"";
	}
	
	/**
	 * Leaves location and product null, and onCreateView then restores them from the saved Bundle.
	 */
	public Scan_Page(){
		ClientLogic.getDefault();
		clientLogic = ClientLogic.getDefault();
	}


	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void onScannerVisibilityChanged(boolean shown) {

	}


	private void animateShade(boolean show) {
		Logging.noOpDebugFormat("show=" + show);

		Logging.noOpInt(Log.DEBUG);
		if (shadeLayout == null) {
			initStatusViews();
		}

		// The height is read at call time. For a 200 px shade, showing slides from y=-200 to 0 and
		// hiding slides from 0 to -200. A shade not yet laid out reports 0, so it would not
		// visibly move.
		float shadeHeight = shadeLayout.getHeight();
		shadeShowing = show;
		if (show) {
			shadeAnimation = new TranslateAnimation(0, 0, -shadeHeight, 0);
			// fillBefore draws the shade at its off-screen start before the slide, and fillAfter
			// keeps it off-screen after a hide until onAnimationEnd sets it GONE.
			shadeAnimation.setFillBefore(true);
		} else {
			shadeAnimation = new TranslateAnimation(0, 0, 0, -shadeHeight);
			shadeAnimation.setFillAfter(true);
		}
		shadeAnimation.setDuration(660);
		shadeAnimation.setInterpolator(new AccelerateInterpolator());
		shadeLayout.setAnimation(shadeAnimation);
		// With this page as the listener, onAnimationStart and onAnimationEnd handle visibility
		// for the shade.
		shadeAnimation.setAnimationListener(this);

		shadeAnimation.start();
	}

	private void initStatusViews() {
		// Views are looked up in contentLayout, so this needs onCreateView to have inflated it
		// first.
		shadeLayout = (ViewGroup) contentLayout.findViewById(R.id.scan_product_status);
		statusText = (TextView) contentLayout.findViewById(R.id.scan_product_status_text);

		scanAgainButton = (Button) contentLayout.findViewById(R.id.scan_product_status_scan_again);
		scanAgainButton.setOnClickListener(scanAgainListener);
		reportIssueButton = (Button) contentLayout.findViewById(R.id.scan_product_status_report_issue);
		reportIssueButton.setOnClickListener(reportIssueListener);
	}

	private void updateTopSliderLayout() {
		Logging.logInfo("updateTopSliderLayout while scannerShowing==%s", scannerShowing);
		// While the scanner is showing, the slider is pulled up by topSliderHeight: a height of
		// 120 gives topMargin -120. Otherwise the margin is 0.
		if (scannerShowing == true) {
			RelativeLayout.LayoutParams topMarginParams = (RelativeLayout.LayoutParams) topSliderLayout.getLayoutParams();
			topMarginParams.topMargin = -(int) topSliderHeight;
			topSliderLayout.requestLayout();
		} else {
			RelativeLayout.LayoutParams topMarginParams = (RelativeLayout.LayoutParams) topSliderLayout.getLayoutParams();
			topMarginParams.topMargin = 0;
			topSliderLayout.requestLayout();
		}
	}
    private LinearLayout permissionOverlay;
	/**
	 * Both location.description and product.extraText must parse as JSON objects. If either does
	 * not, nothing is launched, and buttons disabled by scanAgainListener are enabled again.
	 */
	public void launchScanner(boolean animated){
		try {
			M2MScanSense.showScanner(getActivity(), new JSONObject(this.location.description), new JSONObject(this.product.extraText));
		} catch (Exception e) {
			// invalid or missing JSON: the scanner is not launched
			Log.e(LOG_TAG, "Scanner configuration is not valid JSON", e);
			// The buttons are null if this runs before onCreateView has bound them.
			if (scanAgainButton != null && reportIssueButton != null) {
				setScanButtonsEnabled(true);
			}
		}
	}
	/**
	 * Reached when a permission request is denied and rationale is true. It rewrites the overlay
	 * so that its button opens the system Settings screen instead of asking for the permission
	 * again.
	 */
	public void showSettingsPrompt(){
		TextView description = (TextView) permissionOverlay.findViewById(R.id.permission_cta);
		String msg = "ShelfRewards needs access to your camera to scan the product barcodes that earn you points . In settings, go to Apps->ShelfRewards->Permissions grant camera permissions and start earning!";
		description.setText(msg);
		Button btn = (Button) permissionOverlay.findViewById(R.id.permission_button);
		btn.setText("Go to settings");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivityForResult(intent, 0);
			}
		});
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onAnimationEnd(Animation anim) {
		// Interaction is enabled again at the end of any animation, not only the two tracked ones.
		AnimatedContentView.setUserInteractionEnabled(true);
		if (anim == topSliderAnimation) {
			Logging.logInfo("topSliderAnimation ended");
			// XOR with true negates the flag, so false becomes true and true becomes false.
			scannerShowing = true ^ scannerShowing;
			updateTopSliderLayout();
			topSliderLayout.setAnimation(null);
		} else if (anim == shadeAnimation) {
			Logging.noOpDebugTagged("ANIMATION", "shadeAnimation end");
			// A finished hide removes the shade from the layout. A finished show hides the top
			// slider, so only the shade stays visible.
			if (shadeShowing == false) {
				shadeLayout.setVisibility(View.GONE);
				shadeLayout.setAnimation(null);
			} else {
				topSliderLayout.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
		if (anim == shadeAnimation) {
			Logging.noOpDebugTagged("ANIMATION", "shadeAnimation start");
			// Both views are made visible at the start so the slide can be seen, whether it runs
			// in or out.
			shadeLayout.setVisibility(View.VISIBLE);
			topSliderLayout.setVisibility(View.VISIBLE);
		} else if (anim == topSliderAnimation) {
			Logging.logInfo("topSliderAnimation starting");
			updateTopSliderLayout();
		}
	}

	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
    	// When the no-argument constructor was used, this assumes savedInstanceState is non-null
    	// and holds both objects under these keys.
    	if(location == null) location = savedInstanceState.getParcelable("location");
    	if(product == null) product = savedInstanceState.getParcelable("product");
    	
    	contentLayout = (PortionalRelativeLayout)inflater.inflate(R.layout.scan_page, null);

		StringBuilder htmlString = new StringBuilder();
		// point 10 and coin 2 give "Scan the barcode and get 10 pts & 2 coins". point 0 and coin 5
		// give "...and get 5 coins". With both at 0, nothing follows "and get ".
		htmlString.append("<font color='").append("#00B0C3").append("'>Scan the barcode </font>").append("and get ");
		if(product.point>0){
			htmlString.append(product.point).append(" pts");
			if(product.coin>1){
				htmlString.append(" & ").append(product.coin+" coins");
			}else if(product.coin ==1){
				htmlString.append(" & ").append(product.coin+" coin");
			}
		}else if(product.coin > 0){
			htmlString.append(product.coin+" coins");
		}
		((TextView)contentLayout.findViewById(R.id.reg_header)).setText(Html.fromHtml(htmlString.toString()));		
		((TextView)contentLayout.findViewById(R.id.reg_sub_header)).setVisibility(View.GONE);
		
    	topSliderLayout = (RelativeLayout)contentLayout.findViewById(R.id.scan_product_top);
    	bottomLayout = (RelativeLayout)contentLayout.findViewById(R.id.scan_product_bottom);
    	
    	scannerCloseInstructions = (TextView)contentLayout.findViewById(R.id.scan_product_scanner_close_instructions);
    	productNameView = (TextView)contentLayout.findViewById(R.id.scan_product_name);
    	if (product.name != null) productNameView.setText(product.name);
    	descriptionView = (TextView)contentLayout.findViewById(R.id.scan_product_description);
    	if (product.description != null) descriptionView.setText(product.description);
    	pointsView = (TextView)contentLayout.findViewById(R.id.scan_product_points);
    	// The points and coins views are hidden when the value is zero or negative.
    	if (product.point > 0) {
    		pointsView.setText(product.point+" pts");
    	} else {
    		pointsView.setVisibility(View.GONE);
    	}
    	coinsView = (TextView)contentLayout.findViewById(R.id.scan_product_coins);
    	if (product.coin > 0) {
    		coinsView.setText(String.valueOf(product.coin));
    	} else {
    		coinsView.setVisibility(View.GONE);
    	}
    	badgeImage = (android.widget.ImageView)contentLayout.findViewById(R.id.scan_product_badge);
    	badgeImage.setVisibility(View.GONE);
    	productImage = (android.widget.ImageView)contentLayout.findViewById(R.id.scan_product_image);
    	// A drawable is requested only when the product has a media URL.
    	if (product.urlMedia != null) {
    		Drawable d = clientLogic.getProductDrawable(product);
    		productImage.setImageDrawable(d);
    	}
    	
    	// The status views are bound here so that the text and buttons set below exist.
    	initStatusViews();
    	
    	// The overlay is inflated against contentLayout for its layout params, then added
    	// explicitly, and it starts hidden.
    	permissionOverlay = (LinearLayout)inflater.inflate(R.layout.no_permission_overlay,contentLayout,false);
		contentLayout.addView(permissionOverlay);
		permissionOverlay.setVisibility(View.GONE);
        TextView description = (TextView) permissionOverlay.findViewById(R.id.permission_cta);
		String msg = "We need the camera permissions so you can scan products for points!";
		description.setText(msg);
		Button btn = (Button) permissionOverlay.findViewById(R.id.permission_button);
		btn.setText("Grant Camera Access");
		btn.setOnClickListener(new View.OnClickListener() {                
			public void onClick(View v) {
				Permissions.requestCameraPermission(new Permissions.Listener() {
					@Override
					public void onResult(boolean granted, boolean rationale) {
						// When access is granted the overlay goes away. When it is refused the
						// overlay stays visible, and it switches to the settings prompt if
						// rationale is true.
						if(granted){
							permissionOverlay.setVisibility(View.GONE);
						}else{
							if(rationale){
								showSettingsPrompt();
							}
							permissionOverlay.setVisibility(View.VISIBLE);
						}
					}
				});               
			}
		}); 
    	
    	// The page opens with the status text and both buttons visible.
    	statusText.setText(statusMessage);
    	scanAgainButton.setVisibility(View.VISIBLE);
    	scanAgainButton.setText("Scan Again");
    	reportIssueButton.setVisibility(View.VISIBLE);
    	return contentLayout;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if(onDestroyCallback != null)
    		onDestroyCallback.run();
    }

	@Override
	public void onPause() {
	   super.onPause();
	   // On pause, subclasses are told that the scanner is shown.
	   onScannerVisibilityChanged(true);
	}

	@Override
	public void onResume() {
	    super.onResume();
	 
	    // The buttons disabled by scanAgainListener before launching the scanner are enabled again
	    // whenever the page returns to the foreground.
	    setScanButtonsEnabled(true);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the saved Bundle non-empty
		final String WORKAROUND_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
		final String WORKAROUND_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
		outState.putString(WORKAROUND_KEY, WORKAROUND_VALUE);
		super.onSaveInstanceState(outState);
		// These are written after super and read back in onCreateView under the same keys.
		outState.putParcelable("location", location);
		outState.putParcelable("product", product);
	}
	
	@Override
	public void onStart() {
	   super.onStart();
	}
	
	@Override
	public void onStop() {
		if (onStopCallback != null)
			onStopCallback.run();
		super.onStop();
	}

	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		this.activity = getActivity();
	}
	
	View.OnClickListener scanAgainListener = new View.OnClickListener() {
		public void onClick(View v) {
			// A set scanAgainCallback fully replaces the default, so the buttons are left enabled.
			if (scanAgainCallback != null) {
				scanAgainCallback.run();
			} else {
				// The buttons are disabled before launching so repeated taps cannot start the
				// scanner twice.
				setScanButtonsEnabled(false);
				launchScanner(true);
			}
		}
	};

	View.OnClickListener reportIssueListener = new View.OnClickListener() {
		public void onClick(View v) {
			ClientState cs = ClientLogic.getClientState();
			StringBuilder sb = new StringBuilder();
			// The mail body collects the login (when known), product name and id, any recorded
			// UPC, the device build fingerprint, location description, user agent and last known
			// position.
			if (cs.getLogin() != null) {
				sb.append("My login name / ID is: ").append(cs.getLogin()).append("\n\n");
			}
			
			sb.append("I had a problem scanning this product: ").append(product.name).append("\n\n");
			sb.append(product.productId+"\n");
			
			if (scannedCode != null) { 
				sb.append("UPC: "+scannedCode.getCode()+"\n\n");
			}
			sb.append("Android "+Build.FINGERPRINT+"\n\n");
			// String.valueOf prints "null" for a missing description instead of throwing.
			sb.append(String.valueOf(location.description)).append("\n");
			sb.append(cs.getUserAgent()).append("\n");
			if (cs.getLastLocation()!=null) {
				sb.append(cs.getLastLocation().getAccuracy()).append("\n");
				sb.append(cs.getLastLocation().getLatitude()).append("\n");
				sb.append(cs.getLastLocation().getLongitude()).append("\n");
			}

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");

			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "reports@app.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Report a Product Scan Issue");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());

			// The chooser lets the user pick which mail app sends the report.
			getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
	};

	/**
	 * Sets the text used as the status message.
	 * 
	 * @param statusMessage
	 *            The message to set as statusMessage now.
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * Enables or disables the "Scan Again" and report issue buttons.
	 */
	public void setScanButtonsEnabled(boolean scanAgainEnabled) {
		// Both buttons share one flag, and the buttons must already be bound by initStatusViews.
		this.scanAgainButton.setEnabled(scanAgainEnabled);
		this.reportIssueButton.setEnabled(scanAgainEnabled);
	}
	
	public void showStatus(String statusMessage, boolean animated) {
		setStatusMessage(statusMessage);
		
		Logging.noOp();
		Logging.noOpInt(Log.DEBUG);
		// The status views are bound lazily if showStatus runs before they exist.
		if (statusText == null)
		{
			initStatusViews();
		}

		// The hook receives the animated flag.
		onScannerVisibilityChanged(animated);
		
		statusText.setText(this.statusMessage);

		scanAgainButton.setVisibility(View.VISIBLE);
		scanAgainButton.setText("Scan Again");
		reportIssueButton.setVisibility(View.VISIBLE);

		// The shade slides in only when animated is requested and the shade is not already
		// showing. Otherwise it appears at once.
		if (animated && shadeShowing == false) {
			animateShade(true);
		} else {
			shadeLayout.setVisibility(View.VISIBLE);
		}

		// Setting the flag here also records the non-animated path as showing.
		shadeShowing = true;
	}

	
	/**
	 * Hides the status shade that showStatus put up, before the scanner opens again.
	 */
	public void dismissProgress() {
		// The shade is hidden without animation, and the flag is cleared so the next animated
		// showStatus slides it in again.
		if (shadeLayout != null) {
			shadeLayout.setVisibility(View.GONE);
		}
		shadeShowing = false;
	}

	/**
	 * An action run by the page at a set moment (scan again, page destroyed).
	 */
	public static abstract class Callback implements Runnable {
		/**
		 * Subclasses supply only onExecute. Because run is final it always forwards there, and
		 * instances fit the Runnable callback fields.
		 */
		public abstract void onExecute();

		@Override
		public final void run() {
			onExecute();
		}
	}
}
