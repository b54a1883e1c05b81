package com.bradeza.android;

/**
 * Marker of the API 7 (Android 2.1) calls; Android7 creates it only on API 7 or later, so nothing
 * older loads it.
 */
public class Sdk7Compat {
}
