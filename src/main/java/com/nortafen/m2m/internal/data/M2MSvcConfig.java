/*
 * Process-wide SDK settings kept as one lazily created singleton and cached between runs by Java
 * serialization to a file in the app's cache directory. getOrLoadInstance reads that file on first
 * use and falls back to a new default instance if the file is missing or holds something else.
 * persist writes the current object back. Both lock on the class, while the setters and getters
 * have no lock. Apart from setPublisherUserId, setters change only this object, so a change
 * survives a restart only after persist.
 */
package com.nortafen.m2m.internal.data;

import android.content.Context;

import com.nortafen.m2m.M2MConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.IoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class M2MSvcConfig implements Serializable, M2MConfig {
    /**
     * A cached stream must carry this same value for Java deserialization to accept it.
     */
    public static final long serialVersionUID = 20190110155200L;
    /**
     * Static fields are never serialized, so transient changes nothing on these constants.
     */
    private static final transient String TAG = "inmarket." + M2MSvcConfig.class.getSimpleName();

    private static final transient String CLASS_NAME = M2MSvcConfig.class.getCanonicalName();

    /**
     * Null until getOrLoadInstance runs; getInstance returns it as is, null included.
     */
    private static transient M2MSvcConfig instance = null;

    private String abTestsConfigJsonString;
    private String applicationUuid = null;
    private String publisherUserId = null;
    private boolean doRefreshDeviceToken = false;
    private boolean beaconOptin = true;
    private boolean foreground = true;
    private boolean background = true;
    private boolean didEverStart = false;
    private int sessionTime = 15;
    private int decisionInterval = 5;
    private int iBeaconCooldown = 60;
    private int feralBeaconCooldown = 120;
    private boolean webviewDebugging = false;
    /**
     * 20 * 60 = 1200.
     */
    private int locationLogInterval = 20 * 60;
    private List<String> proximityUuids = new LinkedList<>();
    private List<UserLocation> locationsList = new LinkedList<>();
    private String instanceId = null;
    private String instanceIdSignature = null;
    private int initInterval = 600;
    private long server_time_offset = 0;
    private int monitorSessionTime = 10;
    private int monitorSleepInterval = 60;
    /**
     * 60 * 3 = 180.
     */
    private int monitorMaxSleepInterval = 60 * 3;
    private int monitorPercentageDecay = 20;
    private int monitorExpireSeconds = 30;
    private boolean scanSyncEnabled = false;
    private int refreshLocationTimeout = 4;
    /**
     * Defaults to the platform's built-in star drawable.
     */
    private int notificationDrawableId = android.R.drawable.star_on;
    private String notificationChannelId = null;
    private boolean geofencingEnabled = true;
    private int geofencingLocationFetchRetries = 1;
    private boolean enableLocalPushes = true;
    /**
     * A newly built instance starts stopped; the load path below clears this for cached objects
     * that lack lastUpdatedVersion.
     */
    private boolean stopped = true;
    private boolean demoModeOn = false;
    private boolean waitForReady = false;
    private boolean moatEnabled = false;
    private String adUrl = null;
    private boolean enableDebugLog = false;
    private String strategyType = "original";
    /**
     * Random for each newly built instance. A deserialized one keeps its saved value, because
     * field initializers do not run when a Serializable class is read back.
     */
    private String notificationSecret = UUID.randomUUID().toString();
    private boolean androidLScanningDisabled = true;
    private boolean scheduledScanJobsEnabled = false;
    private String logRequestUrlRegex = "http[s]://(dt.adsafeprotected.com|px.moatads.com).*";
    /**
     * Checked on load, where a cached object without this field reads as null.
     */
    private String lastUpdatedVersion = "415";
    /**
     * setDeviceLogTypes replaces this list with the caller's own reference.
     */
    private List<String> deviceLogTypes = new ArrayList<>();
    private String analyticsProviders = "none";

    private M2MSvcConfig() {
    }

    private static File getCacheFile(Context context) {
        // The file is named after the class's canonical name. The system may delete cache files,
        // which sends getOrLoadInstance back to defaults.
        final File cacheDir = context.getApplicationContext().getCacheDir();
        return new File(cacheDir, M2MSvcConfig.CLASS_NAME);
    }

    public static synchronized M2MSvcConfig getInstance() {
        return M2MSvcConfig.instance;
    }

    public static synchronized M2MSvcConfig getOrLoadInstance(Context context) {
        // Only the first call reads the file; later calls return the in-memory object even if the
        // file has changed since.
        if (M2MSvcConfig.instance == null) {
            final File f = getCacheFile(context.getApplicationContext());

            if (f.exists()) {
                final Object obj = IoUtil.readObject(f);

                // Anything that is not an M2MSvcConfig, null included, leaves instance null, which
                // leads to the "Incompatible" branch below.
                if (obj instanceof M2MSvcConfig) M2MSvcConfig.instance = (M2MSvcConfig) obj;

                if (M2MSvcConfig.instance != null) {
                    // A cached stream without this field leaves it null, because deserialization
                    // skips field initializers. Such an instance is marked not stopped and given
                    // the default marker in memory; the file is unchanged until persist runs.
                    if (M2MSvcConfig.instance.lastUpdatedVersion == null) {
                        Log.sdk.error("inmarket.M2M", "does not have lastUpdatedVersion");
                        M2MSvcConfig.instance.stopped = false;
                        M2MSvcConfig.instance.lastUpdatedVersion = "415";
                    } else {
                        Log.sdk.error("inmarket.M2M", "lastUpdatedVersion :" + M2MSvcConfig.instance.lastUpdatedVersion);
                    }
                } else {
                    Log.sdk.error("inmarket.M2M", "Incompatible  M2MSvcConfig Class");
                }
            }

            // Covers both a missing file and unusable file content.
            if (M2MSvcConfig.instance == null) {
                M2MSvcConfig.instance = new M2MSvcConfig();
            }
        }

        return M2MSvcConfig.instance;
    }

    public void onStart(Context context) {
    }

    public void onStop(Context context) {
    }

    public void setAbTestsConfigJsonString(String abTestsConfigJsonString) {
        this.abTestsConfigJsonString = abTestsConfigJsonString;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAnalyticsProviders(String analyticsProviders) {
        this.analyticsProviders = analyticsProviders;
    }

    public void setAndroidLScanningDisabled(boolean androidLScanningDisabled) {
        this.androidLScanningDisabled = androidLScanningDisabled;
    }

    public void setApplicationUuid(String applicationUuid) {
        this.applicationUuid = applicationUuid;
    }

    public M2MSvcConfig setBackground(boolean newVal) {
        background = newVal;
        return this;
    }

    public M2MSvcConfig setBeaconOptin(boolean newVal) {
        beaconOptin = newVal;
        return this;
    }

    public M2MSvcConfig setDecisionInterval(int newVal) {
        decisionInterval = newVal;
        return this;
    }

    public void setDemoModeOn(boolean demoModeOn) {
        this.demoModeOn = demoModeOn;
    }

    public void setDeviceLogTypes(List deviceLogTypes) {
        this.deviceLogTypes = deviceLogTypes;
    }

    public void setDidEverStart(boolean didEverStart) {
        this.didEverStart = didEverStart;
    }

    public void setDoRefreshDeviceToken(boolean doRefreshDeviceToken) {
        this.doRefreshDeviceToken = doRefreshDeviceToken;
    }

    public void setEnableDebugLog(boolean enableDebugLog) {
        this.enableDebugLog = enableDebugLog;
    }

    public void setFeralBeaconCooldown(int newVal) {
        feralBeaconCooldown = newVal;
    }

    public M2MSvcConfig setForeground(boolean newVal) {
        foreground = newVal;
        return this;
    }

    public void setGeofencingLocationFetchRetries(int geofencingLocationFetchRetries) {
        this.geofencingLocationFetchRetries = geofencingLocationFetchRetries;
    }

    public M2MSvcConfig setIBeaconCooldown(int newVal) {
        iBeaconCooldown = newVal;
        return this;
    }

    public void setInitInterval(int initInterval) {
        this.initInterval = initInterval;
    }

    public M2MSvcConfig setInstanceId(String newVal) {
        instanceId = newVal;
        return this;
    }

    public M2MSvcConfig setInstanceIdSignature(String newVal) {
        instanceIdSignature = newVal;
        return this;
    }

    public void setLocationLogInterval(int locationLogInterval) {
        this.locationLogInterval = locationLogInterval;
    }

    public void setLogRequestUrlRegex(String logRequestUrlRegex) {
        this.logRequestUrlRegex = logRequestUrlRegex;
    }

    public void setMoatEnabled(boolean moatEnabled) {
        this.moatEnabled = moatEnabled;
    }

    public void setMonitorExpireSeconds(int monitorExpireSeconds) {
        this.monitorExpireSeconds = monitorExpireSeconds;
    }

    public M2MSvcConfig persist(Context context) {
        // Holds the same class lock as getOrLoadInstance, so a write cannot overlap a first load.
        synchronized (M2MSvcConfig.class) {
            Log.sdk.error("inmarket.M2M", "Stop Flag is " + stopped);
            final File f = getCacheFile(context.getApplicationContext());
            IoUtil.writeObject(f, this);
            return this;
        }

    }

    public void setMonitorMaxSleepInterval(int monitorMaxSleepInterval) {
        this.monitorMaxSleepInterval = monitorMaxSleepInterval;
    }

    public String getAbTestsConfigJsonString() {
        return abTestsConfigJsonString;
    }

    public void setMonitorPercentageDecay(int monitorPercentageDecay) {
        this.monitorPercentageDecay = monitorPercentageDecay;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setMonitorSessionTime(int monitorSessionTime) {
        this.monitorSessionTime = monitorSessionTime;
    }

    public String getAnalyticsProviders() {
        return analyticsProviders;
    }

    public void setMonitorSleepInterval(int monitorSleepInterval) {
        this.monitorSleepInterval = monitorSleepInterval;
    }

    public String getApplicationUuid() {
        return applicationUuid;
    }

    public void setNotificationChannelId(String notificationChannelId) {
        this.notificationChannelId = notificationChannelId;
    }

    public void setNotificationDrawableId(int notificationDrawableId) {
        this.notificationDrawableId = notificationDrawableId;
    }

    public List getDeviceLogTypes() {
        return deviceLogTypes;
    }

    public void setGeofencingEnabled(boolean geofencingEnabled) {
        this.geofencingEnabled = geofencingEnabled;
    }

    public int getGeofencingLocationFetchRetries() {
        return geofencingLocationFetchRetries;
    }

    public void setEnableLocalPushes(boolean enableLocalPushes) {
        this.enableLocalPushes = enableLocalPushes;
    }

    public int getInitInterval() {
        return initInterval;
    }

    public void setPublisherUserId(String publisherUserId) {
        this.publisherUserId = publisherUserId;
        // Also hands the value to PublisherUserIdPreference's companion, so that copy changes
        // without persist.
        PublisherUserIdPreference.Companion.setPublisherUserId(publisherUserId);
    }

    @Override
    public boolean isDemoModeOn() {
        return demoModeOn;
    }

    @Override
    public boolean isOptedInForGeofencing() {
        return geofencingEnabled;
    }

    @Override
    public boolean isOptedInForPush() {
        return this.enableLocalPushes;
    }

    @Override
    public boolean isWaitForReady() {
        return this.waitForReady;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setRefreshLocationTimeout(int refreshLocationTimeout) {
        this.refreshLocationTimeout = refreshLocationTimeout;
    }

    public String getInstanceIdSignature() {
        return instanceIdSignature;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setScanSyncEnabled(Boolean scanSyncEnabled) {
        this.scanSyncEnabled = scanSyncEnabled;
    }

    public int getLocationLogInterval() {
        return locationLogInterval;
    }

    public void setScheduledScanJobsEnabled(boolean scheduledScanJobsEnabled) {
        this.scheduledScanJobsEnabled = scheduledScanJobsEnabled;
    }

    public String getLogRequestUrlRegex() {
        return logRequestUrlRegex;
    }

    public void setServerTimeOffset(long serverTimeOffset) {
        this.server_time_offset = serverTimeOffset;
    }

    public String getNotificationChannelId() {
        return notificationChannelId;
    }

    public M2MSvcConfig setSessionTime(int newVal) {
        sessionTime = newVal;
        return this;
    }

    public int getNotificationDrawableId() {
        return notificationDrawableId;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public String getNotificationSecret() {
        return notificationSecret;
    }

    public void setWaitForReady(boolean waitForReady) {
        this.waitForReady = waitForReady;
    }

    /**
     * Returns the list field itself, so changes a caller makes to it alter this config.
     */
    public List getProximityUuids() {
        return proximityUuids;
    }

    public void setWebviewDebugging(boolean webviewDebugging) {
        this.webviewDebugging = webviewDebugging;
    }

    public String getPublisherUserId() {
        return publisherUserId;
    }

    public int getRefreshLocationTimeout() {
        return refreshLocationTimeout;
    }

    public boolean getDoRefreshDeviceToken() {
        return doRefreshDeviceToken;
    }

    public boolean getEnableDebugLog() {
        return enableDebugLog;
    }

    public boolean getStopped() {
        return stopped;
    }

    public boolean getWebviewDebugging() {
        return webviewDebugging;
    }
}
