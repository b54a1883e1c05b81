package com.nortafen.m2m.internal.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device capability checks.
 */
public class M2MUtil {
    private final Context context;

    public M2MUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True when the device has Bluetooth LE and an adapter for it.
     */
    public Boolean isBluetoothLeAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }
}
