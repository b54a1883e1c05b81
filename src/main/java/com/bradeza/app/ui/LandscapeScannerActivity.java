/*
 * Hosts a landscape barcode scanner: it reads a product and a scan location from the launching
 * intent, shows a ProductCaptureView and passes the view's scan results to a ProductResultHandler
 * built in the constructor. The camera is opened in onResume after the orientation is set, and it
 * is released on pause, on cancel and on the back key.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.bradeza.app.ActivityNavigator;
import com.bradeza.app.R;

/**
 * This activity opens the camera and does the actual scanning in landscape mode.
 */
public class LandscapeScannerActivity extends Activity {

  protected ProductCaptureView productCaptureView;
  ScanResultListener captureCallback;

  com.bradeza.app.model.ScanLocation location;
  com.bradeza.app.model.Product product;

  private Button rotateButton;

  /**
   * Created here so captureCallback is already set when onCreate hands it to the capture view.
   */
  public LandscapeScannerActivity() {
    this.captureCallback = new ProductResultHandler(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    // The launching intent must carry extras holding Parcelables under the "product" and
    // "location" keys.
    product = (com.bradeza.app.model.Product) extras.getParcelable("product");
    location = (com.bradeza.app.model.ScanLocation) extras.getParcelable("location");

    setContentView(R.layout.landscape_scanner);
    productCaptureView = (ProductCaptureView) findViewById(R.id.product_capture);
    productCaptureView.setResultListener(captureCallback);

    rotateButton = (Button) findViewById(R.id.rotate_button);
    rotateButton.setOnClickListener(new RotateClickListener(this));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The orientation has to be set before resume(), because resume() passes it to
    // CameraManager.init when the surface already exists.
    productCaptureView.setOrientation(com.google.zxing.client.android.camera.CameraOrientation.LANDSCAPE);
    productCaptureView.resume();

    ActivityNavigator.getInstance(this).handleIntent(getIntent(), this);
  }

  @Override
  protected void onPause() {
    // The camera is closed on every pause, and the next onResume reopens it through resume().
    productCaptureView.releaseCamera();

    super.onPause();
  }

  final void cancel() {
    productCaptureView.releaseCamera();

    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back cancels the scan with RESULT_CANCELED, and the focus and camera keys are reported as
    // handled so their default handling does not run.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      cancel();
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
