/*
 * Callback interface with one method that receives an M2MError.
 */
package com.nortafen.m2mbase.network.interfaces;

import com.nortafen.m2m.internal.data.M2MError;

public interface ErrorListener {
    void onError(M2MError error);
}
