/*
 * Wraps the private SharedPreferences file named CheckPointsSettings, so the app reads and writes
 * player, session, sharing, survey and cache-refresh settings through typed getters and setters.
 * Each setter opens its own editor. Most setters use apply, which returns at once and writes in
 * the background. setSharingLimited, saveDob, clear, flush and clearSession use commit, which
 * blocks and reports success. Getters fall back to fixed defaults, mostly null, false or 0, when a
 * key was never written. setBirthday and saveDob write the same Birthday key.
 */
package com.bradeza.app;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckPointsPreferences {
    private SharedPreferences preferences;
    private static final String BONUS_CODE = "BonusCode";
    private static final String PLAYER_ID = "PlayerId";
    private static final String PREFERENCES_NAME = "CheckPointsSettings";

    /**
     * The file is opened once and kept in the field for every later read and write; MODE_PRIVATE
     * limits access to this app.
     */
    public CheckPointsPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }



    public String getBonusCode() {
        return preferences.getString(BONUS_CODE, null);
    }


    public String getPlayerId() {
        return preferences.getString(PLAYER_ID, null);
    }

    /**
     * SessionId, LaunchCount and CampaignUri are only read here; no method in this class writes
     * them.
     */
    public String getSessionId() {
        return preferences.getString("SessionId", null);
    }

    public int getLaunchCount() {
        return preferences.getInt("LaunchCount", 0);
    }

    /** Analytics are sent unless the user turned them off. */
    public boolean isTrackingEnabled() {
        return preferences.getBoolean("TrackingEnabled", true);
    }

    public String getAppVersion() {
        return preferences.getString("AppVersion", null);
    }

    public void setAppVersion(String version) {
        preferences.edit().putString("AppVersion", version).apply();
    }

    public String getBirthday() {
        return preferences.getString("Birthday", null);
    }

    public void setBirthday(String birthday) {
        preferences.edit().putString("Birthday", birthday).apply();
    }

    public String getCampaignUri() {
        return preferences.getString("CampaignUri", null);
    }

    /**
     * Unlike most string getters here, the default is an empty string rather than null.
     */
    public String getSurveyUrl() {
        return preferences.getString("SurveyUrl", "");
    }

    public void setSurveyUrl(String url) {
        preferences.edit().putString("SurveyUrl", url).apply();
    }

    public String getSurveyReportUrl() {
        return preferences.getString("SurveyReportUrl", "");
    }

    public void setSurveyReportUrl(String url) {
        preferences.edit().putString("SurveyReportUrl", url).apply();
    }

    /** The times (ms) at which the cached downloads were last refreshed; 0 when never. */
    public long getPrizesTimestamp() {
        return preferences.getLong("PrizesTimestamp", 0);
    }

    /**
     * Stores the current wall-clock time, so now minus getPrizesTimestamp gives the age of the
     * prizes cache. For example, a stored 1,000,000 and a current 1,060,000 give 60,000 ms, one
     * minute. Moving the device clock shifts that age.
     */
    public void markPrizesUpdated() {
        preferences.edit().putLong("PrizesTimestamp", System.currentTimeMillis()).apply();
    }

    public long getVideoDataTimestamp() {
        return preferences.getLong("VideoDataTimestamp", 0);
    }

    public void updateVideoDataTimestamp() {
        preferences.edit().putLong("VideoDataTimestamp", System.currentTimeMillis()).apply();
    }

    /**
     * Removing the key makes getVideoDataTimestamp fall back to 0, the same result as never
     * refreshed.
     */
    public void clearVideoDataTimestamp() {
        preferences.edit().remove("VideoDataTimestamp").apply();
    }

    public long getProductUpcsTimestamp() {
        return preferences.getLong("ProductUpcsTimestamp", 0);
    }

    public void updateProductUpcsTimestamp() {
        preferences.edit().putLong("ProductUpcsTimestamp", System.currentTimeMillis()).apply();
    }

    public long getTemplatesTimestamp() {
        return preferences.getLong("TemplatesTimestamp", 0);
    }

    public void updateTemplatesTimestamp() {
        preferences.edit().putLong("TemplatesTimestamp", System.currentTimeMillis()).apply();
    }

    public void setBonusCode(String bonusCode) {
        preferences.edit().putString(BONUS_CODE, bonusCode).apply();
    }

    /** The number the player gave for the bonus code's text message. */
    public String getPhoneNumber() {
        return preferences.getString("PhoneNumber", null);
    }

    public void setPhoneNumber(String phoneNumber) {
        preferences.edit().putString("PhoneNumber", phoneNumber).apply();
    }

    /** Whether the dialog that asks for the phone number of a bonus code is due. */
    public boolean shouldShowBonusCodeDialog() {
        return preferences.getBoolean("ShowBonusCodeDialog", false);
    }

    public void setShowBonusCodeDialog(boolean show) {
        preferences.edit().putBoolean("ShowBonusCodeDialog", show).apply();
    }

    /** Whether the dialog that asks for the texted code is due. */
    public boolean shouldShowCodeEntryDialog() {
        return preferences.getBoolean("ShowCodeEntryDialog", false);
    }

    public void setShowCodeEntryDialog(boolean show) {
        preferences.edit().putBoolean("ShowCodeEntryDialog", show).apply();
    }

    public boolean isInStorePopupShown() {
        return preferences.getBoolean("InStorePopupShown", false);
    }

    public void markInStorePopupShown() {
        // Only ever writes true; within this class, only clear brings the flag back to false.
        preferences.edit().putBoolean("InStorePopupShown", true).apply();
    }

    /**
     * This class has no setter for FacebookSharing; with no stored value it reads false.
     */
    public boolean isFacebookSharing() {
        return preferences.getBoolean("FacebookSharing", false);
    }

    public boolean isTwitterSharing() {
        return preferences.getBoolean("TwitterSharing", false);
    }

    public void setTwitterSharing(boolean sharing) {
        preferences.edit().putBoolean("TwitterSharing", sharing).apply();
    }

    public boolean isSharingLimited() {
        return preferences.getBoolean("SharingLimited", false);
    }

    /** Returns whether the value was written. */
    public boolean setSharingLimited(boolean limited) {
        // commit writes synchronously, so the calling thread waits for the disk write.
        return preferences.edit().putBoolean("SharingLimited", limited).commit();
    }

    /** The date of birth from the age gate, kept as the birthday; returns whether it was written. */
    public boolean saveDob(String dob) {
        return preferences.edit().putString("Birthday", dob).commit();
    }

    /** The day (days since 1970) of the last offer to share a scan; -1 before the first. */
    public long getLastShareDay() {
        // With the -1 default, a current day of 19000 minus the stored day gives 19001, a gap
        // larger than any real one.
        return preferences.getLong("LastShareDay", -1);
    }

    public void setLastShareDay(long day) {
        preferences.edit().putLong("LastShareDay", day).apply();
    }

    /** Removes every stored value. */
    public void clear() {
        // commit makes the removal finish before clear returns. Keys this class only reads, such
        // as SessionId, are removed too.
        preferences.edit().clear().commit();
    }

    /** Blocks until the pending writes are on disk. */
    public void flush() {
        preferences.edit().commit();
    }

    private interface ReadWriteTask {
    }

    /**
     * Removes only the bonus code and player ID, both in one commit. The phone number, dialog
     * flags and all other values stay.
     */
    public void clearSession() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(BONUS_CODE);
        editor.remove(PLAYER_ID);
        editor.commit();
    }
}
