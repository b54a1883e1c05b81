/*
 * Describes a redeemable prize, filled key by key through Field.applyValue, which also looks up a
 * bundled image when the prize id is set. Equality and hashing use only prizeId, while compareTo
 * orders prizes by point cost. As a result, two different prizes with the same cost compare as 0.
 */
package com.bradeza.app.data;

import android.app.Activity;

import com.bradeza.app.ClientLogic;
import com.bradeza.util.StringUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("serial")
public class CP_Prize implements Serializable, Comparable {
	
	/**
	 * htmlAllowed is true only for DESCR, FINEPRINT, URL_TERM_COND, COST_SHIPPING and REMARKS.
	 */
	public enum Field {
		PRIZE_ID(false), PRIZE_NAME(false), DESCR(true), LONG_DESCR(false), FINEPRINT(true), IMAGE_CT(false),
		URL_TERM_COND(true), COST_PT(false), COST_AMT(false), COST_SHIPPING(true), REMARKS(true), TYPE_ID(false);

    	public final boolean htmlAllowed;
    	
    	private Field(boolean htmlAllowed) {
    		this.htmlAllowed = htmlAllowed;
    	}
    	
		public void applyValue(String value, CP_Prize prize) {
			switch(this) {
			// Setting the id triggers the image lookup at once, so the main activity must be
			// available whenever PRIZE_ID is applied.
			case PRIZE_ID:
				prize.prizeId = Long.parseLong(value);
				prize.loadImageResource(prize.prizeId);
				break;
			case PRIZE_NAME:
				prize.prizeName = StringUtil.replaceSymbols(value);
				break;
			case DESCR:
				prize.descr = StringUtil.replaceSymbols(value);
				break;
			case LONG_DESCR:
				prize.longDescr = StringUtil.replaceSymbols(value);
				break;
			case FINEPRINT:
				prize.finePrint = StringUtil.replaceSymbols(value);
				break;
			case IMAGE_CT:
				prize.imageCount = Integer.parseInt(value);
				break;
			case URL_TERM_COND:
				prize.urlTermCond = value;
				break;
			case COST_PT:
				prize.costPoints = Integer.parseInt(value);
				break;
			case COST_AMT:
				prize.costAmount = Float.parseFloat(value);
				break;
			case COST_SHIPPING:
				prize.costShipping = Integer.parseInt(value);
				break;
			case REMARKS:
				prize.remarks = StringUtil.replaceSymbols(value);
				break;
			case TYPE_ID:
				prize.type = PrizeType.fromTypeId(Integer.parseInt(value));
				break;
			default:
				break;
			}
		}
	}

    public static final Set<String> uniqueKeys = new HashSet<String>();
	
	public PrizeType type;
	public long prizeId;
    public String prizeName;
    public int costPoints;
    public String longDescr;
    public String descr;
    public String finePrint;
    public int imageCount;
    public String urlTermCond;
    public float costAmount;
    public Integer costShipping;
    public String remarks;
    
    // local data
    public int imageResId = -1;
	
	public CP_Prize() {}
	
	/**
	 * Requires the exact CP_Prize class, so a subclass instance never equals a CP_Prize.
	 */
	public boolean equals(Object otherPrize) {
		if (otherPrize == null || otherPrize.getClass() != CP_Prize.class) {
			return false;
		} else {
			return this.prizeId == ((CP_Prize)otherPrize).prizeId;
		}
	}

	/**
	 * Folds the 64-bit id into an int the way Long.hashCode does, so equal ids give equal hashes;
	 * for example, id 5 gives 5.
	 */
	public int hashCode() {
		return (int)(this.prizeId ^ (this.prizeId >>> 32));
	}

	public String toString() {
		return "CP_Prize #" + this.prizeId + " \"" + this.prizeName + "\": " + this.descr + " (" + this.costPoints + " points)";
	}
	
    /**
     * Ascending by costPoints; the cast throws ClassCastException for anything that is not a
     * CP_Prize.
     */
    public int compareTo(Object o){
    	
	    CP_Prize p = (CP_Prize)o;
	
	    if (this.costPoints > p.costPoints){
	        return 1;
	    } else if (this.costPoints < p.costPoints){
	        return -1;
	    } else{
	        return 0;
	    }
    }
    /**
     * Builds a drawable name from the id, such as "drawable/pric_12" for id 12. getIdentifier
     * returns 0 when no such drawable exists, and the field then keeps its previous value, which
     * is -1 unless set earlier.
     */
    private void loadImageResource(long prizeId) {
    	final String imageName =  "drawable/pric_" + prizeId;
        Activity activity = ClientLogic.getDefault().getMainActivity();
        int imageResId = activity.getResources().getIdentifier(imageName, null, activity.getPackageName());
        if (imageResId != 0) {
        	this.imageResId = imageResId;
        }
    }

    /**
     * Sets the image resource directly, skipping the lookup that PRIZE_ID triggers.
     */
    public CP_Prize(long id, String name, int pts, int imageResId) {
    	this.prizeId	= id;
    	this.prizeName	= name;
    	this.costPoints	= pts;
    	this.imageResId	= imageResId;
    }
}
