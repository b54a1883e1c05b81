// Stand-in for the SpotX ad SDK core (ads.sdk.core; not served by any registry; the app also called it
// under obfuscated names): every ad request is answered "no ad" (its future fails at once).
package ads.sdk.common.util;

public class SdkPresenceChecker {

    /** Fails with the message when the named class is not on the class path. */
    public static void requireClass(final String className, final String message) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(message, e);
        }
    }
}
