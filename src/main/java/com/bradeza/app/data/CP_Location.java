/*
 * Holds one place with its points, coordinates and provider data, filled one key at a time from
 * string values by Field.applyValue. Instances move between Android components as Parcelables:
 * writeToParcel writes the type ordinal first, and the Parcel constructor reads that ordinal
 * before readFromParcel reads the rest in the same order. Only the fields written there survive a
 * parcel round trip; others, such as provider and walkinPoints, come back at their declared
 * defaults. compareTo orders places by distance, nearest first.
 */
package com.bradeza.app.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bradeza.util.StringUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("serial")
public final class CP_Location implements Parcelable, Serializable, Comparable<CP_Location>, Cloneable {
	
	public static final Parcelable.Creator<CP_Location> CREATOR = new Parcelable.Creator<CP_Location>() {
		@Override
		public CP_Location createFromParcel(Parcel source) {
			return new CP_Location(source);
		}
		
		@Override
		public CP_Location[] newArray(int size) {
			return new CP_Location[size];
		}
	};
	
	/**
	 * Parcels store the ordinal of these constants, so reordering or inserting constants changes
	 * what a stored ordinal maps to.
	 */
	public enum Type { SPONSORED, NORMAL, CITYSEARCH, YP_CATEGORY, YP_REQUESTING_CATEGORY, YP_LOCATION, YP_EMPTY, FAKE }

	/**
	 * Constant names match the incoming keys, and applyValue maps each one to a field; ppe has no
	 * case below and falls to the default branch, which ignores it.
	 */
	public enum Field {
		id, url_icon, name, phone, address, city, point, coin_point, product_point, point_tips,
		total_tips, latitude, longitude, url_media, sic_code, id_listing, cstype, zip, is_limit_checkin,
		ppe, show_coupon_tab, provider, has_connection_page, category, cat_pix, loc_pix, bucket, walkin_pt, min_age;
		
		public void applyValue(String value, CP_Location location) {
			// The literal text "null" is treated as a missing value; numeric cases then throw from
			// their parse calls, and category throws on toLowerCase.
			if ("null".equals(value)) {
				value = null;
			}
			
			switch(this) {
			// Both id and id_listing write the same id field, so whichever key is applied last
			// wins.
			case id:
				location.id = Long.parseLong(value);
				break;
			case url_icon:
				location.urlIcon = value;
				break;
			case name:
				location.name = value;
				break;
			case phone:
				// An empty phone is stored as null rather than as an empty string.
				if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
					location.phone = value;
				} else {
					location.phone = null;
				}
				break;
			case address:
				location.address = value;
				break;
			case city:
				location.city = value;
				break;
			case point:
				location.points = Integer.parseInt(value);
				break;
			case coin_point:
				location.coinPoints = Integer.parseInt(value);
				break;
			case product_point:
				location.productPoints = Integer.parseInt(value);
				break;
			case point_tips:
				location.tipPoints = Integer.parseInt(value);
				break;
			case total_tips:
				location.tipCount = Integer.parseInt(value);
				break;
			case latitude:
				location.latitude = Double.parseDouble(value);
				break;
			case longitude:
				location.longitude = Double.parseDouble(value);
				break;
			case url_media:
				location.urlMedia = value;
				break;
			case sic_code:
				location.sicCode = value;
				break;
			case id_listing:
				location.id = Long.parseLong(value);
				break;
			case cstype:
				location.citySearchType = value;
				break;
			case zip:
				location.zip = value;
				break;
			// Only "Y" in either case sets the flag; any other text, or null, clears it.
			case is_limit_checkin:
				location.checkinLimited = "Y".equalsIgnoreCase(value);
				break;
			// Any nonzero integer turns coupons on, so "2" gives true, whereas has_connection_page
			// below is true only for exactly 1.
			case show_coupon_tab:
				location.showCoupons = Integer.parseInt(value) != 0;
				break;
			case provider:
				location.provider = value;
				break;
			case has_connection_page:
				location.hasConnectionPage = Integer.parseInt(value) == 1 ? true : false;
				break;
			case category:
				location.category = value.toLowerCase();
				break;
			case cat_pix:
				location.catPix = value;
				break;
			case loc_pix:
				location.locPix = value;
				break;
			case bucket:
				location.bucket = value;
				break;
			// Only all-digit text is parsed, so "-5", "12a" or null leave walkinPoints at its
			// previous value.
			case walkin_pt:
				if(value != null && value.length() > 0){
					if(value.matches("[0-9]+"))
				location.walkinPoints = Integer.parseInt(value);
				}
				break;
			case min_age:
				location.minAge = value;
				break;
			default:
				break;
			}
		}
	}
    public static final Set<String> uniqueKeys = new HashSet<String>();

    public Type type;
	public long id;
	public String name;
    public String urlIcon;
    public String phone;
    public String address;
    public String city;
    public int points;
    public int productPoints;
    public int coinPoints;
    public int tipPoints;
    public int tipCount;
    public int walkinPoints;
    public double latitude;
    public double longitude;
    public String urlMedia;
    public String sicCode;
    public String citySearchType;
    public CP_CitySearchLocation citySearchLocation;
    public String zip;
    public boolean checkinLimited;
    public boolean showCoupons;
    /**
     * Defaults to the CheckPoints code "CP" until a provider key is applied.
     */
    public String provider = CP_Location.Provider.CheckPoints.getCode();
    public boolean hasConnectionPage = false;
    public String category = "";
    public String catPix = null;
    public String locPix = null;
    public String bucket = null;
	public String minAge = null;

    private boolean selected = false;
    public String description = null;
    /**
     * The largest int as a double, so a place whose distance was never set sorts after all
     * measured places in compareTo.
     */
    public double distance = Integer.MAX_VALUE;
    
    /**
     * Each code is stored in upper case so matchesCode can ignore case; for example "cs" matches
     * CitySearch, and null matches nothing.
     */
    public static enum Provider {
    	
		CheckPoints("CP"), M2M("M2M"), CitySearch("CS"), SuperPages("SP"), YellowPages("YP"), USDirectory("USD"), SpotZot("SZ");
    	
    	private Provider(String code) {
    		this.code = code.toUpperCase(); 
    	}
    	
    	private String code = null;
    	
    	public String getCode() { return code; }
    	
    	public boolean matchesCode(String value) {
    		if (value == null) {
    			return false;
    		} else {
    			return value.toUpperCase().equals(this.code);
    		}
    	}
    }


    public CP_Location(final Type locationType) {
    	this.type = locationType;
    }

    
    public void setSelected(boolean selected) {
    	this.selected = selected; 
    }
    
    public boolean isSponsored() {
    	return type == Type.SPONSORED;
    }
    
    public boolean isSelected() {
    	return selected;
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares citySearchLocation and the same
     * String references.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
    	return this.getClass().getSimpleName() + " #" + id + " " + StringUtil.quote(name) +
            ": type=" + type +
            ", sic=" + sicCode +
            ", address=" + StringUtil.quote(address) +
            ", city=" + StringUtil.quote(city) +
            ", zip=" + StringUtil.quote(zip) +
            ", phone=" + StringUtil.quote(phone) +
            ", checkin points=" + points +
            ", product points=" + productPoints +
            ", product coins=" + coinPoints +
            ", tip points=" + tipPoints + 
            ", tip_count=" + tipCount + 
            ", lat/long=" + latitude +  "," + longitude +
            ", url_icon_name=" + StringUtil.quote(urlIcon) +
            ", url_media=" + StringUtil.quote(urlMedia) + 
            ", citysearch_type=" + StringUtil.quote(citySearchType) +
            ", checkin_limited=" + checkinLimited +
            ", show_coupons=" + showCoupons +
            ", provider=" + provider +
            ", category=" + category;
    }
    
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order of writes must match readFromParcel exactly; the type ordinal comes first
		// because the Parcel constructor reads it before calling readFromParcel.
		dest.writeInt(this.type.ordinal());
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(urlIcon);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeInt(this.points);
		dest.writeInt(productPoints);
		dest.writeInt(coinPoints);
		dest.writeInt(tipPoints);
		dest.writeInt(tipCount);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(urlMedia);
		dest.writeString(sicCode);
		
		// A boolean marker comes before the optional city search type, so the reader knows whether
		// a string follows.
		if (citySearchType == null) {
			dest.writeValue(false);
		} else {
			dest.writeValue(true);
			dest.writeString(citySearchType);
		}
		
		dest.writeString(zip);
		
		// Written as a boxed Boolean with writeValue to match the readValue cast in
		// readFromParcel.
		if (showCoupons) {
			dest.writeValue(true);
		} else {
			dest.writeValue(false);
		}
		dest.writeString(category);
		dest.writeString(bucket);
		dest.writeString(minAge);
	}
	
	/**
	 * Expects the parcel to be positioned just after the type ordinal, so it only lines up when
	 * that ordinal has already been read, as the Parcel constructor does.
	 */
	public void readFromParcel(Parcel source) { 

    	// This and the source type order MUST be the same    		

		id  = source.readLong();
		name = source.readString();
		urlIcon = source.readString();
		phone = source.readString();
		address = source.readString();
		city = source.readString();
		points = source.readInt();
		productPoints = source.readInt();
		coinPoints = source.readInt();
		tipPoints = source.readInt();
		tipCount =  source.readInt();
		latitude = source.readDouble();
		longitude = source.readDouble();
		urlMedia = source.readString();
		sicCode  = source.readString();

		Boolean haveCsType = (Boolean)(source.readValue(null));
		if(haveCsType == true) {
			citySearchType  = source.readString();
		} else { 
			citySearchType = null;
		} 

		zip = source.readString();
		showCoupons = (Boolean)source.readValue(null);
		category = source.readString();
		bucket = source.readString();
		minAge = source.readString();

		return; 
    }  	

	public CP_Location(Parcel source) {
		
		int typeStored = source.readInt();
		
    	// An ordinal outside Type's range throws ArrayIndexOutOfBoundsException.
    	this.type = Type.values()[typeStored];
		
		this.readFromParcel(source);
		
		return;
	}

	/**
	 * Ascending by distance; Double.compareTo places NaN after every number.
	 */
	@Override
	public int compareTo(CP_Location another) {
		return new Double(distance).compareTo(Double.valueOf(another.distance));
	}
	
	/**
	 * Builds an Android Location with only latitude and longitude set, under the provider name
	 * "fake"; every other property keeps Location's defaults.
	 */
	public Location toLocation() {
		Location locationObj = new Location("fake");

		locationObj.setLatitude(latitude);
		locationObj.setLongitude(longitude);
		return locationObj;
	}
	
	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
