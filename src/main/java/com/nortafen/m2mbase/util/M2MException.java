/*
 * Checked exception that stores a message and an integer error code.
 */
package com.nortafen.m2mbase.util;

public class M2MException extends Exception {
    private int errorCode;

    public M2MException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
