/*
 * States a location provider can be in, from pre-init through enabled, waiting, ready or out of
 * service.
 */
package com.bradeza.app;

public enum LocationProviderStatus {
    
	PRE_INIT,
	NOT_FOUND,
	NOT_ENABLED,
	ENABLED_WAITING,
	ENABLED_READY,
	ENABLED_OUT_OF_SERVICE,
	;
}
