/*
 * Carries what a featured-offer popup needs: the base title, message, button labels and callback,
 * plus the offer and an extra description. Both constructors fix the type to Type.FEATURED_OFFER.
 * They differ only in whether two button labels or one reach the matching superclass constructor.
 */
package com.bradeza.app.ui;

import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.data.CP_AnywhereOffer;

public class FeaturedOfferPopupInfo extends PopupDialogueInfo {
	public final CP_AnywhereOffer offer;
	/**
	 * Unlike offer, description is not final and can be replaced after construction.
	 */
	public CharSequence description;

	public FeaturedOfferPopupInfo (String title, CharSequence message, CharSequence description, CP_AnywhereOffer offer, String textPositiveButton, String textNegativeButton, PopupDialogueInfo.Callback callback) {
		super(title, message, textPositiveButton, textNegativeButton, Type.FEATURED_OFFER, callback);
		this.offer = offer;
		this.description = description;
	}
	
	public FeaturedOfferPopupInfo (String title, CharSequence message, CharSequence description, CP_AnywhereOffer offer, String textButton, PopupDialogueInfo.Callback callback) {
		super(title, message, textButton, Type.FEATURED_OFFER, callback);
		this.offer = offer;
		this.description = description;
	}
}
