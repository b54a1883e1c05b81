package com.bradeza.app.ui;

import android.media.MediaPlayer;

/**
 * After the scan beep: rewinds it for the next scan and redraws the viewfinder.
 */
public class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	private final ProductCaptureView captureView;

	public BeepCompletionListener(ProductCaptureView captureView) {
		this.captureView = captureView;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);
		captureView.drawViewfinder();
	}
}
