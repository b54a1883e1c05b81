/*
 * Holds a product's display name and its UPC and lets Android pass them between components as a
 * Parcelable. writeToParcel writes the name first, then the UPC. CREATOR must read them back in
 * that same order, or a round trip swaps them.
 */
package com.bradeza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product to scan: its name and the UPC its barcode carries.
 */
public class Product implements Parcelable {
	private final String name;
	private final String upc;

	public Product(String name, String upc) {
		this.name = name;
		this.upc = upc;
	}

	public String getUpc() {
		return upc;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(upc);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString gives the name and
			// the second the UPC.
			return new Product(in.readString(), in.readString());
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
