/*
 * Default scan radius and location refresh distance, used by M2MSSConfig when keys are missing.
 */
package com.nortafen.m2mss.data;

public class SSConstants extends SSConstants_BuildGenerated {
    public static final Double SCAN_RADIUS = 300d;
    public static final Double LOC_REFRESH_DISTANCE = 900d;
}
