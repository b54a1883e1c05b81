/*
 * Holds a public, mutable static scanMode that starts at 1.
 */
package com.nortafen.m2mss.manager;

public class M2MScanManager {

    public static int scanMode = 1;

}
