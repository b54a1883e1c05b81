package com.nortafen.m2m.internal;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListenerInterface;
import com.nortafen.m2m.internal.data.DecisionData;
import com.nortafen.m2m.internal.data.M2MSvcConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide runtime state of the SDK: the application context, the delegate that hears SDK
 * events, the device ids (kept in the "m2m_state" preferences) and the last decision.
 */
public class State {
    private static final State instance = new State();

    private Context context;
    private M2MListenerInterface delegate = new M2MListenerManager();
    private String initReason;
    private boolean limitAdTracking;
    private final DecisionData decisionData = new DecisionData();
    private final Map<String, String> keywords = new HashMap<>();

    private State() {
    }

    public static State getInstance() {
        return instance;
    }

    /**
     * Init has expired when the app never registered or when the config's init interval (seconds)
     * has passed since the last successful init.
     */
    public static boolean isInitExpired(Context context) {
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
        long lastInit = getPreferences(context).getLong("last_init", 0);
        return config.getInstanceId() == null || System.currentTimeMillis() - lastInit > config.getInitInterval() * 1000L;
    }

    public static void markInitDone(Context context) {
        getPreferences(context).edit().putLong("last_init", System.currentTimeMillis()).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("m2m_state", Context.MODE_PRIVATE);
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized void refresh(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public M2MListenerInterface getDelegate() {
        return delegate;
    }

    public void setDelegate(M2MListenerInterface delegate) {
        // A plain listener is wrapped, so the listeners added to the SDK keep hearing events.
        this.delegate = delegate instanceof M2MListenerManager ? delegate : new M2MListenerManager(delegate);
    }

    public String getInitReason() {
        return initReason;
    }

    public void setInitReason(String initReason) {
        this.initReason = initReason;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public void setLimitAdTracking(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    public boolean isAppInForeground(Context context) {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public boolean isAppVisible(Context context) {
        return isAppInForeground(context);
    }

    public boolean hasLocationPermission(Context context) {
        return M2MBeaconMonitor.hasLocationPermission(context);
    }

    public DecisionData getDecisionData() {
        return decisionData;
    }

    /**
     * An interstitial is shown only while the app is in the foreground and one is waiting.
     */
    public boolean canShowInterstitial() {
        return isAppInForeground(context) && decisionData.getInterstitialData().opt("type") != null;
    }

    public Map<String, String> getKeywords() {
        return keywords.isEmpty() ? null : keywords;
    }

    public void setKeywords(Map<String, String> keywords) {
        this.keywords.clear();
        if (keywords != null) {
            this.keywords.putAll(keywords);
        }
    }

    public void putState(String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public String getState(String key) {
        return context == null ? null : getPreferences(context).getString(key, null);
    }

    public String getServerId() {
        return getState("SERVER_ID");
    }

    /**
     * The device claims Bluetooth LE but has no usable adapter.
     */
    public boolean isBluetoothBroken() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() == null;
    }
}
