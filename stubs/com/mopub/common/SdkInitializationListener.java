// Stand-in for the MoPub ads SDK's initialisation callback (an ad service that is not rebuilt).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
