/*
 * Shows a grid of products for one location and opens the M2MScanSense scanner when one is tapped.
 * Product data arrives through a location-products subscription and scan records through a
 * scanned-products subscription. Each update rebuilds the shared products list: age-gated entries
 * are removed, the rest are put in natural order, and already scanned ones are moved to the end;
 * then the grid is redrawn. The scanner listener added in onStart keeps a failure until the
 * scanner is dismissed and then opens or updates a Scan_Page, while a success records the scan and
 * rebinds the products subscription. onCreateView must run before onResume, because setupAdapter
 * and refreshView use the grid built there.
 */
package com.bradeza.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradeza.EventTracker;
import com.bradeza.android.HotSwapDrawable;
import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_DemographicInfo;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_LocationProducts;
import com.bradeza.app.data.CP_Product;
import com.bradeza.app.data.CP_ScannedProducts;
import com.bradeza.app.data.CP_UniversalProductCode;
import com.bradeza.app.ui.webviewhelper.CheckPointsURI;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.M2MScanSenseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Suppresses the lint check on fragment constructors, because the location and the loading flag
 * are passed through constructors. A fragment the system recreates goes through the no-argument
 * constructor and gets a FAKE-type location.
 */
@SuppressLint({"ValidFragment"})
public class ProductsListPage extends CPFragment implements ConnectionWebPage.EventListener {
    public static Pattern phonePattern = Pattern.compile("^([2-9]\\d\\d)([2-9]\\d\\d)(\\d\\d\\d\\d)$");
    // Written only by onFailedScan and read once by onScanSenseDismissed.
    private JSONObject failedScanResult;
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
            // Padding cells made by getView carry isEmpty true in their tag, so selecting one does
            // nothing; the cast assumes the view came from ProductAdapter.getView.
            if (((ProductAdapter.ProductViewHolder) selectedView.getTag()).isEmpty) {
                Logging.noOpTaggedFormat("CHECKPOINTS", "Empty Item Tapped", new Object[0]);
            } else if (ProductsListPage.this.products != null) {
                ProductsListPage.this.selectedProduct = ProductsListPage.this.products.get(position);
                try {
                    // Both location.description and selectedProduct.extraText are parsed as JSON
                    // objects, and any exception from parsing or from opening the scanner is
                    // caught, which leaves the scanner closed.
                    M2MScanSense.showScanner(ProductsListPage.this.getActivity(), new JSONObject(ProductsListPage.this.location.description), new JSONObject(ProductsListPage.this.selectedProduct.extraText));
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    protected Activity activity;
    // Returning false leaves every key event to default handling; onCreateView installs this on
    // the root view after making it focusable.
    protected View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };
    private ProductAdapter adapter;
    // Passed to both subscription listeners in ProductAdapter.
    private SafeHandler handler = new SafeHandler("ProductsListPage");
    private View rootView = null;
    private GridView productGrid = null;
    private TextView noProductsView;
    private CP_LocationProducts locationProducts = null;
    // Rebuilt by sortProducts and set to null when the products subscription is cleared; getCount,
    // getItem and getItemId treat null as an empty list.
    private List<CP_Product> products = null;
    // Starts empty so the containsProduct checks work before the first scanned update;
    // scannedListener replaces it with each fetched value.
    private CP_ScannedProducts scannedProducts = new CP_ScannedProducts();
    private CP_Location location = null;
    private CP_Product selectedProduct = null;
    private CP_UniversalProductCode universalProductCode = null;
    // Passed to locationProducts.getProducts on every sort.
    private String sortKey = null;
    // Read only in onCreateView, to show the loading overlay as soon as the view exists.
    private boolean showLoadingOnCreate = false;
    // Keyed "img" plus the product id. getView fills it, and onPause clears it, as does a tap that
    // opens the scanner, so images are fetched from clientLogic again afterwards.
    protected Map<String, Drawable> drawableCache = new HashMap<>();
    // Registered in onCreateView and unregistered in onDestroy, so it stays active across pause
    // and resume. Only a result extra equal to "success", ignoring case, redraws the grid, which
    // lets cells rebind drawables that have finished downloading.
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventResult = intent.getStringExtra("result");
            Logging.logInfo("Broadcast Receiver" + intent.getStringExtra("path"), new Object[0]);
            if (eventResult.equalsIgnoreCase("success") && ProductsListPage.this.drawableCache != null) {
                Logging.logInfo("Noftify data changed " + eventResult, new Object[0]);
                ProductsListPage.this.adapter.notifyDataSetChanged();
            }
        }
    };
    // Non-null while a failure page opened from this fragment is showing; its onDestroyCallback
    // clears it, and so does a successful scan.
    private Scan_Page scanPage = null;
    // Passed to M2MScanSense.addListener in onStart and to M2MScanSense.removeListener in onDestroy.
    private M2MScanSenseListener scanListener = new M2MScanSenseListener() {
        @Override
        public void onFailedScan(String location, JSONObject venueData, JSONObject failData) {
            super.onFailedScan(location, venueData, failData);
            // Kept because onScanSenseDismissed reads and clears it afterwards. A dismissal with
            // nothing recorded here shows no failure page.
            ProductsListPage.this.failedScanResult = failData;
            // The failure page is shown from onScanSenseDismissed, not here.
            M2MScanSense.dismissScanner();
        }

        @Override
        public void onScanSenseDismissed() {
            super.onScanSenseDismissed();
            JSONObject failData = ProductsListPage.this.failedScanResult;
            if (failData == null) {
                return;
            }
            // Cleared before use, so a later dismissal with no new failure does not show this one
            // again.
            ProductsListPage.this.failedScanResult = null;
            // The "error" object is optional. When it is present, its error_message is appended
            // after two spaces, e.g. "Scan failed!  Too dark"; without it the status reads just
            // "Scan failed!".
            JSONObject errorDetails = failData.optJSONObject("error");
            // The first failure opens a new scan page and wires its callbacks. A failure while
            // that page is still open only updates its status through showStatus.
            if (ProductsListPage.this.scanPage == null) {
                ProductsListPage.this.scanPage = ClientLogic.getInstance().showScanPage(ProductsListPage.this.selectedProduct, ProductsListPage.this.location);
                ProductsListPage.this.scanPage.setStatusMessage("Scan failed!" + (errorDetails != null ? "  " + errorDetails.optString("error_message") : ""));
                // "Scan again" drops the page's progress display and reopens the scanner with the
                // same location and selected product.
                ProductsListPage.this.scanPage.scanAgainCallback = new Scan_Page.Callback() {
                    @Override
                    public void onExecute() {
                        ProductsListPage.this.scanPage.dismissProgress();
                        try {
                            M2MScanSense.showScanner(ProductsListPage.this.getActivity(), new JSONObject(ProductsListPage.this.location.description), new JSONObject(ProductsListPage.this.selectedProduct.extraText));
                        } catch (Exception e) {
                        }
                    }
                };
                // Resetting the field lets the next failure open a fresh page instead of updating
                // a destroyed one.
                ProductsListPage.this.scanPage.onDestroyCallback = new Scan_Page.Callback() {
                    @Override
                    public void onExecute() {
                        ProductsListPage.this.scanPage = null;
                    }
                };
                return;
            }
            ProductsListPage.this.scanPage.showStatus("Scan failed!" + (errorDetails != null ? "  " + errorDetails.optString("error_message") : ""), true);
        }

        @Override
        public void onSuccessfulScan(String location, JSONObject venueData) {
            super.onSuccessfulScan(location, venueData);
            Runtime.getRuntime().gc();
            // Records the scan: a tracking event, a scanned-product entry stamped with device time
            // in milliseconds, and the daily share check.
            EventTracker.trackProductAtLocation(ProductsListPage.this.location, ProductsListPage.this.selectedProduct);
            ClientLogic app = ClientLogic.getInstance();
            app.getDataManager().addScannedProduct(ProductsListPage.this.selectedProduct, System.currentTimeMillis());
            app.checkShareDaily(ProductsListPage.this.selectedProduct, ProductsListPage.this.location);
            // setProductsSubscription rebinds only when getLocationProducts returns a different
            // subscription object; when it returns the same one, this call changes nothing.
            ProductsListPage.this.adapter.setProductsSubscription(ProductsListPage.this.clientLogic.getLocationProducts(ProductsListPage.this.location));
            // A success closes any open failure page and forgets it.
            if (ProductsListPage.this.scanPage != null) {
                ProductsListPage.this.scanPage.dismissProgress();
                ProductsListPage.this.scanPage = null;
            }
        }
    };
    private BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("app_background")) {
            }
        }
    };
    private ClientLogic clientLogic;

    public abstract static class CaptureListener {
    }

    // Delegates to the location constructor, then sets the flag that onCreateView reads to show
    // the loading overlay.
    public ProductsListPage(CP_Location toBeLoaded, boolean showLoading) {
        this(toBeLoaded);
        this.showLoadingOnCreate = showLoading;
    }

    // Used when no location is given; the FAKE-type location keeps location non-null for the id
    // check in productsListener and the scanner calls.
    public ProductsListPage() {
        this.clientLogic = ClientLogic.getInstance();
        this.location = new CP_Location(CP_Location.Type.FAKE);
    }

    public ProductsListPage(CP_Location toBeLoaded) {
        this.clientLogic = ClientLogic.getInstance();
        this.location = toBeLoaded;
        this.activity = getActivity();
    }

    // Builds the page: registers the download receiver, sets the two-colour header, installs the
    // touch-swallowing overlay and wires grid taps. Adapter setup waits for onResume.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity();
        ClientLogic.getClientState();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.downloadReceiver, new IntentFilter("eventProdcutDownloadCompelte"));
        this.rootView = inflater.inflate(R.layout.location_product_page, null);
        // Builds "Pick a product " in the colour #00B0C3, followed by "to scan" in the default
        // text colour, rendered through Html.fromHtml.
        String escapedHTML = new StringBuilder().append("<font color='").append("#00B0C3").append("'>Pick a product </font>").append("to scan").toString();
        ((TextView) this.rootView.findViewById(R.id.reg_header)).setText(Html.fromHtml(escapedHTML));
        // Swallow touches while the loading overlay is shown
        this.rootView.findViewById(R.id.loading_indicator_products_list_page).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        if (this.showLoadingOnCreate) {
            showLoadingIndicator();
        }
        // The sub-header is always hidden, and the no-products message stays hidden until
        // updateEmptyState or productsListener shows it.
        this.rootView.findViewById(R.id.reg_sub_header).setVisibility(View.GONE);
        this.noProductsView = (TextView) this.rootView.findViewById(R.id.noProductsMessage);
        if (this.noProductsView != null) {
            this.noProductsView.setVisibility(View.GONE);
        }
        this.productGrid = (GridView) this.rootView.findViewById(R.id.productView);
        this.productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With an odd count the last cell is padding. For example, with 3 products
                // getCount is 4, so position 3 is ignored here.
                if (position < ProductsListPage.this.products.size()) {
                    // The grid and all user interaction are disabled to block repeated taps. They
                    // come back on a scanner error below, or the grid comes back through
                    // refreshView or a products update.
                    ProductsListPage.this.productGrid.setEnabled(false);
                    AnimatedContentView.setUserInteractionEnabled(false);
                    ProductsListPage.this.selectedProduct = ProductsListPage.this.products.get(position);
                    // Expired entries are removed using server time before the check, so a product
                    // whose period has ended can be scanned again.
                    ProductsListPage.this.scannedProducts.removeExpired(ClientLogic.getClientState().getServerTime());
                    if (ProductsListPage.this.scannedProducts.containsProduct(ProductsListPage.this.selectedProduct)) {
                        StringBuilder alreadyScanned = new StringBuilder();
                        alreadyScanned.append(ProductsListPage.this.getActivity().getResources().getString(R.string.already_scanned_message));
                        // Builds the message suffix: 1 gives " 1 day", and 3 gives " 3 days.".
                        int remaining = ProductsListPage.this.scannedProducts.daysRemaining(ProductsListPage.this.selectedProduct);
                        if (remaining == 1) {
                            alreadyScanned.append(" " + remaining + " day");
                        } else {
                            alreadyScanned.append(" " + remaining);
                            alreadyScanned.append(" days.");
                        }
                        String theTitle = ProductsListPage.this.getActivity().getResources().getString(R.string.already_scanned_header);
                        // After OK, the connection page opens with the ALREADY_SCANNED invocation
                        // type. Only user interaction is re-enabled in this branch; the grid stays
                        // disabled until the next refreshView or products update.
                        ProductsListPage.this.clientLogic.showInfoPopupWithButtons(theTitle, alreadyScanned.toString(), "OK", new PopupDialogueInfo.Callback() {
                            @Override
                            public void onClosed(PopupDialogueInfo.HowClosed howClosed) {
                                ProductsListPage.this.clientLogic.showConnectionPage(ProductsListPage.this.location, ProductsListPage.this.selectedProduct, CheckPointsURI.InvocationType.ALREADY_SCANNED);
                            }
                        });
                        AnimatedContentView.setUserInteractionEnabled(true);
                        return;
                    }
                    if (ProductsListPage.this.selectedProduct != null) {
                        // The image cache is emptied before the scanner opens, so each product
                        // image is fetched again when cells are next bound.
                        ProductsListPage.this.drawableCache.clear();
                        try {
                            M2MScanSense.showScanner(ProductsListPage.this.getActivity(), new JSONObject(ProductsListPage.this.location.description), new JSONObject(ProductsListPage.this.selectedProduct.extraText));
                        } catch (Exception e) {
                            Logging.logInfo("Unable to open scanner: " + e, new Object[0]);
                            ProductsListPage.this.productGrid.setEnabled(true);
                            AnimatedContentView.setUserInteractionEnabled(true);
                        }
                    }
                }
            }
        });
        // Making the root focusable and focused lets keyListener receive key events.
        this.rootView.setFocusableInTouchMode(true);
        this.rootView.requestFocus();
        this.rootView.setOnKeyListener(this.keyListener);
        return this.rootView;
    }

    // Undoes the registrations made in onCreateView and onStart.
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.downloadReceiver);
        M2MScanSense.removeListener(this.scanListener);
        super.onDestroy();
    }

    // Clears the image cache and removes the receiver registered in onResume, so the two calls
    // stay paired.
    @Override
    public void onPause() {
        super.onPause();
        this.drawableCache.clear();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.backgroundReceiver);
        ((MainActivity) getActivity()).showMopubBanner();
    }

    // Each resume builds a new adapter through setupAdapter, so data is bound again whenever the
    // page returns to the foreground.
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).hideMopubBanner();
        setupAdapter();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.backgroundReceiver, new IntentFilter("app_background"));
    }

    @Override
    public void onStart() {
        super.onStart();
        M2MScanSense.addListener(this.scanListener);
    }

    // The old adapter's listeners are removed first so it stops receiving updates. The new adapter
    // subscribes to scan records before products; setProductsSubscription applies the current
    // products value at once, before the adapter is attached to the grid. If nothing is selected
    // yet, the first item is selected.
    private void setupAdapter() {
        if (this.adapter != null) {
            if (this.adapter.productsSubscription != null) {
                this.adapter.productsSubscription.removeListener(this.adapter.productsListener);
            }
            if (this.adapter.scannedSubscription != null) {
                this.adapter.scannedSubscription.removeListener(this.adapter.scannedListener);
            }
        }
        this.adapter = new ProductAdapter();
        this.adapter.subscribeScanned();
        this.adapter.setProductsSubscription(this.clientLogic.getLocationProducts(this.location));
        this.productGrid.setAdapter(this.adapter);
        // BaseAdapter.isEmpty is true when getCount is 0, so getItem(0) here returns the first
        // real product.
        if (this.selectedProduct == null && !this.adapter.isEmpty()) {
            this.selectedProduct = (CP_Product) this.adapter.getItem(0);
        }
        refreshView();
    }

    // Handles three cases, each posted to the UI thread. A non-empty list shows the grid and hides
    // the message. An empty list with the message already visible hides the grid. Any other empty
    // state only shows the message text.
    private void updateEmptyState() {
        if (this.products != null && this.products.size() > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProductsListPage.this.noProductsView.setVisibility(View.GONE);
                    ProductsListPage.this.productGrid.setVisibility(View.VISIBLE);
                }
            });
        } else if (this.noProductsView.getVisibility() == View.VISIBLE) {
            Logging.logInfo("already showing No Products message", new Object[0]);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProductsListPage.this.productGrid.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProductsListPage.this.noProductsView.setText(R.string.noProductsText);
                    ProductsListPage.this.noProductsView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // Requires an adapter and grid, so it only works after onCreateView and setupAdapter. It
    // re-sorts, redraws, re-enables the grid and updates the empty state.
    @Override
    public void refreshView() {
        this.adapter.sortProducts();
        this.adapter.notifyDataSetChanged();
        this.productGrid.setEnabled(true);
        ((MainActivity) getActivity()).refreshFrame(false);
        updateEmptyState();
        super.refreshView();
    }

    // Reads and rewrites the fragment's products, scannedProducts and locationProducts fields, and
    // owns the two subscriptions whose listeners keep them current.
    class ProductAdapter extends BaseAdapter {
        private Subscription<CP_LocationProducts> productsSubscription;
        private Subscription<CP_ScannedProducts> scannedSubscription;
        private ArrayList<View> views = new ArrayList<>();

        ProductAdapter() {
        }

        /**
         * Kept in each cell's tag so recycled views skip findViewById; isEmpty marks padding cells
         * for itemSelectedListener.
         */
        public class ProductViewHolder {
            public TextView pointsView;
            public TextView coinsView;
            public ImageView imageView;
            public ImageView badgeView;
            public TextView nameView;
            public Boolean isEmpty;

            public ProductViewHolder() {
            }
        }

        /**
         * Products with minAge of 0 or less are always kept; the others stay only when
         * checkAgeGate returns OVERAGE. Removed items are collected first and dropped with
         * removeAll, because removing while iterating the for-each loop would throw.
         */
        private void filterOverAgeProducts() {
            List<CP_Product> ageRemovedItems = new ArrayList<>();
            Logging.noOpTaggedFormat("CHECKPOINTS", "filterOverAgeProducts", new Object[0]);
            if (ProductsListPage.this.products != null) {
                for (CP_Product product : ProductsListPage.this.products) {
                    if (product.minAge <= 0) {
                        continue;
                    } else if (ProductsListPage.this.clientLogic.checkAgeGate(product.minAge) != CP_DemographicInfo.OVER_AGE.OVERAGE) {
                        Logging.noOpTaggedFormat("CHECKPOINTS", product.name + "is for users over age " + product.minAge, new Object[0]);
                        ageRemovedItems.add(product);
                    } else {
                        Logging.noOpTaggedFormat("CHECKPOINTS", "product " + product.name + "is not for users under age " + product.minAge, new Object[0]);
                    }
                }
                ProductsListPage.this.products.removeAll(ageRemovedItems);
                return;
            }
            Logging.noOpTaggedFormat("CHECKPOINTS", "sorted Products is null", new Object[0]);
        }

        // Sorts the products and moves already scanned ones to the end of the list
        private void sortProducts() {
            // Without location data only the empty state is updated, and products keeps its
            // previous value.
            if (ProductsListPage.this.locationProducts == null) {
                ProductsListPage.this.updateEmptyState();
                return;
            }
            // The list is rebuilt from locationProducts on each call, then age-filtered and
            // ordered by CP_Product's natural ordering.
            ProductsListPage.this.products = ProductsListPage.this.locationProducts.getProducts(ProductsListPage.this.sortKey);
            filterOverAgeProducts();
            Collections.sort(ProductsListPage.this.products);
            // Each match is inserted at the front of holding, so scanned products end up in
            // reverse order of their scanned ids. For example, ids [7, 9] give a tail of product 9
            // then product 7 after all unscanned products.
            long[] scanned = ProductsListPage.this.scannedProducts.getProductIds();
            List<CP_Product> holding = new ArrayList<>();
            for (long productId : scanned) {
                Iterator<CP_Product> stepper = ProductsListPage.this.products.iterator();
                while (stepper.hasNext()) {
                    CP_Product product = stepper.next();
                    if (product.productId == productId) {
                        holding.add(0, product);
                        stepper.remove();
                    }
                }
            }
            ProductsListPage.this.products.addAll(holding);
        }

        // Pads an odd count so the two-column grid stays filled
        @Override
        public int getCount() {
            if (ProductsListPage.this.products == null) {
                return 0;
            }
            // For example, 5 products give 6 cells, and the sixth is an empty padding cell.
            if (ProductsListPage.this.products.size() % 2 == 1) {
                return ProductsListPage.this.products.size() + 1;
            }
            return ProductsListPage.this.products.size();
        }

        @Override
        public Object getItem(int position) {
            // Padding positions have no item: getItem returns null here and getItemId returns -1.
            if (ProductsListPage.this.products == null || position >= ProductsListPage.this.products.size()) {
                return null;
            }
            return ProductsListPage.this.products.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (ProductsListPage.this.products == null || position >= ProductsListPage.this.products.size()) {
                return -1;
            }
            return ProductsListPage.this.products.get(position).productId;
        }

        /**
         * A recycled view reuses the holder from its tag. A padding cell hides every child and
         * sets isEmpty. A real cell shows either the scanned badge or its points and coins, then
         * binds the cached or freshly fetched image.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder;
            Logging.reportError("getView(): position " + position, new Object[0]);
            if (convertView == null) {
                holder = new ProductViewHolder();
                convertView = LayoutInflater.from(ProductsListPage.this.getActivity().getApplicationContext()).inflate(R.layout.gallery_product_item, parent, false);
                holder.coinsView = (TextView) convertView.findViewById(R.id.product_coins);
                holder.pointsView = (TextView) convertView.findViewById(R.id.product_points);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
                holder.badgeView = (ImageView) convertView.findViewById(R.id.item_badge);
                holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            if (ProductsListPage.this.products != null) {
                if (position >= ProductsListPage.this.products.size()) {
                    holder.coinsView.setVisibility(View.GONE);
                    holder.pointsView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.badgeView.setVisibility(View.GONE);
                    holder.nameView.setVisibility(View.GONE);
                    holder.isEmpty = true;
                } else {
                    CP_Product product = ProductsListPage.this.products.get(position);
                    holder.isEmpty = false;
                    if (product != null) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        // Expired scan entries are dropped on every bind using server time, so a
                        // badge disappears once its entry expires.
                        ProductsListPage.this.scannedProducts.removeExpired(ClientLogic.getClientState().getServerTime());
                        // Scanned products show only the badge, without points or coins.
                        if (ProductsListPage.this.scannedProducts.containsProduct(product)) {
                            holder.badgeView.setVisibility(View.VISIBLE);
                            holder.pointsView.setVisibility(View.GONE);
                            holder.coinsView.setVisibility(View.GONE);
                        } else {
                            holder.badgeView.setVisibility(View.GONE);
                            holder.pointsView.setVisibility(View.VISIBLE);
                            // Points show only when positive; for example, 25 gives "25 pts" and 0
                            // hides the view. Coins show as the bare number under the same rule.
                            if (product.point > 0) {
                                holder.pointsView.setVisibility(View.VISIBLE);
                                holder.pointsView.setText(product.point + " pts");
                            } else {
                                holder.pointsView.setVisibility(View.GONE);
                            }
                            if (product.coin > 0) {
                                holder.coinsView.setVisibility(View.VISIBLE);
                                holder.coinsView.setText(product.coin + "");
                            } else {
                                holder.coinsView.setVisibility(View.GONE);
                            }
                        }
                        // For example, product id 42 uses key "img42".
                        String imgTag = "img" + product.productId;
                        Drawable productImage = ProductsListPage.this.drawableCache.get(imgTag);
                        // On a cache miss the name is shown while the drawable is fetched. The
                        // drawable is then cached, so later binds reuse it until the cache is
                        // cleared.
                        if (productImage == null) {
                            holder.nameView.setVisibility(View.VISIBLE);
                            holder.nameView.setText(product.name);
                            productImage = ProductsListPage.this.clientLogic.getProductDrawable(product);
                            Logging.reportError("drawable size for " + imgTag + " is " + productImage.getBounds().toString(), new Object[0]);
                            ProductsListPage.this.drawableCache.put(imgTag, productImage);
                        }
                        // A ready HotSwapDrawable hides the name. Clearing the image first makes
                        // ImageView accept the same drawable instance again instead of ignoring it
                        // as unchanged. A drawable that is not ready keeps the product name
                        // visible.
                        if (productImage instanceof HotSwapDrawable) {
                            if (((HotSwapDrawable) productImage).getReady()) {
                                holder.imageView.setImageDrawable(null);
                                holder.nameView.setVisibility(View.GONE);
                            } else {
                                holder.nameView.setVisibility(View.VISIBLE);
                                holder.nameView.setText(product.name);
                            }
                        } else {
                            Logging.reportError("This case is not covered", new Object[0]);
                        }
                        holder.imageView.setImageDrawable(productImage);
                    }
                }
            }
            return convertView;
        }

        /**
         * Updates for another location id are ignored. A null value shows the no-products text
         * only when the subscription has a message. A matching value rebuilds products, keeps or
         * resets the selection, and re-enables the grid disabled by a tap.
         */
        Subscription.Listener<CP_LocationProducts> productsListener = new Subscription.Listener<CP_LocationProducts>(ProductsListPage.this.handler) {
            @Override
            public void onUpdated(Subscription<CP_LocationProducts> products) {
                CP_LocationProducts fetched = products.getValue();
                Logging.logInfo("Subscription Update Received", new Object[0]);
                if (fetched == null) {
                    if (products.getMessage() != null) {
                        ProductsListPage.this.noProductsView.setVisibility(View.VISIBLE);
                        ProductsListPage.this.noProductsView.setText(R.string.noProductsText);
                    }
                } else if (ProductsListPage.this.location.id == fetched.locationId) {
                    ProductsListPage.this.locationProducts = fetched;
                    ProductAdapter.this.sortProducts();
                    Logging.logInfo("sorted Products Size:" + ProductsListPage.this.products.size(), new Object[0]);
                    if (ProductsListPage.this.products != null && ProductsListPage.this.products.size() > 0) {
                        // An existing selection is kept; only a missing one falls back to the
                        // first product.
                        if (ProductsListPage.this.selectedProduct == null) {
                            ProductsListPage.this.selectedProduct = ProductsListPage.this.products.get(0);
                        }
                    } else {
                        // An empty list clears the selection so nothing points at a product that
                        // is no longer shown.
                        ProductsListPage.this.selectedProduct = null;
                        ProductsListPage.this.updateEmptyState();
                    }
                    ProductsListPage.this.productGrid.setVisibility(View.VISIBLE);
                    ProductsListPage.this.productGrid.setEnabled(true);
                    ProductAdapter.this.notifyDataSetChanged();
                }
            }
        };
        /**
         * A non-null value replaces scannedProducts and re-sorts, so newly scanned products move
         * to the end and get their badge; null values are ignored.
         */
        Subscription.Listener<CP_ScannedProducts> scannedListener = new Subscription.Listener<CP_ScannedProducts>(ProductsListPage.this.handler) {
            @Override
            public void onUpdated(Subscription<CP_ScannedProducts> products) {
                CP_ScannedProducts fetchedProducts = products.getValue();
                if (fetchedProducts != null) {
                    ProductsListPage.this.scannedProducts = fetchedProducts;
                    ProductAdapter.this.sortProducts();
                    Logging.noOpTaggedFormat("SCAN", ProductsListPage.this.scannedProducts.toString(), new Object[0]);
                    ProductAdapter.this.notifyDataSetChanged();
                }
            }
        };

        /**
         * If the subscription is null, only a warning is logged and scannedProducts keeps its
         * current value.
         */
        void subscribeScanned() {
            this.scannedSubscription = ProductsListPage.this.clientLogic.fetchScannedProducts();
            if (this.scannedSubscription != null) {
                this.scannedSubscription.addListener(this.scannedListener);
            } else {
                Logging.reportWarningThrowable(new IllegalStateException(), "Subscription<CP_ScannedProducts> is null!");
            }
        }

        /**
         * Passing the same subscription object changes nothing. Otherwise the listener leaves the
         * old subscription. A null subscription empties the grid, while a non-null one gets the
         * listener and an immediate onUpdated call, so its current value is applied without
         * waiting for the next change.
         */
        public void setProductsSubscription(Subscription<CP_LocationProducts> subscription) {
            if (this.productsSubscription != subscription) {
                if (this.productsSubscription != null) {
                    this.productsSubscription.removeListener(this.productsListener);
                }
                this.productsSubscription = subscription;
                if (this.productsSubscription == null) {
                    if (ProductsListPage.this.products != null) {
                        ProductsListPage.this.products = null;
                    }
                    notifyDataSetChanged();
                    return;
                }
                this.productsSubscription.addListener(this.productsListener);
                this.productsListener.onUpdated(subscription);
            }
        }
    }

    // Both indicator methods need rootView, so they only work after onCreateView.
    public void hideLoadingIndicator() {
        this.rootView.findViewById(R.id.loading_indicator_products_list_page).setVisibility(View.GONE);
    }

    public void showLoadingIndicator() {
        this.rootView.findViewById(R.id.loading_indicator_products_list_page).setVisibility(View.VISIBLE);
    }

    @Override
    public void onEvent(ConnectionWebPage.Event event) {
    }
}
