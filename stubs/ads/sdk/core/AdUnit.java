// Stand-in for the SpotX ad SDK core (ads.sdk.core; not served by any registry; the app also called it
// under obfuscated names): every ad request is answered "no ad" (its future fails at once).
package ads.sdk.core;

import android.view.View;

public class AdUnit {

    /** Tracks the visibility of the view an ad is shown in. */
    public static class AdViewTracker {
        public final View view;

        AdViewTracker(final View view) {
            this.view = view;
        }
    }

    public static AdViewTracker createTracker(final View view) {
        return new AdViewTracker(view);
    }
}
