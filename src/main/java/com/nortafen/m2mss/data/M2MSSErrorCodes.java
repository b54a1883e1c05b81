/*
 * Takes every error code from M2MClientErrorCodes and adds none of its own.
 */
package com.nortafen.m2mss.data;

import com.nortafen.m2m.M2MClientErrorCodes;

public class M2MSSErrorCodes extends M2MClientErrorCodes {

}
