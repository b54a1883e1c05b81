/*
 * Tracks scanned products, each with its scan and expiry times, in a set ordered by scan time.
 * Adds, removals and expiry purges raise the public dirty flag. New instances and copies start
 * with it false, and nothing here clears it, so the holder resets it. daysRemaining turns a stored
 * expiry into whole days counted from the start of the next server day.
 */
package com.bradeza.app.data;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.util.TimeDateUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeSet;

public class CP_ScannedProducts implements Serializable, Cloneable
{
	public boolean dirty;
	private final TreeSet<ScannedProduct> scannedProducts;

	public CP_ScannedProducts()
	{
		dirty = false;
		scannedProducts = new TreeSet<ScannedProduct>();
	}

	/**
	 * Copies the entries into a new set, so later adds or removals on either object leave the
	 * other unchanged. The entries themselves have only final fields and are shared.
	 */
	public CP_ScannedProducts(CP_ScannedProducts scannedProducts)
	{
		dirty = false;
		this.scannedProducts = new TreeSet<ScannedProduct>(scannedProducts.scannedProducts);
	}

	/**
	 * Add a product to the scanned products
	 * @param product the product to be added
	 * @param scanTime the time the product was scanned in milliseconds since 1970
	 * @param expiryTime the exipreation time in milliseconds since 1970
	 * @return true if the product could be added (is non-null, etc)
	 */
	public boolean addProduct(CP_Product product, long scanTime, long expiryTime) {
		// Duplicates are detected by product id, so a repeat scan of the same product is refused
		// and the first scan and expiry times are kept.
		if (product == null || containsProduct(product))
			return false;
		scannedProducts.add(new ScannedProduct(product, scanTime, expiryTime));
        dirty = true;
		return true;
	}

    /**
     * Returns the number of days remaining for the scanned product with the same id as the product passed.
     * @param product the product to be queried for days remaining.
     * @return Remaining days. 1 when not found inside the list of scanned products.
     */
    public int daysRemaining(CP_Product product) {
        ScannedProduct scannedProduct = null;
        for(ScannedProduct item : scannedProducts) {
            if ( item.productId == product.productId ) {
                scannedProduct = item;
                break;
            }
        }
        // Starts at 1, which is also the result when the product was never scanned or expires
        // before the next day starts.
        int daysRemaining = 1;
        if ( scannedProduct != null ) {
            final long expirationMs = scannedProduct.expiryMillis;
            final ClientState clientState = ClientLogic.getClientState();
            // The next day start is the day start computed from the server time and last update,
            // plus 24 hours. An expiry 36 hours after that point gives ceil(1.5) = 2, so the
            // result is 3. The += narrows the double from Math.ceil back to int.
            final long nextDayStartMs = TimeDateUtils.getDayStart(clientState.getServerTime(), clientState.getLastUpdate()) + 86400000L;
            if ( expirationMs > nextDayStartMs ) {
                daysRemaining += Math.ceil( (expirationMs - nextDayStartMs) / 86400000.0 );
            }
            Logging.logDebugEvent("days remaining " + daysRemaining);
        }
        return daysRemaining;
    }

    @Override
    public String toString() {
        StringBuilder debugString = new StringBuilder();
        debugString.append("Scanned Products: ");
        for ( ScannedProduct item : scannedProducts ) {
            debugString.append(item.productName).append(" : ");
        }
        return debugString.toString();
    }

    public boolean containsProduct(CP_Product product) {
		if (product == null)
			return false;
		for (ScannedProduct p : scannedProducts)
			if (p.productId == product.productId)
				return true;
		return false;
	}

	/**
	 * Ids come out in the set's iteration order, that is by scan time.
	 */
	public long[] getProductIds() {
		long result[] = new long[scannedProducts.size()];
		Iterator<ScannedProduct> iter = scannedProducts.iterator();
		for (int i=0; i<result.length; i++)
			result[i] = iter.next().productId;
		return result;
	}

	public void removeExpired(long currentTime) {
		for (Iterator<ScannedProduct> iter = scannedProducts.iterator();
                iter.hasNext(); ) {
            ScannedProduct p = iter.next();
            if (p != null && p.expiryMillis < currentTime) {
                iter.remove();
                dirty = true;
            }
		}
	}

	/**
	 * First purges entries already expired at the current server time, then removes the first
	 * entry with the given id. dirty is only raised here, so an earlier true survives a failed
	 * removal.
	 */
	public boolean removeProduct(ClientState clientState, long productId, long successMsec)
	{
		removeExpired(clientState.getServerTime());
		boolean success = false;
		Iterator<ScannedProduct> iter = scannedProducts.iterator();
		while (iter.hasNext())
		{
			ScannedProduct p = iter.next();
			if (p.productId == productId)
			{
				iter.remove();
				success = true;
				break;
			}
		}
        dirty |= success;
		return success;
	}

    static class ScannedProduct implements Serializable, Comparable<ScannedProduct> {

		public final long productId;
		public final String productName;
		public final long scannedMillis;
		public final long expiryMillis;

		public ScannedProduct(CP_Product product, long scanTime, long expiryTime) {
			super();
			this.productId = product.productId;
			this.productName = product.name;
			this.scannedMillis = scanTime;
			this.expiryMillis = expiryTime;
		}

		/**
		 * The same id compares equal. Otherwise earlier scans sort first, and equal scan times
		 * fall back to case-insensitive name order.
		 */
		@Override
		public int compareTo(ScannedProduct another) {
			if (productId == another.productId)
				return 0;
			else if (scannedMillis < another.scannedMillis)
				return -1;
			else if (scannedMillis > another.scannedMillis)
				return 1;
			return productName.compareToIgnoreCase(another.productName);
		}
	};

}
