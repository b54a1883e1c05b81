/*
 * Models a product record that is filled one named field at a time from string values through
 * Field.apply. Products sort by ascending status, then by points and coins in descending order,
 * then by name. They travel between Android components as a Parcelable with a fixed write and read
 * order.
 */
package com.bradeza.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradeza.util.StringUtil;

import java.io.Serializable;

public class CP_Product implements Comparable<CP_Product>, Parcelable, Serializable {

    /**
     * Each constant matches an incoming field name, and apply parses the string value into the
     * matching member.
     */
    public static enum Field {
        product_id,
        point,
        coin,
        name,
        description,
        icon,
        image,
        url_media,
        days_to_expire,

        op_id,
        op_name,
        op_description,

        status,

        min_age
        ;

        public void apply(String val, CP_Product product) {

            // The literal string "null" is treated as absent. For numeric fields the parse then
            // throws NumberFormatException, since Long.parseLong and Integer.parseInt reject null.
            if ("null".equals(val)) val = null;

            switch (this) {
                case product_id:
                    product.productId = Long.parseLong(val);
                    break;

                case point:
                    product.point = Integer.parseInt(val);
                    break;

                case coin:
                    product.coin = Integer.parseInt(val);
                    break;

                case name:
                    product.name = StringUtil.replaceSymbols(val);
                    break;

                case description:
                    product.description = StringUtil.replaceSymbols(val);
                    break;

                case icon:
                    product.icon = val;
                    break;

                case image:
                    product.image = val;
                    break;

                case url_media:
                    product.urlMedia = val;
                    break;

                case days_to_expire:
                    product.daysToExpire = Integer.parseInt(val);
                    break;

                // Fields from op_..
                case op_id:
                    // op_id and product_id both write productId, as do op_name/name and
                    // op_description/description, so whichever is applied last wins.
                    product.productId = Long.parseLong(val);
                    break;

                case op_name:
                    product.name = StringUtil.replaceSymbols(val);
                    break;

                case op_description:
                    product.description = StringUtil.replaceSymbols(val);
                    break;

                case status:
                    product.status = Integer.parseInt(val);
                    break;

                case min_age:
                    product.minAge = Integer.parseInt(val);
                    break;
            }
        }
    }

    public long productId;
    public int point;
    public int coin = 1;
    public String name;
    public String description;
    public String icon;
    public String image;
    public String urlMedia;
    public int daysToExpire;
    public String extraText;
    public int status = 1;
    public int minAge = -1;

    public CP_Product() {
    }

    /**
     * Equal ids compare as 0 whatever the other fields hold. Otherwise a lower status sorts first,
     * then more points, then more coins, then name ignoring case. For example, with equal status,
     * 50 points sorts before 20 because 20 - 50 is negative.
     */
    public int compareTo(CP_Product rhs) {
        if (productId == rhs.productId)
            return 0;
        if (status - rhs.status != 0)
            return status - rhs.status;
        if (point != rhs.point)
            return rhs.point - point;
        if (coin != rhs.coin)
            return rhs.coin - coin;
        return name.compareToIgnoreCase(rhs.name);
    }

    @Override
    public String toString() {
        return "CP_Product #" + productId + " \"" +
                name + "\": " +
                description;
    }

    // Parcelable implementation.
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match readFromParcel field for field, because Parcel values
        // are read back by position.
        out.writeLong(productId);
        out.writeInt(point);
        out.writeInt(coin);
        out.writeString(name);
        out.writeString(description);
        out.writeString(icon);
        out.writeString(image);
        out.writeString(urlMedia);
        out.writeInt(minAge);
        out.writeString(extraText);
    }
    /**
     * Reads in the order writeToParcel wrote; any member not written there keeps its field
     * initialiser value.
     */
    public void readFromParcel(Parcel in) {
        productId = in.readLong();
        point = in.readInt();
        coin = in.readInt();
        name = in.readString();
        description = in.readString();
        icon = in.readString();
        image = in.readString();
        urlMedia = in.readString();
        minAge = in.readInt();
        extraText = in.readString();
    }
    public CP_Product(Parcel in) {
        readFromParcel(in);
    }
    /**
     * Android calls CREATOR to rebuild single products and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<CP_Product> CREATOR = new Parcelable.Creator<CP_Product>() {
        public CP_Product createFromParcel(Parcel in) {
            return new CP_Product(in);
        }
        public CP_Product[] newArray(int size) {
            return new CP_Product[size];
        }
    };
}
