/*
 * Marker interface with no members, so implementing it adds nothing.
 */
package com.nortafen.m2mbase.network.interfaces;

public interface RequestInterceptorInterface {

}
