/*
 * Carries a store's id and name across Android components as a Parcelable. The parcel holds the id
 * first and then the name, and the creator reads them back in that order.
 */
package com.bradeza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store where a product is scanned: its id and name.
 */
public class ScanLocation implements Parcelable {
	private final String id;
	private final String name;

	public ScanLocation(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		// Shows the name with the id in parentheses: id "12" and name "Main St" give "Main St
		// (12)". A null field prints as "null".
		return name + " (" + id + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
	}

	public static final Parcelable.Creator<ScanLocation> CREATOR = new Parcelable.Creator<ScanLocation>() {
		@Override
		public ScanLocation createFromParcel(Parcel in) {
			return new ScanLocation(in.readString(), in.readString());
		}

		@Override
		public ScanLocation[] newArray(int size) {
			return new ScanLocation[size];
		}
	};
}
