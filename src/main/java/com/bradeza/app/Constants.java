/*
 * Holds app-wide values that are set once when the class loads: an API key decrypted with AES from
 * Base64 strings, the backend address parsed into a URL, retry settings, the store link and a
 * device description. The backend address can be overridden through the cp.api.baseUrl system
 * property. The static initializer throws IllegalStateException if that address is not a valid
 * URL, so a bad property value stops the class from loading. Helper methods read the debuggable
 * flag, version name and version code from the package manager, falling back to fixed values when
 * the package is not found.
 */
package com.bradeza.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Constants extends Constants_BuildGenerated {

    /**
     * Computed on first class load; a failed decryption is logged and yields an empty string
     * instead of throwing.
     */
    public static final String apiKey = decryptApiKey();
    private static final String baseUrlAddress = System.getProperty("cp.api.baseUrl", "https://p1.app-backend.example");
    public static final URL baseUrl;
    public static final String version = Long.toString(639L);
    public static long retryTimeout = 317;
    public static final Uri storeUri = Uri.parse("market://details?id=com.bradeza.app");
    private static final Pattern versionPattern = Pattern.compile("(\\d+\\.\\d)\\.+\\d+");
    public static final String deviceInfo = Build.MODEL + ";" + Build.MANUFACTURER + "/" + Build.DEVICE;
    public static final int[] retryDelays = new int[] { 15000, 5000, 50, 50, 50, 20, 20, 20, 20};

    /**
     * Base64-decodes the ciphertext, key and IV and passes them to decryptAes; String.format with
     * "%s" returns each string unchanged.
     */
    private static String decryptApiKey(){
        String API_KEY = "uIvrgT2OKj8vl6XbfXgF503LByPo2LBCeDxk6kw4QPAemmPBTOCR3I7JUsJCIbW2";
        String KEY = "J5Ol8YRsPslI3jasLMgEfbbPzA2um78XtlH8YBhpLdU=";
        String IV = "G7LV8CQnRcwaIQq/s9GM2Q==";
        return decryptAes(Base64.decode(String.format("%s", API_KEY), Base64.DEFAULT),Base64.decode(String.format("%s", KEY), Base64.DEFAULT),Base64.decode(String.format("%s", IV), Base64.DEFAULT));
    }

    /**
     * Any exception from the cipher lookup, init or doFinal is caught and logged under the
     * FormatError tag, and the method returns decryptedString's initial value, so callers never
     * see a throw.
     */
    private static String decryptAes(byte[] loginCredentialsEncrypted, byte[] ENCRYPTION_KEY, byte[] ENCRYPTION_IV) {
        String decryptedString = "";
        try {
            Cipher cipher = Cipher.getInstance("AES");
            SecretKey key = new SecretKeySpec(ENCRYPTION_KEY, "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ENCRYPTION_IV));
            byte[] decrypted = cipher.doFinal(loginCredentialsEncrypted);
            // new String uses the platform default charset to turn the decrypted bytes into text.
            decryptedString = new String(decrypted);
        } catch (Exception e) {
            Log.d("FormatError",e.getLocalizedMessage());
        }

        return decryptedString;
    }

    /** Images named by the server without a host come from the backend's address. */
    public static final Uri DEFAULT_IMAGE_URI = Uri.parse(baseUrlAddress);

    /** Debug builds log more and check more; the build system sets it. */
    public static boolean isDebug() {
        // Tests the FLAG_DEBUGGABLE bit in the application's flags, so the result follows the
        // installed package's manifest.
        return (CPApp.getContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVersionName(Context context) {
        try {
            // When the package manager cannot find this package, the fixed version string is
            // returned instead.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return version;
        }
    }

    /** "debug" or "release", followed by the device (deviceInfo) when asked. */
    public static String getBuildInfo(Context context, boolean withDevice) {
        // For example, a debuggable app with withDevice true gives "debug " followed by
        // deviceInfo, such as "debug Model;Maker/device".
        String type = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
        return withDevice ? type + " " + deviceInfo : type;
    }

    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API level 28 or later; a package that cannot be found gives
            // 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public enum SCREEN {
        DEFAULT_SCREEN,
        WHATS_HOT_PAGE,
        LOCATION_LIST
    }

    static {
        // Static initializers run in source order, so baseUrlAddress is already set here. Wrapping
        // the checked MalformedURLException lets baseUrl stay final.
        try {
            baseUrl = new URL(baseUrlAddress);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Invalid URL \"" + baseUrlAddress + '"', e);
        }
    }

}
