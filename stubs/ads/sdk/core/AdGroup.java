// Stand-in for the SpotX ad SDK core (ads.sdk.core; not served by any registry; the app also called it
// under obfuscated names): every ad request is answered "no ad" (its future fails at once).
package ads.sdk.core;

import java.util.ArrayList;
import java.util.List;

public class AdGroup {

    /** Events of a group's ads as they are shown. */
    public interface AdGroupObserver {
        void onGroupStart();

        void onStart(AdUnit adUnit);

        void onTimeUpdate(AdUnit adUnit, int seconds);

        void onClick(AdUnit adUnit);

        void onSkip(AdUnit adUnit);

        void onComplete(AdUnit adUnit);

        void onError(AdUnit adUnit, Error error);

        void onGroupComplete();
    }

    public final List<AdUnit> ads = new ArrayList<AdUnit>();
    public final List<AdGroupObserver> observers = new ArrayList<AdGroupObserver>();

    public boolean isEmpty() {
        return ads.isEmpty();
    }

    public void registerObserver(final AdGroupObserver observer) {
        observers.add(observer);
    }
}
