/*
 * Empty base that SSConstants extends; it contributes no constants.
 */
package com.nortafen.m2mss.data;

public class SSConstants_BuildGenerated {

}
