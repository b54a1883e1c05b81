// Stands in for the host-callback interface of the barcode-scanner app's classes (not served): the view or activity
// that shows the camera preview and takes the decoded barcodes.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

public interface CaptureHost {

	void drawViewfinder();

	void handleDecode(Result rawResult, Bitmap barcode);

	Handler getHandler();
}
