/*
 * Handles an ImageRequest's result. A Bitmap is inserted into MediaStore with the URL as its title
 * and description, and the JS SDK then gets a store_picture status. A non-Bitmap result, a failed
 * insert or a failed request all report failed.
 */
package com.calrefen.android.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Saves a downloaded picture to the device's gallery and tells the JS SDK how it went.
 */
class PictureStoreCallback implements ImageRequest.Handler {

    private final YuMeJSSDKBridgeHandler bridge;
    private final String url;
    private final Context context;

    PictureStoreCallback(final YuMeJSSDKBridgeHandler bridge, final String url, final Context context) {
        this.bridge = bridge;
        this.url = url;
        this.context = context;
    }

    @Override
    public void imageReceived(final ImageRequest req, final Object obj) {
        String saved = null;
        if (obj instanceof Bitmap) {
            saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), (Bitmap) obj, url, url);
        }
        notifyStatus(saved != null ? "success" : "failed");
    }

    @Override
    public void imageFailed(final ImageRequest req, final Exception e) {
        notifyStatus("failed");
    }

    /**
     * A bridge exception is logged, not rethrown, so neither image callback throws it.
     */
    private void notifyStatus(final String status) {
        try {
            bridge.YuMeJSSDK_NotifyOperationStatus("store_picture", status, "");
        } catch (YuMeJSSDKBridgeHandlerException e) {
            Logger.getInstance().error("store_picture: " + e.getMessage());
        }
    }
}
