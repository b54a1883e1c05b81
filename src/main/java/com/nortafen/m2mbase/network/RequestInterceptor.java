/*
 * Implements RequestInterceptorInterface, holding only a static, initially empty list of its own.
 */
package com.nortafen.m2mbase.network;

import com.nortafen.m2mbase.network.interfaces.RequestInterceptorInterface;

import java.util.ArrayList;
import java.util.List;

public class RequestInterceptor implements RequestInterceptorInterface {
    private static List interceptors= new ArrayList();


}
