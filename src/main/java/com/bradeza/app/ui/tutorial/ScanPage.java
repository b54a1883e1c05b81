/*
 * Runs the tutorial's scanning step. It inflates a scanner layout, connects a zxing CaptureManager
 * to the DecoratedBarcodeView, and asks for a single decode with this fragment as the callback.
 * Each lifecycle callback is passed on to the CaptureManager after super, so the camera starts and
 * stops with the fragment. A decoded barcode, or a tap on the help image that appears after 14
 * seconds, both end in TutorialActivity.showProMessage, whose shade handler moves the tutorial on
 * to VideoPage.
 */
package com.bradeza.app.ui.tutorial;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bradeza.app.CPFragment;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.List;
import java.util.Random;

public class ScanPage extends CPFragment implements BarcodeCallback
{
	/**
	 * Used only to post the delayed reveal of the help image.
	 */
	private SafeHandler handler = new SafeHandler(ScanPage.class.getName());

	private void onHelpClicked()
	{
		TutorialActivity activity = (TutorialActivity)getActivity();
		activity.showProMessage(null);
	}

	private ViewfinderView viewfinder;
	private DecoratedBarcodeView barcodeView;
	private RelativeLayout scannerContent;

	private ImageView troubleImage;
	private CaptureManager captureManager;

	private ViewGroup rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView =(ViewGroup)inflater.inflate(R.layout.tutorial_scan, null);

		TextView lineOne = (TextView)rootView.findViewById(R.id.header_line1);
		TextView lineTwo = (TextView)rootView.findViewById(R.id.header_line2);

		scannerContent = (RelativeLayout)rootView.findViewById(R.id.scanner_content);
		barcodeView = (DecoratedBarcodeView)rootView.findViewById(R.id.zxing_barcode_scanner);
        viewfinder = (ViewfinderView)rootView.findViewById(R.id.zxing_viewfinder_view);

        // Must be created here, because onPause, onResume, onSaveInstanceState and onDestroy all
        // use captureManager without a null check; initializeFromIntent reads the host activity's
        // intent and any saved state.
        captureManager = new CaptureManager(getActivity(), barcodeView);
        captureManager.initializeFromIntent(getActivity().getIntent(), savedInstanceState);

        // decodeSingle reports at most one barcode to barcodeResult and then stops decoding, so
        // the tutorial message is triggered once per scan session.
        if (barcodeView != null)
        {
            barcodeView.decodeSingle(this);
        }

        // Has to run after viewfinder and rootView are assigned, since applyOverlayStyle uses
        // both.
        applyOverlayStyle(null);

		lineOne.setText("Now, you're ready for your first scan.");
		lineTwo.setText("Grab a nearby product and point\nyour camera at the UPC barcode.");
		troubleImage = (ImageView)rootView.findViewById(R.id.having_trouble);
		// Starts hidden and stays tappable-free until the delayed runnable makes it visible 14000
		// ms later.
		troubleImage.setVisibility(View.INVISIBLE);
		troubleImage.setOnClickListener(new View.OnClickListener() {
	        @Override
            public void onClick(View v) {onHelpClicked();}
	    });

		// reveal the "having trouble" button after a while
		handler.postRunnableDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				troubleImage.setVisibility(View.VISIBLE);

				// Slides the image up into place: Y moves from 1 (one full height of the image
				// below) to 0, while X stays at 0.
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1,
						Animation.RELATIVE_TO_SELF, 0);

				// Runs over 500 ms; setFillAfter keeps the end position, and clearAnimation drops
				// any earlier animation before starting this one.
				animation.setDuration(500);
				animation.reset();
				animation.setFillAfter(true);
				troubleImage.clearAnimation();
				troubleImage.startAnimation(animation);
			}
		},14000L);

		return rootView;
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    captureManager.onDestroy();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    captureManager.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    captureManager.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    captureManager.onSaveInstanceState(outState);
	}

    /**
     * Sets the viewfinder mask to black at alpha 100 of 255 (about 39% opaque) and makes the
     * header block fully transparent, so the camera preview shows behind the header.
     */
    public void applyOverlayStyle(View view) {

        new Random();

        int color = Color.argb(100, 0, 0, 0);
        viewfinder.setMaskColor(color);
        int slidderColor = Color.argb(0, 0, 0, 0);

        View slidder = rootView.findViewById(R.id.tutorialHeaderBlock);
        slidder.setBackgroundColor(slidderColor);

    }

	@Override
	public void barcodeResult(BarcodeResult barcodeResult)
	{
		// Passes the decoded text on; the scan content itself does not decide what happens next.
		showTutorialMessage(barcodeResult.getText());
	}

	/**
	 * Candidate points reported during scanning are not drawn.
	 */
	@Override
	public void possibleResultPoints(List<ResultPoint> list) {}

	private void showTutorialMessage(String barcode)
	{
		FragmentActivity activity = getActivity();
		// Checks the host type before casting, so a different host activity simply gets no
		// message.
		if(activity instanceof TutorialActivity)
		{
			((TutorialActivity)activity).showProMessage(barcode);
		}
	}
}
