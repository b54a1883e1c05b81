/*
 * Wraps the single code string read from a barcode so it can travel between Android components as
 * a Parcelable. The parcel holds only that string.
 */
package com.bradeza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The code read from a scanned barcode.
 */
public class ScannedUpc implements Parcelable {
	private final String code;

	public ScannedUpc(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(code);
	}

	public static final Parcelable.Creator<ScannedUpc> CREATOR = new Parcelable.Creator<ScannedUpc>() {
		@Override
		public ScannedUpc createFromParcel(Parcel in) {
			// Reads back the one string that writeToParcel wrote.
			return new ScannedUpc(in.readString());
		}

		@Override
		public ScannedUpc[] newArray(int size) {
			return new ScannedUpc[size];
		}
	};
}
