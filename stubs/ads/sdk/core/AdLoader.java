// Stand-in for the SpotX ad SDK core (ads.sdk.core; not served by any registry; the app also called it
// under obfuscated names): every ad request is answered "no ad" (its future fails at once).
package ads.sdk.core;

public class AdLoader {

    /** A request for the ads of one channel. */
    public static AdGroupRequest newRequest(final String channelId) {
        return new AdGroupRequest(channelId);
    }
}
