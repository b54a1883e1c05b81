/*
 * Holds the list of scanned products, loading it from a file cache when constructed and publishing
 * it through a Subscription after pruning expired items. Scans and scan actions change the list
 * only after the cache read has finished. Each change publishes the list and writes it back to the
 * file; until then recordProductScan and recordScanAction return false.
 */
package com.bradeza.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_ClientAction;
import com.bradeza.app.data.CP_Product;
import com.bradeza.app.data.CP_ScannedProducts;
import com.bradeza.util.InternalStorageUtility;
import com.bradeza.util.TimeDateUtils;

public class ScannedProductProvider {
	private final DataManagerService dataManager;
	private final Context context;

	private final  Subscription<CP_ScannedProducts> subscription = new Subscription<CP_ScannedProducts>();


	private CP_ScannedProducts scannedProducts;

	/**
	 * Bound to the looper of the constructing thread. A failed or mistyped read leaves an empty
	 * list, which is published without pruning.
	 */
	private Handler cacheHandler = new Handler() {
		public void handleMessage(Message msg){

			// 1: the cache was read successfully
			if(msg.what == 1){
				Object o = msg.obj;
				if(o != null && o.getClass().equals(CP_ScannedProducts.class)){
					scannedProducts = (CP_ScannedProducts) msg.obj;
					publishScannedProducts();

					return;
				}

			}
			scannedProducts = new CP_ScannedProducts();
			subscription.setValue(scannedProducts);

		}
	};

	public ScannedProductProvider(Context context, DataManagerService dataManager) {
		this.context = context;
		this.dataManager = dataManager;
		loadCache();
	}

	private void loadCache(){
		InternalStorageUtility.readFile(context, "scanned_product_cache", cacheHandler);
	}

	private void saveCache(){
		// dirty is cleared before writing, so publishScannedProducts does not save again until
		// something sets it again.
		scannedProducts.dirty = false;
		InternalStorageUtility.writeFile(context, new CP_ScannedProducts(scannedProducts), "scanned_product_cache");
	}

	public Subscription<CP_ScannedProducts> getScannedProductsSubscription() {
		// Before the first read completes, each call starts another read; afterwards the list is
		// pruned and republished on every call.
		if(scannedProducts == null){
			loadCache();
		}else{
			publishScannedProducts();
		}
		return subscription;
	}

	/** 
	 * Add a product to the list of scanned products.
	 * 
	 * @param product
	 * @param scanTimestamp
	 * @return whether the list changed
	 */
	public boolean recordProductScan(CP_Product product, long scanTimestamp) {
		if (scannedProducts == null || product == null)
			return false;

		ClientState clientState = ClientLogic.getClientState();

		long serverTimeNow = clientState.getServerTime();
		// Expiry counts whole days from the start of the scan's day, e.g. daysToExpire 2 gives
		// dayStart + 172800000 ms whatever the time of the scan.
		long serverTimeScan = TimeDateUtils.getDayStart(scanTimestamp, clientState.getLastUpdate());
		long serverTimeExpire = serverTimeScan + product.daysToExpire * 86400000L;

		// we remove every expired item before adding a new item.
		scannedProducts.removeExpired(serverTimeNow);

		boolean r = scannedProducts.addProduct(product, scanTimestamp, serverTimeExpire);
		if (r) {
			subscription.setValue(scannedProducts);
			saveCache();
		}
		return r;

	}

	protected void publishScannedProducts() {
		if (scannedProducts == null)
			return;
		ClientState clientState = ClientLogic.getClientState();
		long serverTimeNow = clientState.getServerTime();

		scannedProducts.removeExpired(serverTimeNow);

		if(scannedProducts.dirty){
			saveCache();
		}
		subscription.setValue(scannedProducts);
	}

	/**
	 * Applies a scan action to the list of scanned products.
	 * 
	 * @param scan the scan action
	 * @return whether the list changed
	 */
	public boolean recordScanAction(CP_ClientAction.Scan scan) {
		if (scannedProducts == null)
			return false;
		ClientState clientState = ClientLogic.getClientState();
		// scan.timestamp is multiplied by 1000, seconds to milliseconds, e.g. 90 becomes 90000,
		// before it is passed to removeProduct.
		boolean r = scannedProducts.removeProduct(clientState, scan.productId, scan.timestamp*1000L);

		if (r) {
			subscription.setValue(scannedProducts);
			saveCache();
		}

		return r;
	}


}
