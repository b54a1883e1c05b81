package com.nortafen.m2m;

/**
 * Error codes the SDK reports to listeners in the "error_code" of an error object.
 */
public class M2MClientErrorCodes {
    public static final int GOOGLE_PLAY_SERVICES_UNAVAILABLE = -2;
    public static final int BLE_UNAVAILABLE = -3;
    public static final int LOCATION_DISABLED = -11;
    public static final int NOT_INITIALIZED = -98;
    public static final int IMPROPER_JSON = -100;
    public static final int CHECKIN_OPPS_ACTIVE = -221;
    public static final int CHECKIN_ACTIVE = -222;
    public static final int SCAN_REQUEST_ACTIVE = -230;
    public static final int FLEXIBLE_MOMENTS_ACTIVE = -444;
    public static final int SCAN_WRONG_PRODUCT = -6001;
    public static final int SCAN_TOO_FAR = -6002;
}
