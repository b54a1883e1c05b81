/*
 * Shows a pull-to-refresh list of places built from the shared ClientState, with a search-category
 * overlay and a location-permission overlay on top. LocationAdapter.updateState rebuilds the
 * fragment's locations list from top, M2M, favorite-area and nearby sources, copies it into the
 * adapter's items and posts a redraw. That happens on resume and whenever a locations_nearby,
 * locations_top or locations_m2m local broadcast arrives. A refresh shows the spinner and arms a
 * five-second timeout; unless such a broadcast stops it first, the timeout empties the list and
 * shows a timed-out message. Tapping a selected row checks in through M2MBeaconMonitor before
 * opening the place, and tapping a YP category row fetches that category's places and splices them
 * into the list. The receiver is registered in onResume and removed in onPause, and the M2M
 * listener is added in onStart and removed in onStop.
 */
package com.bradeza.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradeza.app.CPFragment;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.Permissions;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_AgeBarrierShownLocations;
import com.bradeza.app.data.CP_Checkins;
import com.bradeza.app.data.CP_DemographicInfo;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.YP_Category;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.StoreLocationNetTask;
import com.bradeza.util.Util;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListener;
import com.nortafen.m2m.M2MListenerInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LocationListPage extends CPFragment implements View.OnFocusChangeListener {

    /**
     * The trailing && false makes this false whatever Constants.isDebug returns.
     */
    private static final boolean debugEnabled = Constants.isDebug() && false;

    /**
     * Delay before refreshTimeoutTask fires after startRefresh, here 5000 ms, unless stopRefresh
     * cancels it first.
     */
    private int refreshTimeoutMs = 5 * 1000;

    /**
     * Passed as the handler to the checkins and age-barrier subscription listeners and to the YP
     * network listener.
     */
    protected final SafeHandler listHandler = new SafeHandler("location list");
    /**
     * Holds the delayed refreshTimeoutTask; startRefresh posts it and stopRefresh removes it.
     */
    private SafeHandler refreshTimeoutHandler = new SafeHandler("Refresh time Out");

    /**
     * refreshReceiver is registered for each of these actions in onResume, but onReceive rebuilds
     * the list only for the three locations_* actions. The others arrive and are ignored.
     */
    protected Set<String> refreshActions = new HashSet<String>(Arrays.asList(
            "init_success", "init_status", "starting_refresh", "location_refresh",
            "locations_nearby", "locations_top", "locations_m2m",
            "network_status", "location_provider_status"));

    /**
     * Latest check-ins value, taken in onCreateView and then kept current by checkinsListener.
     * getView reads it for check marks and engagementReceived writes to it.
     */
    CP_Checkins checkins = null;
    CP_AgeBarrierShownLocations ageBarrierLocations = null;
    /**
     * Synthetic YP category rows, rebuilt on each rebuildItems call;
     * CategoriesAdapter.rebuildCategories turns them into overlay entries.
     */
    List<CP_Location> searchCategories = null;
    /**
     * Master list filled by rebuildItems or the timeout task; applyFilter copies it into
     * locationAdapter.items, so changes here appear only after applyFilter runs.
     */
    List<CP_Location> locations = null;
    /**
     * When true, the YP result handlers also write into locations at itemIndex; it starts false.
     */
    boolean insertIntoMainList = false;
    RelativeLayout rootLayout = null;
    /**
     * The overlay container whose background click closes the category list; categoriesListView
     * below is the ListView inside it.
     */
    RelativeLayout categoryListView = null;
    ListView locationListView = null;
    ListView categoriesListView = null;
    /**
     * Non-null exactly while the spacer header is attached to categoriesListView; showCategories
     * and hideCategories use it as that flag.
     */
    View headerView = null;
    /**
     * Star bitmap scaled to 65% in onCreateView and drawn after the names of sponsored rows.
     */
    Drawable starDrawable = null;

    LocationAdapter locationAdapter = null;
    CategoriesAdapter categoriesAdapter = null;
    /**
     * Captured when the fragment is constructed; onResume passes this instance, while other paths
     * fetch ClientLogic.getClientState() again.
     */
    ClientState clientState = ClientLogic.getClientState();

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout permissionOverlay;
    /**
     * Set once the automatic request in onResume returns, so later resumes do not prompt again;
     * the overlay button can still ask.
     */
    private boolean permissionPrompted = false;

    /**
     * Cleared on every updateState call.
     */
    boolean resultsPending = false;

    private TextView noLocationsText;
    private String allLocationsTitle = "All Locations";

    /**
     * Runs when a refresh times out, and also directly when no refresh should happen. Either way
     * it ends with an empty list, a stopped spinner and the timed-out message.
     */
    private Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logging.logDebugEvent("RefreshTimed OUT ");
            // Dropping the pending check-in listener keeps a late engagement callback from
            // stopping the spinner or opening a place after the list was cleared.
            if (pendingM2mListener != null) {
                M2MBeaconMonitor.removeListener(pendingM2mListener);
                pendingM2mListener = null;
            }

            // Reuses the existing list when there is one, so locations is never null when
            // applyFilter reads it next.
            if (locations != null) {
                locations.clear();
            } else {
                locations = new ArrayList<>();
            }

            // The adapter draws items, not locations, so the cleared list must be copied over
            // before the redraw is posted.
            locationAdapter.applyFilter();
            notifyListChanged();

            // Also removes the task from the handler if it is still queued, as when this runs
            // directly rather than from the timeout.
            stopRefresh();
            // applyFilter has already made noLocationsText visible for the empty list; this swaps
            // its text for the timed-out string.
            showNoLocationsMessage();
        }
    };


    /**
     * The header is removed here so that the next showCategories adds exactly one. The list
     * becomes GONE, while the container stays INVISIBLE and keeps its layout space.
     */
    private void hideCategories() {
        if (headerView != null) {
            categoriesListView.removeHeaderView(headerView);
            headerView = null;
        }
        categoriesListView.setVisibility(View.GONE);
        categoryListView.setVisibility(View.INVISIBLE);
    }

    /**
     * Callers may be on handler threads, so the notify is posted to the UI thread. When the
     * fragment is detached, nothing is posted.
     */
    private void notifyListChanged() {
        // A detached fragment has no activity, so the redraw is simply skipped.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (locationAdapter != null) {
                            Logging.logInfo("trying to refresh the List", new Object[]{});
                            locationAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );

    }

    /**
     * The header is added only when missing. The adapter is taken off and put back around
     * addHeaderView because older platform versions accept header views only before an adapter is
     * set.
     */
    private void showCategories() {
        if (headerView == null) {
            // A 10 dip white spacer above the first category.
            headerView = createHeaderView(10);
            categoriesListView.setAdapter(null);
            categoriesListView.addHeaderView(headerView);
            categoriesListView.setAdapter(categoriesAdapter);
        }
        categoriesListView.setVisibility(View.VISIBLE);
        categoryListView.setVisibility(View.VISIBLE);
    }

    /**
     * A tap on the overlay background closes the categories and search and redraws the list from
     * locations.
     */
    private View.OnClickListener categoryListClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (categoriesListView != null) {
                hideCategories();
                locationAdapter.applyFilter();
                closeSearch();
                notifyListChanged();
            }
        }
    };

    /**
     * Only swaps the field; rows pick up the new value on their next getView.
     */
    Subscription.Listener<CP_Checkins> checkinsListener =
            new Subscription.Listener<CP_Checkins>(listHandler) {
                @Override
                public void onUpdated(Subscription<CP_Checkins> sub) {
                    checkins = sub.getValue();
                }
            };

    /**
     * Holds the set of places whose age barrier was already shown; openLocation reads it for
     * sponsored places with a minimum age.
     */
    Subscription.Listener<CP_AgeBarrierShownLocations> ageBarrierListener =
            new Subscription.Listener<CP_AgeBarrierShownLocations>(listHandler) {
                @Override
                public void onUpdated(Subscription<CP_AgeBarrierShownLocations> sub) {
                    ageBarrierLocations = sub.getValue();
                }
            };


    /**
     * Shows the in-store popup until it has been closed once; any way of closing it sets the
     * preference, so it never appears again after that.
     */
    private void showGotItPopup() {
        final CheckPointsPreferences prefs = ClientLogic.getInstance().getPreferences();
        if (!prefs.isInStorePopupShown()) {
            clientLogic.showPopupWithButton(" ", null, "Got it!", PopupDialogueInfo.Type.INSTOREPOPUP, new PopupDialogueInfo.Callback() {
                @Override
                public void onClosed(PopupDialogueInfo.HowClosed how) {
                    prefs.markInStorePopupShown();
                }
            });
        }

    }

    /**
     * Does nothing when the layout had no noLocationsText view.
     */
    private void showNoLocationsMessage() {
        Logging.logDebugEvent("NoLocations Message");
        if (noLocationsText != null) {
            noLocationsText.setText(R.string.refresh_timed_out_text);
            noLocationsText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called after the user grants location access. It clears the monitor's single listener slot,
     * shows the one-time popup and enables the client. It then broadcasts start_location_fix and
     * either starts a refresh or, when no refresh is wanted, runs the timeout task at once to show
     * the empty list. It needs an attached activity for the broadcast.
     */
    public void onLocationPermissionGranted() {
        M2MBeaconMonitor.setListener((M2MListenerInterface) null);
        //show pop only if never presented before
        showGotItPopup();
        ClientLogic.getClientState().setTvEnabled(true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("start_location_fix"));

        if (shouldRefreshLocations()) {
            startRefresh();
        } else {
            refreshTimeoutTask.run();
        }
    }

    /**
     * Same test the swipe gesture and the grant path use to choose between refreshing and showing
     * the timed-out state.
     */
    public boolean shouldRefreshLocations() {
        return ClientLogic.getDefault().refreshLocations();
    }


    /**
     * Used after a permanent denial: the overlay text and button are rewritten so the button opens
     * the system settings screen with request code 0. Callers make the overlay visible themselves.
     */
    public void showPermissionDeniedMessage() {
        ((TextView) permissionOverlay.findViewById(R.id.permission_cta)).setText("Rewardly needs access to your location to show point opportunities nearby. In settings, go to Apps->Rewardly->Permissions grant location permissions and start earning!");
        Button permissionButton = (Button) permissionOverlay.findViewById(R.id.permission_button);
        permissionButton.setText("Go to Settings");
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        });
    }

    /**
     * Adapters are created before any view because updateState, run below when arguments exist,
     * fills locationAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        locationAdapter = new LocationAdapter();
        categoriesAdapter = new CategoriesAdapter();

        rootLayout = (RelativeLayout) inflater.inflate(
                R.layout.location_list_page, null);
        locationListView = (ListView) rootLayout.findViewById(R.id.location_list);
        locationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row sits flush at the top, so
                // pulling down mid-list scrolls instead of refreshing. With no rows laid out, the
                // previous state is kept.
                boolean enable = false;
                if (locationListView.getChildAt(0) != null) {
                    enable = locationListView.getFirstVisiblePosition() == 0 && locationListView.getChildAt(0).getTop() == 0;
                    swipeRefresh.setEnabled(enable);
                }
            }
        });
        categoryListView = (RelativeLayout) rootLayout.findViewById(R.id.category_list_view);
        categoryListView.setOnClickListener(categoryListClick);

        categoriesListView = (ListView) rootLayout.findViewById(R.id.categories_list);

        // The category overlay starts hidden, with no header attached.
        if (categoriesListView != null) {
            hideCategories();
        }


        // Hidden until applyFilter finds an empty list or the timeout message is shown.
        noLocationsText = (TextView) rootLayout.findViewById(R.id.noLocationsText);
        if (noLocationsText != null) {
            noLocationsText.setVisibility(View.GONE);
        }

        Bundle bundle = this.getArguments();
        // With arguments present the list is filled at once; otherwise it first fills in onResume.
        if (bundle != null) locationAdapter.updateState(ClientLogic.getClientState());

        locationListView.setAdapter(locationAdapter);
        categoriesListView.setAdapter(categoriesAdapter);

        // The current value is read before the listener is added, so rows have data before the
        // first update arrives.
        Subscription<CP_Checkins> checkinsSub = clientLogic.getCheckinsSubscription();
        if (checkinsSub != null) {
            checkins = checkinsSub.getValue();
            checkinsSub.addListener(checkinsListener);
        }
        Subscription<CP_AgeBarrierShownLocations> ageBarrierSub = clientLogic.getAgeBarrierSubscription();
        if (ageBarrierSub != null) {
            ageBarrierLocations = ageBarrierSub.getValue();
            ageBarrierSub.addListener(ageBarrierListener);
        }

        // Added as the last child so it covers the list at full size; it stays hidden until a
        // permission request is denied.
        permissionOverlay = (LinearLayout) inflater.inflate(R.layout.no_permission_overlay, null);
        permissionOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rootLayout.addView(permissionOverlay);
        permissionOverlay.setVisibility(View.GONE);
        ((TextView) permissionOverlay.findViewById(R.id.permission_cta)).setText("We need location permissions to show you nearby stores for more points!");
        Button permissionButton = (Button) permissionOverlay.findViewById(R.id.permission_button);
        permissionButton.setText("Grant Location Access");
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A grant hides the overlay and runs the grant flow. A denial keeps the overlay
                // and, when the denial is permanent, switches it to the settings prompt.
                Permissions.requestLocationPermission(new Permissions.Listener() {
                    @Override
                    public void onResult(boolean granted, boolean permanentlyDenied) {
                        if (granted) {
                            permissionOverlay.setVisibility(View.GONE);
                            onLocationPermissionGranted();
                        } else {
                            if (permanentlyDenied)
                                showPermissionDeniedMessage();
                            ;
                            permissionOverlay.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });


        swipeRefresh = (SwipeRefreshLayout) rootLayout.findViewById(R.id.swipeContainer);
        // Follows the same rule as the grant path: a real refresh with a timeout, or an immediate
        // empty, timed-out list.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        {
                            if (shouldRefreshLocations())
                                startRefresh();
                            else refreshTimeoutTask.run();
                        }
                    }
                }
        );

        // Scales the star to 65% with the fractions truncated, for example 40x40 becomes 26x26.
        // The cast requires the resource to be a bitmap drawable.
        Bitmap baseBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.star)).getBitmap();
        Resources r = getResources();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(baseBitmap, (int) (baseBitmap.getWidth() * 0.65), (int) (baseBitmap.getHeight() * 0.65), true);

        starDrawable = new BitmapDrawable(r, scaledBitmap);

        return rootLayout;
    }

    /**
     * The exact-class test means only a plain EditText counts as the search field; subclasses fall
     * to the else branch and close the search. Gaining focus hides the banner and shows every
     * category; losing it closes both.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //is not ypEditText then close search
        if (v.getClass().equals(EditText.class)) {
            //is the search text
            if (hasFocus) {
                openSearch();
                Logging.logInfo("Search Text has Focus", new Object[]{});
                showCategories();

                categoriesAdapter.filterCategories(null);
            } else {
                closeSearch();
                Logging.logInfo("Search Text looses Focus", new Object[]{});
                hideCategories();
            }
        } else {
            closeSearch();
            hideCategories();
        }

    }

    /**
     * One unregister call removes the receiver for every action it was registered for in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logging.logInfo("LocationsListPage.onPause", new Object[0]);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Registers the receiver once per action, rebuilds both adapters from the captured state, then
     * deals with the location permission.
     */
    @Override
    public void onResume() {
        super.onResume();
        closeSearch();

        Logging.logInfo("LocationsListPage.onResume", new Object[0]);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        for (String action : refreshActions) {
            manager.registerReceiver(refreshReceiver, new IntentFilter(action));
        }
        // updateState runs before rebuildCategories because it resets searchCategories, which the
        // category rebuild reads.
        locationAdapter.updateState(clientState);
        categoriesAdapter.rebuildCategories();

        // Without permission, the request runs only on the first resume; after that the overlay
        // left by the earlier result is all that shows.
        if (!Permissions.hasLocationPermission()) {
            if (permissionPrompted) {

            } else {
                Permissions.requestLocationPermission(new Permissions.Listener() {
                    @Override
                    public void onResult(boolean granted, boolean permanentlyDenied) {
                        Log.d("LOCATIONLISTPAGE", "permission on result is " + granted);
                        permissionPrompted = true;
                        if (granted) {
                            permissionOverlay.setVisibility(View.GONE);
                            onLocationPermissionGranted();
                        } else {
                            if (permanentlyDenied)
                                showPermissionDeniedMessage();
                            ;
                            permissionOverlay.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            // With permission already granted, only the one-time popup is offered; no refresh
            // starts here.
            showGotItPopup();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so dismissals are heard only while the fragment is
        // started.
        M2MBeaconMonitor.addListener(m2mListener);

    }

    @Override
    public void onStop() {
        super.onStop();
        M2MBeaconMonitor.removeListener(m2mListener);
    }

    /**
     * Sends a score update whenever an engagement is dismissed.
     */
    private M2MListenerInterface m2mListener = new M2MListener() {
        @Override
        public void engagementDismissed() {
            ClientLogic.getInstance().sendUpdateScore();
        }
    };

    /**
     * Icons keyed by urlIcon, so rows that share an icon URL share one drawable; nothing in this
     * class removes entries.
     */
    Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    /**
     * Shows the spinner and queues the timeout task on refreshTimeoutHandler.
     */
    private void startRefresh() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);
        Logging.logDebugEvent("Begin Location Refresh");
        refreshTimeoutHandler.postRunnableDelayed(refreshTimeoutTask, refreshTimeoutMs);

    }

    /**
     * Cancelling the queued timeout keeps it from wiping a list that has just been filled by a
     * broadcast or a check-in result.
     */
    private void stopRefresh() {
        Logging.logDebugEvent("End Location Refresh");
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (refreshTimeoutHandler != null)
            refreshTimeoutHandler.removeRunnable(refreshTimeoutTask);


    }

    /**
     * Only the locations_* actions rebuild the list; stopRefresh then cancels the pending timeout
     * so the new list is not cleared.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("locations_nearby") || action.equals("locations_top") || action.equals("locations_m2m")) {
                locationAdapter.updateState(ClientLogic.getClientState());
                categoriesAdapter.rebuildCategories();
                stopRefresh();
            }
        }
    };

    @Override
    public void refreshView() {

        if (shouldRefreshLocations()) {
            Logging.logInfo("Refreshing Locations", new Object[0]);
        } else Logging.logInfo("Not Refreshing Locations", new Object[0]);
        super.refreshView();
    }

    private View.OnClickListener submitNewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private Map<String, String> labelMap = new HashMap<String, String>();

    //Listener for categories
    private View.OnClickListener categoryItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            CatItemTag tag = (CatItemTag) v.getTag();
            YP_Category category = tag.category;
            final int position = tag.position;

            hideCategories();

            locationAdapter.applyFilter();

            closeSearch();
            notifyListChanged();
        }
    };

    /**
     * Hides the keyboard and, when a main activity is attached, shows its banner and refreshes its
     * frame in the non-search state; openSearch does the reverse.
     */
    public void closeSearch() {
        hideKeyboard();

        MainActivity mainActivity = clientLogic.getMainActivity();
        if (mainActivity != null) {
            mainActivity.showMopubBanner();
            mainActivity.refreshFrame(false);
        }
    }

    public void openSearch() {

        MainActivity mainActivity = clientLogic.getMainActivity();
        if (mainActivity != null) {
            mainActivity.hideMopubBanner();
            mainActivity.refreshFrame(true);
        }
    }

    /**
     * The one-shot check-in listener for the last tapped selected row. It is cleared when it
     * fires, when the timeout runs, or when the check-in cap is already reached.
     */
    private M2MListenerInterface pendingM2mListener = null;
    //Listener for the get points thing
    private View.OnClickListener locationItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ListItemTag tag = (ListItemTag) v.getTag();
            final CP_Location clickedLocation = tag.location;
            final int position = tag.position;

            // Rows built by the submit path carry no ListItemTag location, so a null location ends
            // the click here.
            if (clickedLocation == null) return;

            // Picks the screen to open. For a sponsored place whose minAge is above 0, it shows
            // pre-engagement if the barrier was shown before, the default screen if the age-21
            // check is UNKNOWN, and pre-engagement otherwise. For example, minAge "18", no earlier
            // barrier and an unknown age opens showLocationDefault.
            Runnable openLocation = new Runnable() {
                @Override
                public void run() {
                    if (clickedLocation.isSponsored()) {
                        String minAge = clickedLocation.minAge;
                        if (minAge != null) {
                            if (Integer.parseInt(minAge) > 0) {
                                //was the age barrier already shown for this location?
                                if (ageBarrierLocations != null && ageBarrierLocations.wasShown(clickedLocation)) {
                                    clientLogic.showLocationPreEngagement(clickedLocation);
                                } else if (ClientLogic.getDefault().checkAgeGate(21) == CP_DemographicInfo.OVER_AGE.UNKNOWN) {
                                    clientLogic.showLocationDefault(clickedLocation);
                                } else {
                                    clientLogic.showLocationPreEngagement(clickedLocation);
                                }
                            } else {
                                clientLogic.showLocationPreEngagement(clickedLocation);
                            }
                        } else {
                            clientLogic.showLocationPreEngagement(clickedLocation);
                        }
                    } else {
                        if (clickedLocation.type == CP_Location.Type.YP_CATEGORY && CP_Location.Provider.YellowPages.matchesCode(clickedLocation.provider)) {
                            //it is YPITem
                            //replace it
                            clickedLocation.type = CP_Location.Type.YP_REQUESTING_CATEGORY;
                            v.setOnClickListener(null);
                            TextView itemName = (TextView) v.findViewById(R.id.location_item_name);
                            itemName.setText("Searching " + clickedLocation.category + "...");
                            // An itemIndex of -1 means only the adapter's items are changed, not
                            // locations.
                            requestYellowPageLocations(position, -1, clickedLocation);

                        } else if (CP_Location.Provider.SpotZot.matchesCode(clickedLocation.provider))
                            clientLogic.showLocationAbout(clickedLocation);
                        else {
                            // Requesting, empty and selected rows do not open the generic location
                            // screen from here.
                            if (clickedLocation.type != CP_Location.Type.YP_REQUESTING_CATEGORY &&
                                    clickedLocation.type != CP_Location.Type.YP_EMPTY &&
                                    !clickedLocation.isSelected())
                                clientLogic.showLocation(clickedLocation);
                        }
                    }
                }
            };

            if (clickedLocation.isSelected()) {
                // After the check-in outcome, a sponsored place opens directly; any other place
                // first shows the daily-limit popup and opens when it closes.
                Runnable openAfterPopup = new Runnable() {
                    @Override
                    public void run() {
                        if (clickedLocation.isSponsored()) openLocation.run();
                        else {
                            ClientLogic.getDefault().showInfoPopup("Bonus point opportunities limit reached for today, try again tomorrow", new PopupDialogueInfo.Callback() {
                                @Override
                                public void onClosed(PopupDialogueInfo.HowClosed how) {
                                    openLocation.run();
                                }
                            });
                        }
                    }
                };

                // Every outcome removes this listener, clears the field and stops the spinner
                // before opening the place.
                pendingM2mListener = new M2MListener() {
                    private void removeListener() {
                        M2MBeaconMonitor.removeListener(this);
                        pendingM2mListener = null;
                        stopRefresh();
                    }

                    @Override
                    public void engagementNotAvailable() {
                        super.engagementNotAvailable();
                        removeListener();
                        openAfterPopup.run();
                    }

                    @Override
                    public void onError(JSONObject response) {
                        super.onError(response);
                        removeListener();
                        openAfterPopup.run();
                    }

                    @Override
                    public void engagementReceived() {
                        super.engagementReceived();
                        // Records a copy as an M2M check-in with its id shifted by 1000000000000,
                        // for example id 42 becomes 1000000000042, so the original row's id stays
                        // as it is.
                        if (clickedLocation.isSelected()) {
                            try {
                                CP_Location cloneLocation = (CP_Location) clickedLocation.clone();
                                cloneLocation.id = clickedLocation.id + 1000000000000L;
                                cloneLocation.provider = CP_Location.Provider.M2M.getCode();

                                checkins.addLocation(clientState, cloneLocation);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }

                        removeListener();
                        openLocation.run();
                    }
                };
                // The listener and spinner are in place before checkIn is called, so its callbacks
                // find them.
                M2MBeaconMonitor.addListener(pendingM2mListener);

                startRefresh();

                // When the checkin cap is reached, M2MBeaconMonitor.checkIn is never called with the id.
                // The popup's close both stops the spinner and opens the location.
                if (clientLogic.getDataManager().hasEnoughCheckins()) {
                    // No check-in will call back once the cap is reached, so the listener is
                    // dropped at once.
                    M2MBeaconMonitor.removeListener(pendingM2mListener);
                    pendingM2mListener = null;
                    //Show popup
                    ClientLogic.getDefault().showInfoPopup("Max Checkin Cap Reached", new PopupDialogueInfo.Callback() {
                        @Override
                        public void onClosed(PopupDialogueInfo.HowClosed how) {
                            stopRefresh();
                            openLocation.run();
                        }
                    });
                } else
                    M2MBeaconMonitor.checkIn(String.valueOf(clickedLocation.id));

            } else {
                openLocation.run();
            }
        }

    };

    protected ClientLogic clientLogic = ClientLogic.getInstance();

    /**
     * Rounds dip to pixels to the nearest integer; 10 dip at density 2.0 gives 20.5, cast to 20,
     * and at density 1.5 gives 15.5, cast to 15.
     */
    private View createHeaderView(int heightInDIP) {

        View v = new View(getActivity());

        // Convert from DIP to pixels
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int yPixels = (int) (heightInDIP * metrics.density + 0.5f);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, yPixels);

        v.setBackgroundColor(0xFFFFFFFF);
        v.setLayoutParams(params);

        return v;
    }

    /**
     * Shows the progress view and fetches the category's places near the last known location. The
     * listener is added to ClientLogic's shared pending set and to the task before the task runs;
     * position is the adapter row and itemIndex the index in locations, with -1 meaning none.
     */
    private void requestYellowPageLocations(final int position, final int itemIndex, final CP_Location item) {
        ((MainActivity) getActivity()).showProgress();
        final StoreLocationNetTask locationNetTask =
                new StoreLocationNetTask(ClientLogic.getClientState().getLastLocation(),
                        CP_Location.Provider.YellowPages.getCode(), item.category);
        locationNetTask.applyResults = false;
        Set<NetworkTask.Listener> listeners = ClientLogic.getDefault().getPendingListeners();
        NetworkTask.Listener<StoreLocationNetTask.Result> spinnerListener
                = new NetworkTask.Listener<StoreLocationNetTask.Result>(listHandler) {
            @Override
            public void onSuccess(StoreLocationNetTask.Result result) {
                // With results, the tapped row is replaced in place; for example, row 3 with four
                // results becomes rows 3 to 6, and later rows move down by three. These edits live
                // only in the adapter's items, so the next applyFilter drops them.
                Logging.logInfo("requestYellowPageLocations: onSuccess", new Object[0]);
                ((MainActivity) getActivity()).dismissProgress();
                List<CP_Location> locations = locationAdapter.items;
                List<CP_Location> locationsToAdd = result.thirdPartyLocations;
                if (locationsToAdd != null && locationsToAdd.size() > 0) {
                    locations.remove(position);
                    locations.addAll(position, locationsToAdd);
                    if (itemIndex != -1) {
                        LocationListPage.this.locations.remove(itemIndex);
                        if (insertIntoMainList) {
                            Logging.logInfo("inserting in Main list as well at " + itemIndex + "size " + locationsToAdd, new Object[0]);
                            LocationListPage.this.locations.addAll(itemIndex, locationsToAdd);
                        }
                    }
                    notifyListChanged();
                } else {
                    // With no results, the tapped object itself becomes a YP_EMPTY row named "No
                    // Results for" plus the capitalised category.
                    String category = Util.capitalizeWords(item.category);
                    item.name = "No Results for " + category;
                    item.type = CP_Location.Type.YP_EMPTY;
                    Logging.logInfo("removing and adding at " + position, new Object[0]);
                    if (position != -1) {
                        locations.remove(position);
                        locations.add(position, item);
                        if (insertIntoMainList) {
                            Logging.logInfo("inserting in Main list as well at " + itemIndex, new Object[0]);
                            if (locations.size() == 0)
                                locations.add(position, item);
                        }
                    }
                    notifyListChanged();

                }
            }

            // Any non-success result turns the tapped item into the empty "No Results" row;
            // because that object is already in items, the redraw shows the change.
            @Override
            public void onResult(NetworkTask.Result result) {
                Logging.logInfo("requestYellowPageLocations: onError", new Object[0]);
                ((MainActivity) getActivity()).dismissProgress();
                List<CP_Location> locations = locationAdapter.items;
                String category = Util.capitalizeWords(item.category);
                item.name = "No Results for " + category;
                item.type = CP_Location.Type.YP_EMPTY;
                if (itemIndex != -1) {
                    LocationListPage.this.locations.remove(itemIndex);
                    if (insertIntoMainList) {
                        Logging.logInfo("inserting in Main list as well at " + itemIndex, new Object[0]);
                        LocationListPage.this.locations.add(itemIndex, item);
                    }
                }
                notifyListChanged();
            }

            @Override
            public void onCancel2() {
                Logging.logInfo("requestYellowPageLocations: onCancel", new Object[0]);
                ((MainActivity) getActivity()).dismissProgress();
            }
        };
        listeners.add(spinnerListener);
        ClientLogic.getDefault().setPendingListeners(listeners);

        locationNetTask.addListener(spinnerListener);
        ClientLogic.getInstance().executeTask(locationNetTask);
    }

    public enum AdapterType {
        ALL, SEARCH_RESULTS,
    }

    /**
     * allCategories holds "ALL" plus one entry per searchCategories row; filteredCategories is
     * what the overlay shows.
     */
    protected class CategoriesAdapter extends BaseAdapter {

        ClientState clientState = null;
        List<YP_Category> allCategories = null;
        List<YP_Category> filteredCategories = null;

        public CategoriesAdapter() {
            allCategories = new ArrayList<>();
            filteredCategories = new ArrayList<>();
        }

        /**
         * Also empties filteredCategories, so the overlay stays empty until filterCategories runs.
         */
        public void rebuildCategories() {

            allCategories.clear();
            filteredCategories.clear();
            allCategories.add(new YP_Category("ALL", YP_Category.YpType.ALL_LISTING));

            if (searchCategories != null)
                for (int i = 0; i < searchCategories.size(); i++) {

                    CP_Location location = searchCategories.get(i);
                    Logging.logInfo("location name " + location.name, new Object[]{});
                    YP_Category yp_category = new YP_Category(location.category, YP_Category.YpType.REAL_YP_CATGEORY);

                    allCategories.add(yp_category);
                }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts only the filtered entries, so the overlay has no rows until filterCategories
            // has run.
            return (filteredCategories != null) ? filteredCategories.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = getActivity();
            YP_Category yp_category = filteredCategories.get(position);
            // Reuses a recycled view only when it already carries a CatItemTag; otherwise a new
            // row is inflated.
            CatItemTag tag = (convertView == null || !(convertView.getTag() instanceof CatItemTag)) ? null : (CatItemTag) convertView.getTag();
            if ((convertView == null) || !(tag instanceof CatItemTag)) {
                convertView = activity.getLayoutInflater().inflate(R.layout.category_item, parent, false);
                tag = new CatItemTag();
                tag.nameView = (TextView) convertView.findViewById(R.id.category_name);

                convertView.setTag(tag);
            }

            // Reattached on every bind because recycled rows are shared between categories.
            convertView.setOnClickListener(categoryItemClick);

            // A custom entry is the user's own text, so it is shown as a search prompt instead of
            // a category name.
            if (yp_category.type == YP_Category.YpType.CUSTOM_YP_CATEGORY) {
                tag.nameView.setText("Search for \"" + yp_category.name + "\"");
            } else
                tag.nameView.setText(yp_category.name);

            // The click handler reads position and category from the tag, so both are refreshed on
            // every bind.
            tag.position = position;
            tag.category = yp_category;
            return convertView;
        }

        /**
         * Matches case-insensitively by substring. For example, "piz" against ALL and Pizza keeps
         * only Pizza, while "xyz" matching nothing yields one custom entry shown as Search for
         * "xyz". A null text shows every category.
         */
        public void filterCategories(String searchText) {

            if (searchText != null) {
                filteredCategories.clear();
                Logging.logInfo("total number of categories =" + allCategories.size(), new Object[]{});
                for (int i = 0; i < allCategories.size(); i++) {
                    YP_Category category = allCategories.get(i);
                    Logging.logInfo("category name =" + category.name, new Object[]{});
                    if (category.name.toLowerCase().contains(searchText.toLowerCase())) {
                        Logging.logInfo("category name =" + category.name + " added", new Object[]{});
                        filteredCategories.add(category);
                    }
                }

                if (filteredCategories.size() == 0)
                    filteredCategories.add(new YP_Category(searchText, YP_Category.YpType.CUSTOM_YP_CATEGORY));
            } else {
                filteredCategories.clear();
                filteredCategories.addAll(allCategories);
            }
            notifyDataSetChanged();
            // Also posts a redraw of the location list.
            notifyListChanged();
        }
    }

    /**
     * Per-row cache of the name view plus the category and position that categoryItemClick reads.
     */
    private class CatItemTag {
        YP_Category category;
        int position;
        TextView nameView = null;
    }

    ;

    /**
     * items is the copy of locations made by applyFilter; state is the ClientState from the last
     * updateState call.
     */
    protected class LocationAdapter extends BaseAdapter {

        int itemCount = 0;
        boolean pointsHidden = false;
        List<CP_Location> items = null;
        ClientState state = null;
        long lastUpdateTime = Long.MIN_VALUE;
        int submitRowPosition = -1;

        @Override
        public int getCount() {
            // A null or empty items gives 0; the result is also stored in itemCount.
            itemCount = ((items != null) && !items.isEmpty()) ? items.size() : 0;

            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = getActivity();
            // updateState resets submitRowPosition to -1, so this layout appears only when a real
            // row position has been set.
            if (position == submitRowPosition) {

                convertView = activity.getLayoutInflater().inflate(R.layout.location_list_submit_new, parent, false);

                Button submitButton = ((Button) convertView.findViewById(R.id.location_list_submit_new_button));
                submitButton.setOnClickListener(submitNewClick);
            } else if ((items != null) && (items.size() > position)) {
                CP_Location position_location = items.get(position);


                // Reuses the recycled view only when it already carries a ListItemTag, so a
                // submit-row view is never rebound as a place row.
                ListItemTag tag = (convertView == null || !(convertView.getTag() instanceof ListItemTag)) ? null : (ListItemTag) convertView.getTag();
                if ((convertView == null) || !(tag instanceof ListItemTag)) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.location_list_item, parent, false);
                    tag = new ListItemTag();
                    tag.emptyNameView = (TextView) convertView.findViewById(R.id.empty_item_name);
                    tag.nameView = (TextView) convertView.findViewById(R.id.location_item_name);
                    tag.addressView = (TextView) convertView.findViewById(R.id.location_item_address);
                    tag.iconView = ((ImageView) convertView.findViewById(R.id.location_item_icon));
                    tag.pointsView = (TextView) convertView.findViewById(R.id.location_item_points);
                    tag.goldStarView = (ImageView) convertView.findViewById(R.id.location_item_gold_star);
                    tag.greyStarView = (ImageView) convertView.findViewById(R.id.location_item_grey_star);
                    tag.checkMarkView = (ImageView) convertView.findViewById(R.id.location_item_check_mark);
                    tag.checkedInView = (View) convertView.findViewById(R.id.location_checked_in);
                    tag.walkInView = (ImageView) convertView.findViewById(R.id.location_item_walkin);
                    tag.arrowView = (ImageView) convertView.findViewById(R.id.location_item_arrow);
                    convertView.setTag(tag);
                }

                convertView.setOnClickListener(locationItemClick);

                tag.emptyNameView.setVisibility(View.GONE);
                if(Constants.isDebug()) {
                    tag.nameView.setText("QA - "+position_location.name);
                }
                else tag.nameView.setText(position_location.name);

                // Clearing the drawable in the else branch matters because recycled views may
                // still carry the star from a sponsored row.
                if (position_location.isSponsored())
                    tag.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, starDrawable, null);
                else
                    tag.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                tag.addressView.setText(position_location.address);

                tag.location = position_location;
                tag.position = position;
                TextView pointsView = tag.pointsView;
                ImageView goldStar = tag.goldStarView;
                ImageView greyStar = tag.greyStarView;
                ImageView checkmark = tag.checkMarkView;
                ImageView arrow = tag.arrowView;

                View checkedInView = tag.checkedInView;

                // The walk-in icon shows only when walkinPoints is above 0.
                if (position_location.walkinPoints > 0)
                    tag.walkInView.setVisibility(View.VISIBLE);
                else
                    tag.walkInView.setVisibility(View.GONE);

                arrow.setVisibility(View.VISIBLE);

                // Checked-in places show the check mark and hide stars and points. Other places
                // are styled by whether they are sponsored or selected, then by type.
                if (checkins == null || !checkins.containsLocation(state, position_location)) {
                    checkmark.setVisibility(View.GONE);
                    checkedInView.setVisibility(View.GONE);

                    if (position_location.isSponsored() || position_location.isSelected()) {
                        goldStar.setVisibility(View.GONE);
                        greyStar.setVisibility(View.GONE);
                        // Points are visible only for selected rows. Either branch below writes
                        // the sum of points, tipPoints and productPoints, for example 20 + 5 + 0
                        // gives "25 pts".
                        pointsView.setVisibility(position_location.isSelected() ? View.VISIBLE : View.GONE);

                        if (!pointsHidden && state.isRearCameraAvailable() && position_location.coinPoints > 0) {
                            pointsView.setText((position_location.points + position_location.tipPoints + position_location.productPoints) + " pts");
                        } else
                            pointsView.setText(Integer.toString(position_location.points + position_location.tipPoints + position_location.productPoints) + " pts");
                    } else {
                        // YP category rows and CITYSEARCH rows get the gold star, empty rows lose
                        // every marker including the arrow, and all other rows get the grey star.
                        if (position_location.type == CP_Location.Type.YP_CATEGORY && CP_Location.Provider.YellowPages.matchesCode(position_location.provider)) {
                            pointsView.setVisibility(View.GONE);
                            goldStar.setVisibility(View.VISIBLE);
                            greyStar.setVisibility(View.GONE);
                            checkmark.setVisibility(View.GONE);
                        } else if (position_location.type == CP_Location.Type.CITYSEARCH) {
                            pointsView.setVisibility(View.GONE);
                            goldStar.setVisibility(View.VISIBLE);
                            greyStar.setVisibility(View.GONE);
                            checkmark.setVisibility(View.GONE);
                        } else if (position_location.type == CP_Location.Type.YP_EMPTY) {
                            pointsView.setVisibility(View.GONE);
                            goldStar.setVisibility(View.GONE);
                            greyStar.setVisibility(View.GONE);
                            checkmark.setVisibility(View.GONE);
                            arrow.setVisibility(View.GONE);
                        } else {
                            pointsView.setVisibility(View.GONE);
                            goldStar.setVisibility(View.GONE);
                            greyStar.setVisibility(View.VISIBLE);
                            checkmark.setVisibility(View.GONE);
                        }
                    }
                } else {
                    checkmark.setVisibility(View.VISIBLE);
                    checkedInView.setVisibility(View.VISIBLE);
                    goldStar.setVisibility(View.GONE);
                    greyStar.setVisibility(View.GONE);
                    pointsView.setVisibility(View.GONE);
                }
                // Empty rows keep the icon's space as INVISIBLE and show their text in the
                // separate empty-name view.
                if (position_location.type == CP_Location.Type.YP_EMPTY) {
                    tag.iconView.setVisibility(View.INVISIBLE);
                    tag.emptyNameView.setVisibility(View.VISIBLE);
                    if(Constants.isDebug()) {
                        tag.emptyNameView.setText(position_location.provider+" - "+position_location.name);
                    }
                    else  tag.emptyNameView.setText(position_location.name);
                } else {
                    tag.iconView.setVisibility(View.VISIBLE);

                    ImageView iconEntry = tag.iconView;
                    // Icons are loaded once per urlIcon and then reused for every row with that
                    // key.
                    Drawable drawable = drawableCache.get(position_location.urlIcon);
                    if (drawable == null) {
                        drawable = clientLogic.getLocationDrawable(position_location);
                        drawableCache.put(position_location.urlIcon, drawable);
                    }
                    iconEntry.setImageDrawable(drawable);
                }
            }

            return convertView;
        }

        /**
         * Copies every entry of locations into items without filtering and toggles the empty-list
         * text. locations must already be non-null; updateState and refreshTimeoutTask make sure
         * of that first.
         */
        private void applyFilter() {

            if (items != null)
                items.clear();
            else
                items = new ArrayList<CP_Location>();

            Logging.logDebugEvent("filteredList size :" + locations.size());

            items.addAll(locations);

            if (items != null && items.size() == 0) {
                if (noLocationsText != null) {
                    noLocationsText.setVisibility(View.VISIBLE);
                }
            } else {
                if (noLocationsText != null) {
                    noLocationsText.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Builds locations in three blocks: top and M2M places sorted together, then favorite-area
         * places, then nearby places. Top places are left out when points are hidden or no rear
         * camera is available.
         */
        private void rebuildItems() {
            locations = new ArrayList<CP_Location>();

            List<CP_Location> m2mLocations = new ArrayList<>();
            List<CP_Location> topLocations = (pointsHidden || !state.isRearCameraAvailable()) ? null : state.getTopLocations();
            CheckPointsPreferences pref = ClientLogic.getDefault().getPreferences();

            Map<String, CP_Location> m2mLocale = state.getLocationsByKey();

            // With no M2M map, or once the check-in cap is reached, only top places are used. With
            // M2M places but no top places, all M2M places are used. Otherwise the two are merged
            // below.
            if (m2mLocale == null || clientLogic.getDataManager().hasEnoughCheckins()) {
                if (topLocations != null && !topLocations.isEmpty()) {
                    locations.addAll(topLocations);
                }
            }else if (topLocations == null || topLocations.isEmpty()) {
                locations.addAll(m2mLocale.values());
            } else {
                //add the topLocations
                for (String id : m2mLocale.keySet()) {
                    boolean found = false;
                    for (CP_Location location : topLocations) {
                        if (location.id == Long.valueOf(id)) {
                            //update location
                            location.setSelected(true);
                            location.points = 20;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        CP_Location location1 = m2mLocale.get(id);
                        location1.points = 20;
                        m2mLocations.add(location1);
                    }
                }

                locations.addAll(topLocations);
            }
            if (!m2mLocations.isEmpty()) {
                locations.addAll(m2mLocations);
            }

            // sort based on m2m first and than points
            Collections.sort(locations, new Comparator<CP_Location>() {
                        @Override
                        public int compare(CP_Location loc1, CP_Location loc2) {

                            //m2m hits first
                            int firstM2m = loc1.isSelected() ? 1 : 0;
                            int secondM2m = loc2.isSelected() ? 1 : 0;

                            if (secondM2m - firstM2m > 0)
                                return 1;
                            else if (secondM2m - firstM2m < 0)
                                return -1;

                            //if same than points
                            int points1 = loc1.points + loc1.productPoints + loc1.tipPoints;
                            int points2 = loc2.points + loc2.productPoints + loc2.tipPoints;

                            return points2 - points1;
                        }
                    }
            );

            // searchCategories is reset here, so it stays empty whenever there are no favorites.
            Map<String, List<CP_Location>> specialLocations = state.getLocationsByArea();
            List<String> favorites = state.getFavoriteIds();
            List<String> yp_favorites = state.getOfferIds();
            searchCategories = new ArrayList<>();
            if (favorites != null && !favorites.isEmpty()) {

                Map<String, List<CP_Location>> yp = new HashMap<>();
                Map<String, List<CP_Location>> specials = new HashMap<>();

                // Each favorite area's places go into specials under that area. Under the
                // directory provider code, places whose category is in the offer ids are instead
                // grouped by category in yp.
                for (String regionType : favorites) {
                    List<CP_Location> specialLocationOfType = specialLocations.get(regionType);

                    if (!specials.containsKey(regionType))
                        specials.put(regionType, new ArrayList<CP_Location>());

                    if (specialLocationOfType != null && !specialLocationOfType.isEmpty()) {
                        //isYP type?
                        if (CP_Location.Provider.USDirectory.matchesCode(regionType) && favorites.contains(CP_Location.Provider.USDirectory.getCode())) {

                            for (CP_Location location : specialLocationOfType) {
                                if (!TextUtils.isEmpty(location.category) && yp_favorites.contains(location.category)) {
                                    List<CP_Location> ypLocations = yp.get(location.category);
                                    if (ypLocations == null)
                                        ypLocations = new ArrayList<>();

                                    ypLocations.add(location);
                                    yp.put(location.category, ypLocations);
                                } else
                                    specials.get(regionType).add(location);
                            }
                        } else
                            specials.get(regionType).addAll(specialLocationOfType);
                    }
                }

                // For each offer id, the grouped places and then a synthetic YP_CATEGORY row are
                // added under the YP provider key; that row is also stored in searchCategories.
                String yp_type = CP_Location.Provider.YellowPages.getCode();
                for (String ypItem : yp_favorites) {
                    if (yp.containsKey(ypItem))
                        specials.get(yp_type).addAll(yp.get(ypItem));
                    CP_Location location = new CP_Location(CP_Location.Type.YP_CATEGORY);
                    location.category = ypItem;
                    location.provider = yp_type;
                    location.name = Util.capitalizeWords(ypItem);
                    specials.get(yp_type).add(location);
                    searchCategories.add(location);
                }

                // Area lists are appended in the order of favorites.
                for (String favorite : favorites) {
                    if (specials.containsKey(favorite))
                        locations.addAll(specials.get(favorite));
                }
            }


            // Nearby places are appended last, minus any whose id is a key of the M2M map, so M2M
            // places are not listed twice.
            List<CP_Location> foursquare = new ArrayList<>();
            if (state.getNearbyLocations() != null && !state.getNearbyLocations().isEmpty()) {
                foursquare.addAll(state.getNearbyLocations());
                List<CP_Location> dupes = new ArrayList<>();
                if (m2mLocale != null) {
                    for (String id : m2mLocale.keySet()) {
                        for (CP_Location location : foursquare) {
                            if (location.id == Long.valueOf(id)) {
                                dupes.add(location);
                                break;
                            }
                        }
                    }
                    foursquare.removeAll(dupes);
                }
                locations.addAll(foursquare);
            }
        }

        /**
         * Synchronized so two callers cannot rebuild at once. Without a network, the list is
         * emptied instead of rebuilt; either way applyFilter copies it into items and a redraw is
         * posted.
         */
        public synchronized void updateState(ClientState state) {

            this.state = state;
            this.lastUpdateTime = System.currentTimeMillis();
            pointsHidden = state.isUserCategory20();
            submitRowPosition = -1;

            resultsPending = false;
            itemCount = 0;
            // Locations
            if (state.refreshNetworkConnected()) {
                rebuildItems();
            } else {
                Logging.logDebugEvent("No Network so rmpty Location List");
                if (locations == null)
                    locations = new ArrayList<>();
                else
                    locations.clear();
            }

            applyFilter();

            notifyListChanged();

        }
    }

    ;

    /**
     * Per-row cache of child views plus the location and position that locationItemClick reads
     * from the tapped row.
     */
    private class ListItemTag {
        CP_Location location;
        int position;
        TextView emptyNameView = null; // in case of empty list
        TextView nameView = null;
        TextView addressView = null;
        TextView pointsView = null;
        ImageView iconView = null;
        ImageView goldStarView = null;
        ImageView greyStarView = null;
        ImageView checkMarkView = null;
        View checkedInView = null;
        ImageView walkInView = null;
        ImageView arrowView = null;

    }

    ;

}
