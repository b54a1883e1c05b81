// Stands in for the barcode-scanner app's camera orientation type (not served): how the camera picture is turned.
package com.google.zxing.client.android.camera;

public enum CameraOrientation {
	LANDSCAPE,
	PORTRAIT
}
