package com.bradeza.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and clears session values kept in the preferences file named "CheckPointsSettings".
 */
public class CheckPointsPreferences {
    private SharedPreferences preferences;
    private static final String BONUS_CODE = "BonusCode";
    private static final String PLAYER_ID = "PlayerId";
    private static final String PREFERENCES_NAME = "CheckPointsSettings";

    /**
     * MODE_PRIVATE limits the file to this app's user id.
     */
    public CheckPointsPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }



    /**
     * Returns null when no bonus code has been stored, including after clearSession.
     */
    public String getBonusCode() {
        return preferences.getString(BONUS_CODE, null);
    }


    private interface ReadWriteTask {
    }

    /**
     * Both keys are removed through one editor, so they are written together. commit blocks the
     * calling thread until the write finishes.
     */
    public void clearSession() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(BONUS_CODE);
        editor.remove(PLAYER_ID);
        editor.commit();
    }
}
