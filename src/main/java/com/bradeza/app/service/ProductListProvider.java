/*
 * Keeps one CacheEntry per location id, each holding that location's product list and publishing
 * it through a weakly held Subscription. Creating an entry starts a background read of the
 * per-location cache file, and every subscribeProducts call asks M2MScanSense for the location's
 * products. A scan result or network result replaces the list, publishes it and rewrites the cache
 * file. An error deletes the file and, when a subscriber is still alive, publishes a message and
 * drops the entry so the next subscription starts over.
 */
package com.bradeza.app.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradeza.app.CPApp;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_LocationProducts;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.ProductListNetTask;
import com.bradeza.app.service.helper.ScanSense;
import com.bradeza.util.InternalStorageUtility;
import com.nortafen.m2mss.M2MScanListenerInterface;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.M2MScanSenseListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListProvider {
	private DataManagerService dataManager = null;
	private SafeHandler safeHandler = new SafeHandler("ProductListProvider");

	/**
	 * Keyed by CP_Location.id; an entry is removed only on an error while its subscription is
	 * still reachable.
	 */
	private HashMap<Long, CacheEntry> entriesByLocation = new HashMap<Long, ProductListProvider.CacheEntry>();



	private long cacheDuration = 10800000L;


	public ProductListProvider() {

	}



	public void setDataManager(DataManagerService dataManager) {
		this.dataManager = dataManager;
	}



	public Subscription<CP_LocationProducts> subscribeProducts(CP_Location location) {
		CacheEntry cacheEntry = entriesByLocation.get(location.id);
		if (cacheEntry == null) {
			cacheEntry = new CacheEntry(location);
			entriesByLocation.put(location.id, cacheEntry);
		}
		// The subscription is created before refresh because the scan and network callbacks
		// dereference subscriptionRef without a null check.
		Subscription<CP_LocationProducts> subscription = cacheEntry.getOrCreateSubscription();
		cacheEntry.refresh();
		return subscription;
	}

	/** the product list at a given location */
	class CacheEntry extends NetworkTask.Listener<ProductListNetTask.Result> {
		final CP_Location location;
		/**
		 * Held weakly, so once every caller drops the Subscription it may be collected;
		 * getOrCreateSubscription then builds a new one seeded with the current products.
		 */
		WeakReference<Subscription<CP_LocationProducts> > subscriptionRef;

		CP_LocationProducts products;
		String errorMessage;

		long lastFetchTime;


		long lastRequestTime;
		ProductListNetTask netTask;


		CacheEntry(CP_Location location) {
			super(safeHandler);
			this.lastFetchTime = -1;
			this.lastRequestTime = -1;
			this.netTask = null;
			this.location = location;
            errorMessage = null;
            products = null;
            // load the cached product list on a background looper
            new Thread(){
                @Override
                public void run(){
                    Looper.prepare();
                    Handler h = new Handler(){
                        public void handleMessage(Message msg){
                            if(msg.what == 1){
                                Object o = msg.obj;
                                if(o != null && o.getClass().equals(CP_LocationProducts.class)){
                                    setCachedProducts((CP_LocationProducts) msg.obj);
                                }
                            }
                            Looper.myLooper().quit();
                        }
                    };
                    InternalStorageUtility.readFile(CPApp.getAppContext(), "product_cache" + location.id, h);
                    Looper.loop();
                }
            }.start();
		}

		private synchronized void setCachedProducts(CP_LocationProducts cached) {
			// The cached list is applied only while products is still null, so a scan or network
			// result that arrived before the file read is not overwritten by the older file data.
			if (products != null) return;
			products = cached;
			Subscription<CP_LocationProducts> subscription = subscriptionRef != null ? subscriptionRef.get() : null;
			if (subscription != null) {
				subscription.setValue(products);
			}
		}

        @Override
		public void onSuccess(ProductListNetTask.Result result) {
			synchronized (this) { this.products = result.products; }
			Subscription<CP_LocationProducts> subscription = subscriptionRef.get();
			if (subscription != null) {
				subscription.setValue(result.products);
			}
            // The name uses the received list's locationId, e.g. product_cache42 for location 42,
            // matching the name the constructor reads.
            InternalStorageUtility.writeFile(CPApp.getAppContext(), products, "product_cache" + products.locationId);
		}

		synchronized Subscription<CP_LocationProducts> getOrCreateSubscription() {
			Subscription<CP_LocationProducts> subscription = subscriptionRef != null ? subscriptionRef.get() : null;
			if (subscription == null) {
				subscription = new Subscription<CP_LocationProducts>();
				subscription.setValue(products);
				subscriptionRef = new WeakReference<Subscription<CP_LocationProducts>>(subscription);
			}
			return subscription;
		}

		private M2MScanListenerInterface scanListener = new M2MScanSenseListener(){
			 @Override
			 public void onAvailableProducts(String tagId, JSONArray ids){
				 super.onAvailableProducts(tagId, ids);
				 // Only the response whose tag id equals this location's id is handled. The
				 // listener then unregisters, so each refresh consumes one response.
				 if(tagId.equals(String.valueOf(location.id))){
					 M2MScanSense.removeListener(this);


					 Subscription<CP_LocationProducts> subscription = subscriptionRef.get();
					 CP_LocationProducts newRead = new CP_LocationProducts(location.id);
					 ScanSense.addGeneralProducts(newRead, ids);
					 synchronized (CacheEntry.this) { products = newRead; }
					 if (subscription != null) {
						 subscription.setValue(products);
					 }

					 InternalStorageUtility.writeFile(CPApp.getAppContext(), products, "product_cache"+products.locationId);
				 }
			 }

			public void onError(JSONObject error){
				super.onError(error);
				M2MScanSense.removeListener(this);
				InternalStorageUtility.deleteFile(CPApp.getAppContext(), "product_cache"+location.id);
				JSONObject errorObj = error.optJSONObject("error");
				// optString gives an empty string, not null, for a missing key, so the fallback
				// text applies only when there is no error object and no earlier message is
				// stored.
				if(errorObj != null)
					CacheEntry.this.errorMessage = errorObj.optString("error_message");
				if(CacheEntry.this.errorMessage == null)
					CacheEntry.this.errorMessage = "Error fetching products";

				Subscription<CP_LocationProducts> subscription = subscriptionRef.get();
				if (subscription != null) {
					subscription.setMessage(errorMessage);
					entriesByLocation.remove(location.id);
				}
			}
		};

		public void startScan(){
			M2MScanSense.requestProducts(String.valueOf(location.id), scanListener);
		}

		public void refresh() {
			startScan();
		}



		@Override
		public void onCancel2() {
			Logging.noOp();
			netTask = null;
		}

		/** only for errors, onSuccess is full success*/
		@Override
		public void onResult(NetworkTask.Result result) {
			Logging.reportErrorThrowable(result.sysError,
					"Error downloading products: "+result);

			// Deleting the file means a later entry for this location starts without a cached
			// list.
			InternalStorageUtility.deleteFile(CPApp.getAppContext(), "product_cache"+location.id);
			errorMessage = result.userErrorMsg;
			Subscription<CP_LocationProducts> subscription = subscriptionRef.get();
			if (subscription != null) {
				subscription.setMessage(errorMessage);
				entriesByLocation.remove(location.id);
			}
			netTask = null;
		}


	}
}
