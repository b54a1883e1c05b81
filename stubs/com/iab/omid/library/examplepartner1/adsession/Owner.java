// Stand-in for the IAB Open Measurement SDK (OM SDK, partner build; not served by a registry): ad viewability measurement is not rebuilt, the session only keeps its state.
package com.iab.omid.library.examplepartner1.adsession;

public enum Owner {
    NATIVE, JAVASCRIPT, NONE
}
