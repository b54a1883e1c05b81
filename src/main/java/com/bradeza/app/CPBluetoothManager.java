/*
 * Holds an API 18 Bluetooth LE scan callback, which receives each device found, its signal
 * strength and its advertisement bytes. The callback's body does nothing with them.
 */
package com.bradeza.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

@TargetApi(18)
@SuppressLint("NewApi")
public class CPBluetoothManager {

    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
        }
    };
}
