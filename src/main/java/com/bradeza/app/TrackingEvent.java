package com.bradeza.app;

/**
 * Events an ActivityEventTracker can be asked to record.
 */
public enum TrackingEvent {
	POINT_BALANCE,
	POPUP_DIALOGUE,
	PAGE_VIEW,
	COIN_BALANCE,
	INITIALIZATION
}
