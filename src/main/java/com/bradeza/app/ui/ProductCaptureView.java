/*
 * Camera preview view that opens the camera through CameraManager, runs decoding through a
 * CaptureActivityHandler, and hands each decoded barcode to a ScanResultListener along with a
 * beep. Starting depends on the surface: resume() opens the camera at once if the preview surface
 * exists, and otherwise sets startRequested and waits for surfaceCreated() to call it again. The
 * caller sets the orientation before resume() and calls the static releaseCamera() when pausing.
 * The beep player lives until the view is detached.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.bradeza.app.R;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.CaptureHost;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.camera.CameraOrientation;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.io.IOException;

/**
 * View that shows the camera preview and reports decoded barcodes to a listener.
 */

public class ProductCaptureView extends FrameLayout implements SurfaceHolder.Callback,
    CaptureHost {

  private Result lastResult;
  /**
   * Set and cleared by the surface callbacks, and read by resume() to choose between starting now
   * or waiting.
   */
  private boolean hasSurface;
  private ViewfinderView viewfinderView;
  protected SurfaceView previewSurface;

  private Activity activity;
  private SurfaceHolder surfaceHolder;
  private CaptureActivityHandler captureHandler;
  private ScanResultListener resultListener = null;
  /**
   * Set when resume() has to wait for the surface; surfaceCreated() checks it and calls resume()
   * again.
   */
  private boolean startRequested;
  private boolean beepEnabled = true;
  private MediaPlayer beepPlayer;
  private CameraOrientation orientation;

  private final MediaPlayer.OnCompletionListener completionListener = new BeepCompletionListener(this);
  
  public ProductCaptureView(Context _context) {
    super(_context);
    // The context must be an Activity, because it is cast here and later used for inflation and
    // for creating the beep player.
    activity = (Activity) _context;

    initViews();
  }

  public ProductCaptureView(Context _context, AttributeSet _attrs) {
    super(_context, _attrs);
    activity = (Activity) _context;

    initViews();
  }

  public ProductCaptureView(Context _context, AttributeSet _attrs, int _defStyle) {
    super(_context, _attrs, _defStyle);
    activity = (Activity) _context;

    initViews();
  }

  public final void setResultListener(ScanResultListener listener) {
    resultListener = listener;
  }
  
  /**
   * Inflates the capture layout and registers for surface callbacks.
   */
  private void initViews() {
    // Inflated without a parent and then added, so the capture layout's views become children of
    // this frame and the findViewById calls below can find them.
    FrameLayout mainLayout = (FrameLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.capture, null);
    addView(mainLayout);
    
    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

    captureHandler = null;
    lastResult = null;
    hasSurface = false;

    previewSurface = (SurfaceView) findViewById(R.id.preview_view);
    surfaceHolder = this.previewSurface.getHolder();
    surfaceHolder.addCallback(this);
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

  }

  /**
   * Set the orientation prior to calling resume().
   */
  public final void setOrientation(CameraOrientation _orientation) {
    orientation = _orientation;
  }
  
  public final void resume() {
   
    // Set first so that a surfaceCreated() arriving later restarts the camera.
    startRequested = true;
    if (hasSurface) {
      // The activity was paused but not stopped, so the surface still exists.
      // Therefore surfaceCreated() won't be called, so init the camera here.
      // Open and initialize the camera
      if (beepPlayer == null) {
        // Created lazily, including again after onDetachedFromWindow has released it.
        beepPlayer = MediaPlayer.create(activity, R.raw.hit1v3);
        beepPlayer.setLooping(false);
      }

      SurfaceHolder holder = surfaceHolder;
      // An IOException or a runtime error leaves cameraOpened false, so no new handler is created
      // on that attempt.
      boolean cameraOpened = true;
      try {
        CameraManager.init(activity, orientation);
        CameraManager.get().openDriver(holder);
      } catch (IOException ioe) {
        Log.w("ProductCaptureView", ioe);
        cameraOpened = false;
      } catch (RuntimeException e) {
        Log.w("ProductCaptureView", "Unexpected error initializating camera", e);
        cameraOpened = false;
      }

      // The handler is kept across pauses because releaseCamera() does not clear it, so a later
      // resume only sends it the restart_preview message below.
      if (cameraOpened && captureHandler == null) {
        captureHandler = new CaptureActivityHandler(this);
      }
      startRequested = false;
    } else {
      // With no surface yet, this keeps waiting for surfaceCreated(), which sees startRequested
      // and calls resume() again.
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    if (captureHandler != null) {
      // This is skipped when the camera failed to open before any handler existed.
      captureHandler.sendEmptyMessage(R.id.restart_preview);
    }
    viewfinderView.setVisibility(View.VISIBLE);
  }

  /**
   * Static, and does nothing when get() returns null.
   */
  public static void releaseCamera() {

    CameraManager manager = CameraManager.get();
    if (manager != null) {

      // The preview is stopped before the driver is closed.
      manager.stopPreview();
      manager.closeDriver();
    }
  }

  @Override
  public final void drawViewfinder() {
    viewfinderView.drawViewfinder();
  }

  @Override
  public Handler getHandler() {
    // Returns null until resume() has opened the camera once.
    return captureHandler;
  }

  /**
   * A valid barcode has been decoded from the capture frame data.
   *  
   * @param rawResult
   *            The contents of the barcode.
   * @param barcode
   *            A bitmap of the camera data which was decoded.
   */
  @Override
  public final void handleDecode(Result rawResult, Bitmap barcode) {
    // The beep plays even without a listener, and the listener receives the string form of the
    // ParsedResult built from the raw result.
    if(beepPlayer != null) { beepPlayer.start(); }
    if (resultListener != null) {
      ParsedResult parsed = ResultParser.parseResult(rawResult);
      resultListener.onScanResult(parsed.toString(), barcode);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    hasSurface = true;
    // Completes a resume() that was waiting for the surface.
    if (startRequested) {
      resume();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The next resume() will wait for a new surface instead of opening the camera.
    hasSurface = false;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // resume() creates the player again if it is needed later.
    if (beepPlayer != null) {
      beepPlayer.release();
      beepPlayer = null;
    }
  }

}
