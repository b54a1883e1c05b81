// Stand-in for the AerServ ads SDK (an ad service that no registry serves): a preloading interstitial
// is answered AD_FAILED ("no ad") through the event listener, on the main thread.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
    void onAerServEvent(AerServEvent event, List<Object> args);
}
