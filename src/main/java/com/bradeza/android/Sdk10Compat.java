package com.bradeza.android;

/**
 * Marker of the API 10 (Android 2.3.3) calls; Android10 creates it only on API 10 or later, so
 * nothing older loads it.
 */
public class Sdk10Compat {
}
