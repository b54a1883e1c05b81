/*
 * Runs the barcode-scan screen for one product at one store location. It reads the product and
 * location from the launching intent, shows the product, and decodes a single barcode through the
 * barcode scanner library's capture manager. Each decoded result is checked first against the
 * product's UPC patterns and then against the distance to the store, and a failed check is
 * reported to the scan state's listener manager at once. The camera frame is then compressed and
 * sent with the status in a scan request, whose callbacks report the outcome and decide when the
 * screen closes. A beacon-monitor listener also closes the screen when an engagement shows or is
 * not available.
 */
package com.nortafen.m2mss.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListener;
import com.nortafen.m2m.internal.M2MListenerManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.geofence.LocationManagerState;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.nortafen.m2mss.data.M2MScanState;
import com.nortafen.m2mss.data.models.M2MProduct;
import com.nortafen.m2mss.data.models.M2MScanLocation;
import com.nortafen.m2mss.manager.M2MSSImageManager;
import com.nortafen.m2mss.manager.M2MScanManager;
import com.nortafen.m2mss.network.ScanSense.SSProductScanRequest;
import com.nortafen.m2msssdk.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class M2MSSActivity extends Activity implements SSBaseFragment.OnFragmentInteractionListener,
        BarcodeCallback {
    private static final String logTag = "inmarket.." + M2MSSActivity.class.getSimpleName();
    /**
     * Holds a callback that finishes the scan while a screen is resumed; it is set in onResume and
     * cleared in onPause and finishScan.
     */
    private static Runnable resumeCallback = null;
    /**
     * Drives the camera lifecycle and decoding for barcodeView; it is created in onCreate, so
     * every lifecycle method below needs onCreate to have run first.
     */
    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    private ViewfinderView viewfinderView;
    private ImageView productImage;
    private TextView productNameView;
    /**
     * Both fields are filled only by readIntentExtras and stay null when extras are missing or the
     * action does not match; the scan handling reads them, so a scan needs both to have parsed.
     */
    private M2MScanLocation scanLocation;
    private M2MProduct product;
    private M2MSSImageManager imageManager;
    private TextView productDescriptionView;

    private void onBackArrowClick(View v) {
        onBackPressed();
    }

    /**
     * Plays the slide-down exit animation and tells the listener manager the scan screen was
     * dismissed; every exit path in this class goes through here.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.m2mss_no_change, R.anim.m2mss_slide_down);
        M2MScanState.getInstance().getListenerManager().onScanSenseDismissed();
    }

    /**
     * Drops the static resume callback before closing so it no longer refers to this instance.
     */
    private void finishScan() {
        resumeCallback = null;
        finish();
    }

    /**
     * Parses the location and product only when the action extra equals the scan mode, and a
     * missing action reads as 0. Location is parsed first, so malformed location JSON leaves the
     * product null too, and the exception is only printed.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            int action = extras.getInt("action");
            if (action == M2MScanManager.scanMode) {
                String locationJson = extras.getString("location");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(locationJson);
                    scanLocation = M2MScanLocation.fromJson(jsonObject);
                    locationJson = extras.getString("product");
                    jsonObject = new JSONObject(locationJson);
                    product = M2MProduct.fromJson(jsonObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the location id, the product as JSON and the error as JSON to the listener manager, so
     * both scanLocation and product must be set.
     */
    private void reportFailedScan(M2MError error) {
        M2MScanState scanState = M2MScanState.getInstance();
        scanState.getListenerManager().onFailedScan(scanLocation.getId(), product.toJson(), error.toJson());
    }

    /**
     * Keeps the aspect ratio and makes the longer side 640 pixels: for 1920x1080 the factor is
     * 1920/640 = 3.0, which gives 640x360, and the int cast truncates any fraction.
     */
    private Bitmap scaleBitmap(Bitmap bmp) {
        double max = bmp.getWidth() > bmp.getHeight() ? bmp.getWidth() : bmp.getHeight();

        // scale to Max Pixel 640
        double maxSizePixel = 640;
        double scaleFactor = max / maxSizePixel;

        int newWidth = (int)(bmp.getWidth() / scaleFactor);
        int newHeight = (int)(bmp.getHeight() / scaleFactor);

        return Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
    }

    /**
     * Looks the views up in the content layout, so this must run after setContentView; the image
     * manager it creates is used by showProductDetails.
     */
    private void bindViews() {
        productNameView = findViewById(R.id.productName);
        productDescriptionView = findViewById(R.id.productDescription);
        productImage = findViewById(R.id.productImage);
        imageManager = new M2MSSImageManager(this,200);
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        viewfinderView = findViewById(R.id.zxing_viewfinder_view);
    }

    /**
     * Sets the name, description and image each only when both its view and the product value are
     * present; otherwise that view keeps its layout content.
     */
    private void showProductDetails() {
        if(productNameView != null && product != null && product.getName() != null) {
             productNameView.setText(product.getName());
        }

        if(productDescriptionView != null && product != null && product.getDescription() != null) {
            productDescriptionView.setText(product.getDescription());
        }

        if(productImage != null && product != null && product.getImage() != null) {
            imageManager.displayImage(product.getImage(), productImage, R.drawable.m2mss_round_rect_shape);
        }
    }

    /**
     * Returns true on the first UPC pattern that matches the start of the barcode; a null barcode
     * or an empty pattern list gives false, and the patterns are compiled again on every call.
     */
    private boolean matchesUpcPattern(String barCode) {
        boolean flag = false;
        if(barCode != null) {
            ArrayList<String> patterns = (ArrayList<String>) product.getUpc();
            for (String patternString : patterns) {
                Pattern p = Pattern.compile(patternString);
                Matcher m = p.matcher(barCode);
                // lookingAt anchors at the start but does not need the whole input to match, so
                // the pattern 0123 accepts the barcode 0123456789.
                flag = m.lookingAt();
                Log.e(logTag, "Pattern.compile(" + patternString + ").matcher(" + barCode + ").lookingAt()==" + flag);
                if (flag) {
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Compares the distance LocationUtil computes between the stored user location and the store
     * with the configured scan radius; a distance equal to the radius counts as near.
     */
    private boolean isNearStore(M2MScanLocation location) {
        M2MScanState scanState = M2MScanState.getInstance();
        double ssRadius = LocationUtil.parseRadius(scanState.getConfig().getScanRadius());

        LocationManagerState state = LocationManagerState.getInstance(M2MSSActivity.this);

        UserLocation userLocation = state.getUserLocation();

        double distance = LocationUtil.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(), location.getLat(), location.getLon());

        return distance <= ssRadius;
    }

    /**
     * Handles the single decoded result. The distance check runs only if the UPC matched, so a
     * scan gets at most one local failure: status -1 with error -6001, or status -2 with error
     * -6002. The request is sent whatever the status, and its callbacks decide how the screen
     * closes.
     */
    @Override
    public void barcodeResult(BarcodeResult result) {
        Log.publicLogger.log("inmarket.M2M", result.getText());
        // Pauses the camera so no more frames are decoded while this result is handled.
        captureManager.onPause();
        String barcode = result.getText();
        // 1: Successful Scan
        // -1: failed scan, Wrong Product
        // -2: failed scan , Too Far
        Integer scan_status = 1;
        if(!matchesUpcPattern(barcode)) {
            scan_status = -1;
            M2MError error = new M2MError(-6001,
                    "Invalid upc , Wrong Product");
            reportFailedScan(error);
        } else if(!isNearStore(scanLocation)) {
            scan_status = -2;
            M2MError error = new M2MError(-6002,
                    "You are too far away from the store");
            reportFailedScan(error);
        }

        // The frame is encoded for every status, so failed scans also send their image.
        String imgString = this.encodeImage(result);

        LocationManagerState state = LocationManagerState.getInstance(M2MSSActivity.this);
        UserLocation userLocation = state.getUserLocation();

        SSProductScanRequest ssScanRequest = new SSProductScanRequest(userLocation,
                scanLocation.getId(), product.getProductId(), barcode, scan_status, imgString);

        // The request is marked successful only when both local checks passed.
        if(scan_status == 1) {
            ssScanRequest.successful = true;
        } else {
            ssScanRequest.successful = false;
        }


        final M2MSSActivity activity = this;
        final Integer scan_status_ = scan_status;
        ssScanRequest.setSuccessListener(() -> {
            activity.handleScanSuccess(scan_status_);
        });
        ssScanRequest.setErrorListener(error -> {
            activity.handleScanFailure(scan_status_, error);
        });
        // Hands the request to ExecutorUtil; its success or error listener later calls back into
        // this activity with the captured status.
        ExecutorUtil.execute(ssScanRequest);
    }

    // Called when the scan report request succeeds.
    private void handleScanSuccess(int scan_status) {
        // Failed local checks were already reported in barcodeResult(), so only a passing scan is reported as
        // successful here.
        if(scan_status == 1) {
            M2MScanState scanState = M2MScanState.getInstance();
            scanState.getListenerManager().onSuccessfulScan(scanLocation.getId(), product.toJson());
        }

        // Replaces the listener set in onCreate with one that closes the screen only after an
        // engagement is dismissed, so a shown engagement no longer finishes it, whatever the
        // status.
        M2MBeaconMonitor.setListener(new M2MListenerManager() {
            @Override
            public void engagementShowing() {
                super.engagementShowing();
            }

            @Override
            public void engagementDismissed() {
                super.engagementDismissed();
                M2MSSActivity.this.finish();
            }

            @Override
            public void onDetection(JSONObject jsonObject) {
                super.onDetection(jsonObject);
            }
        });
    }

    /**
     * Called when the scan request fails. A status other than 1 was already reported in
     * barcodeResult, so only a scan that passed locally gets the request's error reported here;
     * the screen then closes in every case.
     */
    private void handleScanFailure(int scan_status, M2MError error) {
        if(scan_status == 1) {
            reportFailedScan(error);
        }
        finish();
    }

    @Override
    public void possibleResultPoints(List resultPoints) {

    }

    /**
     * The library keeps a result's camera frame in a protected field without a getter.
     */
    private static SourceData sourceDataOf(BarcodeResult result) {
        // Reads the field by reflection; any reflection failure, such as a missing field, is
        // rethrown unchecked, so encodeImage and barcodeResult fail with it.
        try {
            java.lang.reflect.Field field = BarcodeResult.class.getDeclaredField("sourceData");
            field.setAccessible(true);
            return (SourceData) field.get(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns the decoded camera frame into Base64 JPEG text for the scan request; a frame no larger
     * than 640 pixels on both sides is compressed once, at quality 50.
     */
    private String encodeImage(BarcodeResult result) {
        SourceData sourceData = sourceDataOf(result);
        YuvImage image = new YuvImage(sourceData.getData(), sourceData.getImageFormat(), sourceData.getDataWidth(), sourceData.getDataHeight(), null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A larger frame is first written as a quality-100 JPEG only so it can be decoded into a
        // Bitmap, scaled to a 640-pixel longer side and compressed again at quality 50; a 1280x720
        // frame ends up 640x360.
        if(image.getWidth() > 640 || image.getHeight() > 640) {
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, baos);
            byte[] byteArray = baos.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            baos = new ByteArrayOutputStream();
            bmp = scaleBitmap(bmp);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        } else {
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 50, baos);
        }

        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the text.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Sets the viewfinder mask to black with alpha 100 out of 255, a fixed, partly transparent
     * shade.
     */
    public void changeMaskColor(View view) {
        Random rnd = new Random();
        int color = Color.argb(100, 0, 0, 0);
        viewfinderView.setMaskColor(color);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The order matters: views are bound after setContentView, extras are read before the product
     * is shown, and the capture manager needs the barcodeView that bindViews found. decodeSingle
     * passes one result to barcodeResult and then stops decoding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m2mss_capture);
        bindViews();
        readIntentExtras();
        showProductDetails();
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);

        if (barcodeView != null) {
            barcodeView.decodeSingle(this);
        }
        changeMaskColor(null);
        final M2MSSActivity activity = this;
        ImageView backArrow = findViewById(R.id.backArrow);
        backArrow.setOnClickListener(view -> {
            activity.onBackArrowClick(view);
        });

        overridePendingTransition(R.anim.m2mss_slide_up, R.anim.m2mss_no_change);
        // The listener field is assigned when the object is constructed, so it is already set
        // here.
        M2MBeaconMonitor.setListener(listener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    /**
     * Gives the barcode view the first chance at each key press and uses the default handling only
     * when it does not consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing the callback here and setting it again in onResume keeps it set only while this
     * screen is resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        M2MSSActivity.resumeCallback = null;
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final M2MSSActivity activity = this;
        M2MSSActivity.resumeCallback = () -> {
            activity.finishScan();
        };
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    /**
     * Stays active from onCreate until handleScanSuccess replaces it. An engagement that shows, or
     * one that is not available, closes the scan screen, while received and dismissed events are
     * only logged.
     */
    private M2MListener listener = new M2MListener() {
        @Override
        public void engagementReceived() {
            super.engagementReceived();
            Log.d(logTag, "engagementReceived: ");
        }

        @Override
        public void engagementShowing() {
            super.engagementShowing();
            Log.d(logTag, "engagementShowing: ");
            M2MSSActivity.this.finish();
        }

        @Override
        public void engagementDismissed() {
            super.engagementDismissed();
            Log.d(logTag, "engagementDismissed: ");
        }

        @Override
        public void engagementNotAvailable() {
            super.engagementNotAvailable();
            Log.d(logTag, "engagementNotAvailable: ");
            M2MSSActivity.this.finish();
        }
    };
}
