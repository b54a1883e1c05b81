/*
 * Null-safe emptiness check for strings.
 */
package com.nortafen.m2m.internal.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
