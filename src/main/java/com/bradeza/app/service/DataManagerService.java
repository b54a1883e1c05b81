/*
 * Keeps the app's shared data providers and downloads cached data files, pushing what it parses
 * into the ClientState. The constructor restores the version and session state, loads the
 * templates, builds the location fix provider and registers one receiver for several local
 * broadcast actions. On "init_success", the receiver sets up images and prizes, then after 100 ms
 * refreshes the providers and starts the cached downloads. Each download kind has its own
 * AtomicReference that holds the listener of the download in progress. downloadFileToCache sets
 * that reference and clears it on success, cancel or failure, and on success a load method parses
 * the new file into the client state. The check-in, scan, tipped and age-barrier providers are
 * created on first use, so some methods skip work while they are still null.
 */
package com.bradeza.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.app.CPApp;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_AgeBarrierShownLocations;
import com.bradeza.app.data.CP_AnywhereMenuItem;
import com.bradeza.app.data.CP_Banner;
import com.bradeza.app.data.CP_Checkins;
import com.bradeza.app.data.CP_ClientAction;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_LocationProducts;
import com.bradeza.app.data.CP_Prize;
import com.bradeza.app.data.CP_Prizes;
import com.bradeza.app.data.CP_Product;
import com.bradeza.app.data.CP_ScannedProducts;
import com.bradeza.app.data.CP_TvVideo;
import com.bradeza.app.data.ProductUPCs;
import com.bradeza.app.data.Templates;
import com.bradeza.app.data.VideoProvider;
import com.bradeza.app.network.AppOffersNetTask;
import com.bradeza.app.network.BatchUploadNetTask;
import com.bradeza.app.network.DownloadNetTask;
import com.bradeza.app.network.InitLiteNetTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.UploadScanNetTask;
import com.bradeza.util.JSONUtil;
import com.bradeza.util.TimeDateUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the data providers shared by other components and downloads the cached data files.
 */
public class DataManagerService {

    private String currentUserId;

    /**
     * These four providers stay null until a getter or add method below first creates them; the
     * receiver, hasEnoughCheckins and uploadBatchResults check for null and skip a provider that
     * has not been created yet.
     */
    private ScannedProductProvider scannedProductProvider;
    private CheckinsProvider checkinsProvider;
    private TippedLocationsProvider tippedLocationsProvider;
    private AgeBarrierShownLocationsProvider ageBarrierShownLocationsProvider;
    /**
     * Passed to every network listener built here, so download and upload callbacks are delivered
     * through this handler.
     */
    private SafeHandler handler = new SafeHandler(DataManagerService.class.getName());
    protected boolean initialized = false;
    private long lastCheckinTime = -1;
    private long lastDownloadTime = -1;
    private boolean downloadingInProgress = false;
    private Boolean cachedFlag = null;
    protected boolean firstRun = true;

    /**
     * Each UploadImgeListener adds itself here when it is built and removes itself in cleanUp, so
     * this list holds a reference to every listener whose upload has not finished.
     */
    private List<NetworkTask.Listener> uploadListeners = new LinkedList<>();


    /**
     * Unlike the providers above, these are created with the object; the constructor later gives
     * the product list and prize providers their dependencies.
     */
    private StoreLocationProvider storeLocationProvider = new StoreLocationProvider();
    private ProductListProvider productListProvider = new ProductListProvider();
    private PrizeProvider prizeProvider = new PrizeProvider();
    private ImageProvider imageProvider = new ImageProvider();

    final CPApp app;

    private static boolean verbose = false;
    /**
     * Each reference holds the listener of the one download in progress for its file, or null when
     * none is running. The download method synchronizes on the reference object, so checking for
     * an existing download and starting a new one happen as one step.
     */
    private final AtomicReference<NetworkTask.Listener<DownloadNetTask.Result>> productUpcsListener = new AtomicReference<>();
    private final AtomicReference<NetworkTask.Listener<DownloadNetTask.Result>> templatesListener = new AtomicReference<>();
    private final AtomicReference<NetworkTask.Listener<DownloadNetTask.Result>> tickerListener = new AtomicReference<>();
    private final AtomicReference<NetworkTask.Listener<DownloadNetTask.Result>> videoListener = new AtomicReference<>();
    private boolean loadingVideos = false;

    /**
     * A single receiver for all the local broadcast actions registered in the constructor; it
     * picks the branch by comparing the action string.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logging.noOpDebugFormat ( "action = " + action );

            // After initialization, image, prize and store location work is set up right away, and
            // the heavier refresh runs in the delayed runnable below.
            if( action.equals("init_success")  ) {

                // Sets the image base URL from the client state before any refresh below can ask
                // for images.
                imageProvider.baseUrl = clientState.getTertiaryUrl();

                prizeProvider.refreshPrizes();
                storeLocationProvider.checkLocationQuery( clientState );

                startTask( new AppOffersNetTask() );

                // Refresh the providers and the cached downloads shortly after initialization
                handler.postRunnableDelayed( new Runnable() {
                    @Override
                    public void run() {

                        // Only providers that a subscriber or an add call has already created get
                        // refreshed; none is created here.
                        if (checkinsProvider != null) {
                            checkinsProvider.refreshSubscription();
                        }

                        if (scannedProductProvider != null) {
                            scannedProductProvider.publishScannedProducts();
                        }

                        ClientLogic.getInstance().getClientActionQueue().uploadPendingActions();

                        // Prizes are already refreshed above; this refreshes them again only when
                        // the stored prize timestamp is below the client state's long poll
                        // interval.
                        if( preferences.getPrizesTimestamp() < clientState.getPollIntervalLong() ) {
                            prizeProvider.refreshPrizes();
                        }

                        // Each download gets a different client state value as its freshness
                        // threshold and compares it with its own stored timestamp. The ticker
                        // download uses the cache file's age instead. Each one returns early if
                        // the client state is not initialized or a download of that file is
                        // already running.
                        downloadProductUpcs( clientState.getRetryInterval() );
                        downloadTemplates( clientState.getPollIntervalShort() );
                        downloadVideoData( clientState.getCacheExpiry() );
                        downloadTickerData();
                        startInitLiteTask();
                    }
                } , 100 );
            }
             else if( action.equals("app_background")  ) {
                if( locationFixProvider != null ) {
                    locationFixProvider.stop();
                }
            } else if( action.equals("app_foreground")  ) {
                if( locationFixProvider != null ) {
                    locationFixProvider.start( LocationFixProvider.Mode.ALL );
                    storeLocationProvider.initialize( locationFixProvider );
                }
                updateStoreLocations();
            } else if( action.equals("start_location_fix")  ) {
                if( locationFixProvider != null ) {
                    locationFixProvider.start( LocationFixProvider.Mode.ALL );
                    storeLocationProvider.initialize( locationFixProvider );
                }
            } else if( action.equals("stop_location_fix")  ) {
                if( locationFixProvider != null ) {
                    locationFixProvider.stop();
                }
            } else if( action.equals("start_high_acc_one_shot")  ) {
                if( locationFixProvider != null ) {
                    locationFixProvider.requestSingleFix();
                }
            } else if( action.equals("stop_high_acc_one_shot")  ) {
                // Nothing to stop for a one-shot fix
            }

        }
    };

    ClientState clientState;

    /**
     * The order of the steps matters: preferences must exist before updateVersionState,
     * loadTemplates and prizeProvider.setDependencies read them. The receiver is registered before
     * the fix provider is built, which is why each receiver branch checks locationFixProvider for
     * null.
     */
    public DataManagerService(ClientState clientState) {
        if( verbose ) Logging.noOpDebugFormat("Entered DataManagerService constructor");
        app = CPApp.getInstance();
        this.clientState = clientState;

        preferences = new CheckPointsPreferences ( app );

        // The same receiver is registered once for each action, one IntentFilter per action, and
        // the action string picks the branch inside onReceive.
        LocalBroadcastManager.getInstance( app ).registerReceiver( broadcastReceiver, new IntentFilter("init_success") );
        //
        // Application state changes from foreground to background and vice versa.
        //
        LocalBroadcastManager.getInstance( app ).registerReceiver(broadcastReceiver, new IntentFilter("app_background"));
        LocalBroadcastManager.getInstance( app ).registerReceiver(broadcastReceiver, new IntentFilter("app_foreground"));
        LocalBroadcastManager.getInstance( app ).registerReceiver(broadcastReceiver, new IntentFilter("start_location_fix"));
        LocalBroadcastManager.getInstance( app ).registerReceiver(broadcastReceiver, new IntentFilter("stop_location_fix"));
        LocalBroadcastManager.getInstance( app ).registerReceiver(broadcastReceiver, new IntentFilter("start_high_acc_one_shot"));
        LocalBroadcastManager.getInstance( app ).registerReceiver(broadcastReceiver, new IntentFilter("stop_high_acc_one_shot"));

        CPApp.getInstance().getApplicationContext();
        LocationManager locationManager = (LocationManager) CPApp.getInstance().getSystemService(Context.LOCATION_SERVICE);

        // The fix provider is built from the system LocationManager and also given to the store
        // location provider, so store queries can use its fixes.
        locationFixProvider = new LocationFixProvider( locationManager );
        storeLocationProvider.setLocationFixProvider(locationFixProvider);
        locationFixProvider.setListener(new LocationFixProvider.Listener() {
            @Override
            public void onUpdate() {
                // Reads the client state from ClientLogic when the callback runs, not from the
                // constructor argument. It copies the provider's locations into that state and
                // then checks whether a new store query is due.
                ClientState clientState = ClientLogic.getClientState();
                clientState.updateLocationProvider(locationFixProvider);
                storeLocationProvider.checkLocationQuery(clientState);
            }
        });

        updateVersionState();

        // Passing true falls back to the templates bundled in the assets when no cached file can
        // be loaded, so templates are present before any download finishes.
        loadTemplates(true);

        initClientState();

        // The product list provider gets this service so it can reach the shared data and tasks.
        productListProvider.setDataManager(this);

        prizeProvider.setDependencies(preferences, this);

        imageProvider.updateDensity();
    }

    private CheckPointsPreferences preferences;
    private LocationFixProvider locationFixProvider;


    private void initClientState() {
        clientState.initDeviceDetails ( app );
    }

    /**
     * Compares the stored version string with the package versionCode to decide the location
     * flags. An empty or missing value gives firstRun true and versionJustChanged true. A stored
     * "41" with versionCode 42 gives firstRun false and versionJustChanged true. A stored "42"
     * with versionCode 42 makes both false.
     */
    private void updateVersionState () {
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);

            boolean versionJustChanged = true;
            String curVersion = preferences.getAppVersion();
            boolean firstRun = true;
            Logging.logInfo( "APP VERSION String : %s", curVersion );

            if( curVersion == null || curVersion.length() == 0 ) {
                firstRun = true;
            } else {
                float oldVer = Float.parseFloat(curVersion);
                if (pi.versionCode > oldVer) {
                    firstRun = false;
                } else {
                    firstRun = false;
                    versionJustChanged = false;
                }
            }
            Logging.logInfo( "Setting first run to: %b and is new version to %b", firstRun, versionJustChanged );
            clientState.setLocationFlags( firstRun, versionJustChanged );
            // Saves the current versionCode as a plain integer string, so the next launch compares
            // against this version.
            preferences.setAppVersion( String.format("%d", pi.versionCode) );
            // A session id saved in preferences is restored into the client state; an empty or
            // null one leaves the state as it is.
            String sessionId = preferences.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                clientState.setSessionId(sessionId);
            }
        } catch (PackageManager.NameNotFoundException npe) {
            // If the package lookup fails, the flags and the stored version are left unchanged.
            Logging.reportErrorThrowable(npe, "Error trying to get PackageManager/PackageInfo to read version code");
        }
    }


    /**
     * The init-lite task is queued only when the client state reports a network connection;
     * otherwise nothing is started and nothing is retried here.
     */
    private void startInitLiteTask() {
        if (clientState.refreshNetworkConnected()) {
            NetworkTask task = new InitLiteNetTask();
            startTask(task);
        }
    }

    /**
     * Skips the download and loads the cached videos when the client state is not initialized, a
     * video download is already running, or the cache file exists and the stored timestamp is at
     * least retryInterval. Otherwise it downloads the file. The download URL adds the device uuid,
     * which the other downloads do not. On success, the timestamp is updated before the videos are
     * reloaded.
     */
    protected  void downloadVideoData( long retryInterval ) {
        File cacheDir = app.getCacheDir();
        File videoCache = new File( cacheDir , "cptv_video_data.json" );
        synchronized ( videoListener ) {

            NetworkTask.Listener<DownloadNetTask.Result> currentListener = videoListener.get();
            long timestamp = preferences.getVideoDataTimestamp();
            // If the videos don't exist, or the retry interval has passed add the task.  Otherwise return the videos
            if (
                !clientState.isInitialized() ||
                currentListener != null || (videoCache.exists() && ( timestamp >= retryInterval ))) {
                Logging.logInfo("downloadProductUPCs: " + ( !clientState.isInitialized() ? "Not initialized" : currentListener != null ? "Already started downloading" : "Previously downloaded / not updated ( " + retryInterval + " < " + timestamp + " )"));
                // Passing false means no fallback to the assets, so a missing cache file leaves
                // the client state's videos unchanged.
                loadVideos(false);
            } else {
                try {
                    // The relative spec is only a query string, so it is resolved against the
                    // primary URL's path.
                    URL url = new URL( clientState.getPrimaryUrl(), "?id_master=8&id_controller=4&relsno=" + Constants.version + "&uuid="+ clientState.getUuid() );
                    downloadFileToCache( url , "cptv_video_data.json" , videoListener , new Runnable() {
                        @Override
                        public void run() {
                            preferences.updateVideoDataTimestamp();
                            loadVideos(false);
                        }
                    });
                } catch ( MalformedURLException e ) {
                    Logging.reportThrowable( e );
                }

            }
        }
    }


    /**
     * Both location getters delegate to the fix provider that the constructor always assigns.
     */
    public  Location getFreshLocation() {
        return locationFixProvider.getMostAccurateLocation();
    }

    public Location getLastLocation() {
        return locationFixProvider.getBestLocation();
    }

    /**
     * Loads the bonus winners and recent redemptions from the cached ticker file,
     * or from the assets when requested and the cache could not be read.
     */
    protected void loadTickerData( boolean loadAssetFiles ) {

        File cacheDir = app.getCacheDir();

        File fileCacheLocation = new File(cacheDir, "ticker_data.json");
        // Works as a success flag. It goes up only after both arrays have been read from one
        // source, so the assets are tried only when the cache file is missing or could not be
        // parsed. It also ensures the client state is changed only after a source has been parsed.
        int adjustmentsCount = 0;


        boolean cachedFileExists = fileCacheLocation.exists();

        List<String> bonusWinners = null;
        List<String> recentRedemptions = null;

        if( cachedFileExists ) {

            try {
                Logging.logInfo("loadTickerData: file exists, loading " + fileCacheLocation.getAbsolutePath());
                JSONObject root = JSONUtil.readJSONObject(fileCacheLocation);

                bonusWinners = JSONUtil.toStringList(root.getJSONArray("bonus_winners"));
                recentRedemptions = JSONUtil.toStringList(root.getJSONArray("recent_redemptions"));

                adjustmentsCount++;

            } catch (IOException e) {
                // An IO or JSON error leaves the flag at zero, which lets the asset fallback below
                // run if it was requested.
                Logging.reportThrowable( e );
            } catch ( JSONException e ) {
                Logging.reportThrowable( e );
            }
        }
        // The asset copy is read only when the caller asks for it; the call after a download
        // passes false.
        if( adjustmentsCount == 0 &&  loadAssetFiles ) {
            try {
                Logging.logInfo("loadTickerData: loading from assets" );
                JSONObject root = JSONUtil.parseJSONObject(app.getAssets().open("ticker_data.json"));

                bonusWinners = JSONUtil.toStringList(root.getJSONArray("bonus_winners"));
                recentRedemptions = JSONUtil.toStringList(root.getJSONArray("recent_redemptions"));

                adjustmentsCount++;

            } catch (IOException e) {
                Logging.reportThrowable( e );
            } catch ( JSONException e ) {
                Logging.reportThrowable( e );
            }
        }

        // Both lists are replaced together and wrapped as unmodifiable, so readers of the client
        // state cannot change them.
        if( adjustmentsCount > 0 ) {

            clientState.setBonusWinners( Collections.unmodifiableList( bonusWinners ) );
            clientState.setRecentRedemptions( Collections.unmodifiableList( recentRedemptions ) );

        }
    }

    /**
     * Asks the store location provider to look for nearby locations using the current client
     * state.
     */
    public void updateStoreLocations() {
        if (storeLocationProvider != null) {
            storeLocationProvider.queryNearbyLocations( clientState );
        }
    }

    /**
     * Creates the provider on first use and returns its subscription; later calls reuse the same
     * provider.
     */
    public Subscription<CP_AgeBarrierShownLocations> getAgeBarrierShownLocations() {
        if (ageBarrierShownLocationsProvider == null) {
            ageBarrierShownLocationsProvider = new AgeBarrierShownLocationsProvider( app );
        }
        return ageBarrierShownLocationsProvider.getSubscription();
    }

    /**
     * Creates the check-ins provider on first use. After that, the init refresh and
     * uploadBatchResults can reach it.
     */
    public Subscription <CP_Checkins> getCheckins() {
        if ( checkinsProvider == null ) {
            checkinsProvider = new CheckinsProvider ( app, this );
        }

        return checkinsProvider.getSubscription();
    }

    public Subscription<CP_Prizes> getPrizes() {
        return prizeProvider.getPrizesSubscription();
    }

    /**
     * Creates the scanned-products provider on first use, which lets the init refresh publish
     * scans and lets upload results be recorded.
     */
    public Subscription<CP_ScannedProducts> getScannedProducts() {

        if ( scannedProductProvider == null ) {

            scannedProductProvider = new ScannedProductProvider ( app, this );
        }

        return scannedProductProvider.getScannedProductsSubscription();
    }

    /**
     * Follows the same skip-or-download rule as downloadVideoData, with its own cache file,
     * timestamp and reference. Skipping still loads the cached copy without the asset fallback. A
     * successful download updates the stored timestamp before it reloads.
     */
    protected  void downloadProductUpcs( long retryInterval ) {
        File cacheDir = app.getCacheDir();
        File productUpcsCache = new File( cacheDir , "product_upcs.json" );
        // downloadFileToCache sets the reference inside this block, so two callers cannot both see
        // null and start two downloads.
        synchronized ( productUpcsListener ) {

            NetworkTask.Listener<DownloadNetTask.Result> currentListener = productUpcsListener.get();
            long timestamp = preferences.getProductUpcsTimestamp();
            // If the productUpcs don't exist, or the retry interval has passed add the task.  Otherwise return the data
            if (
                !clientState.isInitialized() ||
                currentListener != null || (productUpcsCache.exists() && ( timestamp >= retryInterval ))) {
                Logging.logInfo("downloadProductUPCs: " + ( !clientState.isInitialized() ? "Not initialized" : currentListener != null ? "Already started downloading" : "Previously downloaded / not updated ( " + retryInterval + " < " + timestamp + " )"));
                loadProductUpcs(false);
            } else {
                try {
                    URL url = new URL( clientState.getPrimaryUrl(), "?id_master=10&id_controller=2&relsno=" + Constants.version  );
                    downloadFileToCache( url , "product_upcs.json" , productUpcsListener , new Runnable() {
                        @Override
                        public void run() {
                            preferences.updateProductUpcsTimestamp();
                            loadProductUpcs(false);
                        }
                    });
                } catch ( MalformedURLException e ) {
                    Logging.reportThrowable( e );
                }

            }
        }
    }
    /** Download templates */
    protected void downloadTemplates( long retryInterval ) {
        File cacheDir = app.getCacheDir();
        File templatesCache = new File( cacheDir , "templates.json" );
        synchronized ( templatesListener ) {

            NetworkTask.Listener<DownloadNetTask.Result> currentListener = templatesListener.get();
            long timestamp = preferences.getTemplatesTimestamp();

            // If the templates don't exist, or the retry interval has passed add the task.
            if (
                !clientState.isInitialized() ||
                currentListener != null || (templatesCache.exists() && ( timestamp >= retryInterval ))) {
                Logging.logInfo("downloadTemplates: " + ( !clientState.isInitialized() ? "Not initialized" : currentListener != null ? "Already started downloading" : "Previously downloaded / not updated ( " + retryInterval + " < " + timestamp + " )"));
            } else {
                try {
                    URL url = new URL( clientState.getPrimaryUrl(), "?id_master=10&id_controller=0&relsno=" + Constants.version  );
                    downloadFileToCache( url , "templates.json" , templatesListener , new Runnable() {
                        @Override
                        public void run() {
                            preferences.updateTemplatesTimestamp();
                            loadTemplates(false);
                        }
                    });
                } catch ( MalformedURLException e ) {
                    Logging.reportThrowable( e );
                }

            }
        }
    }

    /**
     * Each call asks the product list provider for a subscription to the products of the given
     * location.
     */
    public Subscription<CP_LocationProducts> getLocationProducts ( CP_Location location ) {

        return this.productListProvider.subscribeProducts ( location );
    }

    /**
     * loadFromCache returns null when no list could be read, and the client state then keeps its
     * old videos. An empty list is still stored, and the video timestamp is cleared;
     * downloadVideoData compares that timestamp with its threshold.
     */
    protected void loadVideos ( boolean loadAssetFiles ) {
        ArrayList<CP_TvVideo> newVideos = VideoProvider.loadFromCache( app );
        if( loadAssetFiles && ( newVideos == null) ) {
            newVideos = VideoProvider.loadFromAssets( app );
        }

        if( newVideos != null ) {
            clientState.setTvVideos(newVideos);
            if( newVideos.size() <= 0 ) {
                preferences.clearVideoDataTimestamp();
            }
        }
    }

    /**
     * Tries the cache first and the assets only on request. If both give null, the client state
     * keeps the templates it already had.
     */
    protected void loadTemplates ( boolean loadAssetFiles ) {
        Templates templates = Templates.loadFromCache( app );
        if( loadAssetFiles && ( templates == null) ) {
            templates = Templates.loadFromAssets( app );
        }

        if( templates != null ) {
            clientState.setTemplates(templates);
        }
    }

    /**
     * Follows the same cache-then-assets order as loadTemplates, and a null result leaves the
     * client state's product UPCs unchanged.
     */
    protected void loadProductUpcs( boolean loadAssetFiles ) {
        ProductUPCs productUpcs = ProductUPCs.loadFromCache( app );
        if( loadAssetFiles && ( productUpcs == null) ) {
            productUpcs = ProductUPCs.loadFromAssets( app );
        }

        if( productUpcs != null ) {
            clientState.setProductUpcs(productUpcs);
        }
    }


    /**
     * @return true if the number of M2M check-ins counted since the current server tick
     * reaches the threshold configured in the client state.
     */
    public boolean hasEnoughCheckins() {

        // Returns false when the check-ins provider has not been created yet or has no check-ins,
        // even if the threshold is zero.
        if ( checkinsProvider != null ) {

            CP_Checkins currentCheckins = checkinsProvider.getCheckins();

            if ( currentCheckins != null  ) {

                // The count window starts at the day start that TimeDateUtils derives from the
                // server time and the last update.
                long  currentTick = TimeDateUtils.getDayStart( clientState.getServerTime(), clientState.getLastUpdate() );
                long  threshold = ClientState.getInstance().getM2mCheckinCount();
                // Example: with a threshold of 3 and three M2M check-ins since the day start, 3 >=
                // 3 and the method returns true; two check-ins return false.
                if ( currentCheckins.countByProviderSince( currentTick , CP_Location.Provider.M2M.getCode() ) >= threshold ) {

                    return true;
                }
            }
        }

        return false;
    }

    /** True while the check-in SDK's services run. */
    public boolean isBeaconMonitorStarted() {
        return M2MBeaconMonitor.isScanSenseActive();
    }

    /**
     * Creates the tipped-locations provider on first use; the answer comes from that provider.
     */
    public boolean isTipped(final CP_Location input) {
        if( tippedLocationsProvider == null ) {
            tippedLocationsProvider =  new TippedLocationsProvider(app);
        }
        return tippedLocationsProvider.isTipped(input);
    }

    /**
     * Adds the location to the check-in cache.
     *
     * @param checkin The location to add.
     * @return the result reported by the check-ins provider.
     */
    public boolean addCheckin( CP_Location checkin ) {
        boolean result = true;

        // Creates the provider if needed, so a check-in is recorded even if nothing has subscribed
        // to check-ins yet.
        if ( null == checkinsProvider ) {

            checkinsProvider = new CheckinsProvider( app , this );
        }

        Logging.logDebugWithTag("CP-CHECKIN", "DataManagerService::addLocationToCheckinCache() - Adding check-in to cache: %s", checkin.name);
        result = checkinsProvider.addLocation ( checkin );

        return result;
    }


    /**
     * Downloads the ticker data when the cached copy is missing or older than 30 minutes.
     */
    protected void downloadTickerData() {
        File cacheDir = app.getCacheDir();

        File fileCacheLocation = new File(cacheDir, "ticker_data.json");

        synchronized ( tickerListener ) {
            NetworkTask.Listener<DownloadNetTask.Result> currentListener = tickerListener.get();
            // Unlike the other downloads, this skip branch does not load the cached ticker file.
            if (!clientState.isInitialized() || currentListener != null) {
                Logging.logInfo("downloadTickerData: " + (!clientState.isInitialized() ? "Not initialized" : "Already started downloading" ));
            } else {
                long now = System.currentTimeMillis();
                // 30 minutes
                long tickerAge = 60*30*1000;

                // Freshness comes from the cache file's modified time, not from a stored
                // timestamp. Example: a file modified at T, checked at T + 31 minutes, gives T +
                // 1,800,000 < T + 1,860,000, so the file is downloaded again.
                if (!fileCacheLocation.exists() || fileCacheLocation.lastModified() + tickerAge < now) {
                    try {
                        URL url = new URL( clientState.getPrimaryUrl(), "?id_master=10&id_controller=1&relsno=" + Constants.version  );
                        downloadFileToCache( url , "ticker_data.json" , tickerListener , new Runnable() {
                            @Override
                            public void run() {
                                // Reloads without the asset fallback; the file has just been
                                // renamed into place.
                                loadTickerData(false);
                            }
                        });
                    } catch ( MalformedURLException e ) {
                        Logging.reportThrowable( e );
                    }
                }
            }
        }
    }

    public Drawable getLocationDrawable( CP_Location location ) {
        return imageProvider.getLocationIcon( location );
    }

    public Drawable getPrizeDrawable( CP_Prize prize) {
        return imageProvider.getPrizeImage( prize );
    }

    /**
     * Offer icons use the offer's image URL, and getAssetDrawable uses the same loader with an
     * asset name.
     */
    public Drawable getOfferDrawable( com.bradeza.app.data.CP_AnywhereOffer offer ) {
        return imageProvider.loadOfferIcon( offer.imageUrl );
    }

    /**
     * Downloads a file into the cache directory.
     *
     * @param url The URL to download.
     * @param dest The name of the file to create in the cache directory.
     * @param destListener the listener to be guarded.
     * @param onUpdated the task to run if the download succeeds.
     */
    public void downloadFileToCache(
        URL url,
        String dest,
        final AtomicReference<NetworkTask.Listener<DownloadNetTask.Result>> destListener,
        final Runnable onUpdated
    ) {
        File cacheDir = app.getCacheDir();
        final File downloadDest = new File(cacheDir, dest);
        final File downloadTempDest = new File(cacheDir, dest + '~'); // Download to a temp file that is renamed once complete

        // A temp file left by an earlier download is deleted before the new task writes to the
        // same path.
        if( downloadTempDest.exists() ) {
            Logging.logInfo( "downloadFileToCache: deleting old " + downloadTempDest );
            downloadTempDest.delete();
        }

        NetworkTask task = new DownloadNetTask( url , downloadTempDest );
        // Bound to the shared handler. Every outcome ends in clearReference, so the download slot
        // for this file is freed whether the download succeeds, is cancelled or fails.
        final NetworkTask.Listener listener =  new NetworkTask.Listener<DownloadNetTask.Result>( handler ) {
            @Override
            public void onSuccess(DownloadNetTask.Result result) {
                // The old file is deleted first, because File.renameTo does not promise to replace
                // an existing target.
                if (downloadDest.exists()) {
                    downloadDest.delete();
                }

                Logging.logInfo( "downloadFileToCache: completed download of " + downloadTempDest  );

                // onUpdated runs only when the rename succeeds; after a failed rename the load
                // callback is not run.
                if( downloadTempDest.renameTo( downloadDest ) ) {
                    Logging.logInfo( "downloadFileToCache: rename success.  New file " + downloadDest  );
                    onUpdated.run();
                }
                else {
                    Logging.logInfo( "downloadFileToCache: failed to rename file " + downloadTempDest  );
                }


                clearReference();
            }

            protected void clearReference() {
                destListener.set( null );
            }

            @Override
            public void onCancel2() {
                clearReference();
            }

            @Override
            public void onResult(NetworkTask.Result result) {
                // Called here on download failure: it logs the error message and frees the slot,
                // and the cached file stays as it was.
                Logging.logInfo( "downloadFileToCache: failed to download file " + downloadTempDest  + "=> Error: " + result.userErrorMsg );
                clearReference();
            }
        };
        // The reference is set before the task starts, so any later check of it sees a download in
        // progress. The callers hold the reference's monitor while this runs.
        destListener.set( listener );
        task.addListener( listener );
        startTask( task );

        Logging.logInfo( "downloadFileToCache: started download of " + url.toString() + " to " + downloadTempDest + " (" + task.describe() + ")"  );


    }


    /**
     * Creates the scanned-products provider if needed. Because result starts as true, the &=
     * returns exactly what recordProductScan reports.
     */
    public boolean addScannedProduct( CP_Product product, long ticks ) {
        boolean result = true;

        if ( null == scannedProductProvider ) {

            scannedProductProvider = new ScannedProductProvider ( app, this );
        }

        result &= scannedProductProvider.recordProductScan ( product, ticks );

        return result;
    }

    /**
     * For upc actions, the scan is recorded unless the return code is 0 or -13. The check-in is
     * removed when no location points were awarded and the code is not -6. For every other action,
     * the check-in is removed unless the code is -6 or -7. It runs on a network worker, which has
     * no Looper for a provider's Handler, so a provider not yet created is skipped.
     */
    public void uploadBatchResults(Map<BatchUploadNetTask.ActionResult, CP_ClientAction> data ) {

        for ( BatchUploadNetTask.ActionResult result : data.keySet() ) {

            CP_ClientAction action = data.get( result );

            // Upc actions are cast to Scan, because recordScanAction takes a scan action.
            if( action.type == CP_ClientAction.Type.upc ) {

                if (
                        result.returnCode != 0 && result.returnCode != -13
                    ) {

                    if ( null != scannedProductProvider ) {
                        scannedProductProvider.recordScanAction( (CP_ClientAction.Scan ) action);
                    }
                }
                // Example: locationPoints 0 with return code 0 removes the check-in;
                // locationPoints 0 with code -6, or any nonzero points, keeps it.
                if (result.locationPoints == 0 && result.returnCode != -6 && null != checkinsProvider) {

                    checkinsProvider.removeCheckin( action );

                }

                Logging.noOpString( "Distinguish bad scans from bad locations" );
            } else {

                // Example: code -7 keeps the check-in, while code 0 or -3 removes it, if the
                // provider exists.
                if (result.returnCode != -6 && result.returnCode != -7 && null != checkinsProvider) {

                    checkinsProvider.removeCheckin( action );

                }
            }

        }
    }

    /**
     * Creates the provider on first use. It returns whatever markLocationShown reports, and that
     * call marks the location as shown.
     */
    public boolean isAgeBarrierShown( CP_Location location ) {
        if( ageBarrierShownLocationsProvider == null ) {
            ageBarrierShownLocationsProvider = new AgeBarrierShownLocationsProvider( app );
        }
        return ageBarrierShownLocationsProvider.markLocationShown( location );
    }

    public Drawable getDrawableById( int drawableId ) {
        return imageProvider.getResourceDrawable( drawableId );
    }

    public Drawable getProductDrawable( CP_Product product ) {
        return imageProvider.getProductImage( product  );
    }

    public Drawable getPrizeImage( CP_Prize prize ) {
        return imageProvider.getPrizeDetailImage( prize );
    }

    public Drawable getMenuItemDrawable( CP_AnywhereMenuItem item ) {
        return imageProvider.getMenuItemIcon( item );
    }

    public Drawable getNamedDrawable( String urlStr , int resId ) {
        return imageProvider.loadImageWithFallback( urlStr , resId );
    }

    public Drawable getAssetDrawable( String assetName ) {
        return imageProvider.loadOfferIcon( assetName );
    }

    public Drawable getBannerDrawable( CP_Banner banner , boolean isFullScreen ) {
        return imageProvider.getBannerImage( banner , isFullScreen );
    }

    /**
     * Every network task here goes through the ClientLogic singleton, and its result is returned
     * unchanged.
     */
    public boolean  startTask( NetworkTask task ) {
        return ClientLogic.getInstance().executeTask( task );
    }

    /**
     * Scans with a null scanCode are dropped, because cleanUp later builds a File from that path.
     * Each remaining scan gets its own upload task and its own listener.
     */
    public void uploadScans(  Set<CP_ClientAction.Scan> scans  ) {

        List<CP_ClientAction.Scan> scansToUpload = new ArrayList<>( scans.size() );

        for (CP_ClientAction.Scan action : scans) {
            if (action.scanCode != null) {
                scansToUpload.add(action);
            }
        }

        // Upload pictures
        for (CP_ClientAction.Scan scanAction : scansToUpload) {
            NetworkTask<UploadScanNetTask.Result> task = new UploadScanNetTask( clientState, scanAction);
            task.addListener(  new UploadImgeListener ( scanAction ) );
            startTask(task);
        }
    }

    /**
     * Built with the service handler. Every outcome (success, cancel or error) calls cleanUp,
     * which deletes the file at the scan's scanCode path and removes this listener from
     * uploadListeners.
     */
    private class UploadImgeListener extends NetworkTask.Listener<UploadScanNetTask.Result> {

        final CP_ClientAction.Scan scan;

        UploadImgeListener( CP_ClientAction.Scan pScan ) {

            super ( DataManagerService.this.handler );

            scan = pScan;

            uploadListeners.add( this );

        }

        @Override
        public void onSuccess(UploadScanNetTask.Result result) {

            cleanUp();
        }

        void cleanUp() {

            File f = new File( scan.scanCode );
            if( f.exists() ) {
                f.delete();
            }
            uploadListeners.remove( this );
        }

        @Override
        public void onCancel2() {
            cleanUp();
        }

        @Override
        public void onResult(NetworkTask.Result result) {

            Logging.reportError ( "UploadImgeListener.onError: " + scan.scanCode + " " + result.sysError.getMessage() );
            cleanUp();
        }
    }
}
