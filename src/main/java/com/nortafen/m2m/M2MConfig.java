package com.nortafen.m2m;

/**
 * The publisher-facing switches of the SDK configuration.
 */
public interface M2MConfig {
    boolean isDemoModeOn();

    boolean isOptedInForGeofencing();

    boolean isOptedInForPush();

    boolean isWaitForReady();
}
