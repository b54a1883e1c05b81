/*
 * Checks and requests runtime permissions against the current activity and reports each outcome to
 * a Listener. requestPermission answers at once when the permission is already held or when there
 * is no activity. Otherwise it stores the listener under the permission name and asks the system.
 * The result must then be passed to onRequestPermissionsResult, which finds the listener, calls it
 * and removes it.
 */
package com.bradeza.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class Permissions {
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private final static int REQUEST_CODE = 130;
    /**
     * Holds one listener per permission: a second request for the same permission before the
     * answer replaces the first listener, and the first is never called.
     */
    private static Map<String, Listener> pendingListeners = new HashMap<>();


    public interface Listener {
        void onResult(boolean result, boolean userSelectedNeverAsk);
    }

    /**
     * Shared by all permissions, so the timing check measures from the most recent request of any
     * kind.
     */
    private static long lastRequestTime = 0;

    private static boolean isPermissionGranted(String permission) {
        Activity activity = ClientLogic.getDefault().getCurrentActivity();
        // With no current activity, every permission reads as not granted.
        boolean isGranted = activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;

        return isGranted;
    }

    public static void requestCallPermission(Listener listener) {
        requestPermission(Manifest.permission.CALL_PHONE, listener);
    }

    public static boolean hasCallPermission() {
        return isPermissionGranted(Manifest.permission.CALL_PHONE);
    }

    public static void requestLocationPermission(Listener listener) {
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, listener);
    }

    public static boolean hasLocationPermission() {
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }


    public static void requestCameraPermission(Listener listener) {
        requestPermission(Manifest.permission.CAMERA, listener);
    }


    private static void requestPermission(String permission, Listener listener) {
        if (isPermissionGranted(permission)) {
            if (listener != null) {
                listener.onResult(true, false);
            }
        } else {
            Activity activity = ClientLogic.getDefault().getCurrentActivity();
            if (activity == null) {
                if (listener != null) {
                    listener.onResult(false, false);
                }
                return;
            }
            if (listener != null) {
                pendingListeners.put(permission, listener);
            }
            lastRequestTime = System.currentTimeMillis();
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }

    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                Listener listener = pendingListeners.get(permission);
                boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // a result arriving this quickly was answered by the system, not the user
                boolean likelyOSAutoCancel = !isGranted && System.currentTimeMillis() - lastRequestTime < 200;
                if (listener != null) {
                    listener.onResult(isGranted, likelyOSAutoCancel);
                }
                pendingListeners.remove(permission);
            }
        }
    }
}
