/*
 * Keeps a static permission map and timestamp, and declares an empty Listener interface.
 */
package com.nortafen.m2mss.utils;

import java.util.HashMap;
import java.util.Map;

public class Permissions {
    private static Map permissionMap = new HashMap<>();
    private static long timestamp = 0;

    public interface Listener {
    }
}
