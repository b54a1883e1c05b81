/*
 * Static helpers that read screen metrics, the package name and the SDK level, mostly through the
 * context from CPApp, plus word capitalization and a URL-encoded Play Store link; it also declares
 * the completion callback that CptvLauncher checks.
 */
package com.bradeza.util;

import android.os.Build;

import com.bradeza.app.CPApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util
{
    public static int dpToPx(float pValue)
    {
        final float scale = CPApp.getContext().getResources().getDisplayMetrics().density;

        // Math.round rounds half up, e.g. 3 at density 1.5 is 4.5, giving 5.
        return (Math.round(pValue * scale));
    }

    public static String getPackageName()
    {
        return CPApp.getContext().getPackageName();
    }

    public static int getScreenHeight()
    {
        return CPApp.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isJellyBeanMr2OrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static int getScreenWidth()
    {
        return CPApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Uppercases the first letter at the start and after whitespace, a period or an apostrophe,
     * leaving other letters as they are: "o'neil jr." becomes "O'Neil Jr.", and "1st" becomes
     * "1St".
     */
    public static String capitalizeWords(String myString)
    {
        char[] cc = myString.toCharArray();

        boolean isUpper = false;

        for ( int cnt=0; cnt < cc.length; cnt++ ) {
            if ( ! isUpper ) {
                if (Character.isLetter(cc[cnt])) {
                    cc[cnt] = Character.toUpperCase(cc[cnt]);
                    isUpper = true;
                }
            }
            else if ( ( Character.isWhitespace( cc[cnt] ) )
                    || ( cc[cnt] == '.' )
                    || ( cc[cnt] == '\'' ) )
            {
                isUpper = false;
            }
        }

        return String.valueOf(cc);
    }

    public static String getEncodedPlayStoreUrl()
    {
        String playAppUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
        String urlEncoding = "utf-8";
        String playAppUrlEncoded = null;

        try
        {
            // The whole URL is encoded, so ':', '/', '?' and '=' become percent escapes; on an
            // encoding failure the method returns null.
            playAppUrlEncoded = URLEncoder.encode(playAppUrl, urlEncoding);
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }

        return playAppUrlEncoded;

    }

    public interface TapjoyCompleteListener
    {
        boolean isComplete();
    }
}
