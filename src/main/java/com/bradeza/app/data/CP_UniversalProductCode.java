/*
 * Wraps a product code string and an optional byte payload, which move between Android components
 * as a Parcelable. The sole constructor reads from a Parcel.
 */
package com.bradeza.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradeza.app.Logging;

public class CP_UniversalProductCode implements Parcelable {

    private String code = null;
    private byte[] data = null;

    public CP_UniversalProductCode(Parcel in) {
        readFromParcel(in);
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // May return null when the parcel held no code.
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        // Both branches write a byte array entry, so the reader can always call createByteArray. A
        // null array is written as a marker that reads back as null.
        if (data != null)
            out.writeByteArray(data);
        else
            out.writeByteArray(null);
    }

    public void readFromParcel(Parcel in) {
        code = in.readString();
        // Failures while reading the bytes are logged and leave data null, keeping the code
        // already read.
        try {
            data = in.createByteArray();
        } catch (OutOfMemoryError e) {
            Logging.reportErrorThrowable(e, "reading UPC");
            data = null;
        } catch (RuntimeException e) {
            Logging.reportErrorThrowable(e, "reading UPC");
            data = null;
        }
    }

    public static final Parcelable.Creator<CP_UniversalProductCode> CREATOR = new Parcelable.Creator<CP_UniversalProductCode>() {
        public CP_UniversalProductCode createFromParcel(Parcel in) {
            return new CP_UniversalProductCode(in);
        }

        public CP_UniversalProductCode[] newArray(int size) {
            return new CP_UniversalProductCode[size];
        }
    };

}
