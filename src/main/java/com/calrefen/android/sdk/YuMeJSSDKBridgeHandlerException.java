package com.calrefen.android.sdk;

/**
 * A call between the app and the JS SDK failed.
 */
public class YuMeJSSDKBridgeHandlerException extends Exception {
}
