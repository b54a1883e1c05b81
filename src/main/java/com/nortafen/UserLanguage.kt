/*
 * Caches the default locale's language tag in memory and in the "m2m_keywords" preferences under
 * "language", so a later run can detect a locale change. getLanguage loads lazily.
 * hasLanguageChanged compares the cached tag with the current locale and then stores the current
 * one. Preference access goes through State.getInstance().context; failures are printed and leave
 * the in-memory value as it was.
 */
package com.nortafen

import android.content.Context
import com.nortafen.m2m.internal.State
import java.util.Locale

object UserLanguage {
    private var language: String? = null

    fun getLanguage(): String? {
        if (language == null) {
            loadLanguage()
        }
        return language
    }

    fun hasLanguageChanged(): Boolean {
        // Does not load first: if the tag was never loaded, the null comparison reports a change.
        // Example: the stored tag is "en-US" and the locale is now "fr-FR", so this returns true
        // and saves "fr-FR"; a second call then returns false.
        val hasLanguageChanged = !language.equals(Locale.getDefault().toLanguageTag(), ignoreCase = false)
        saveLanguage()
        return hasLanguageChanged
    }

    fun loadLanguage() {
        // Reads the preferences at most until a value is cached.
        if (language == null) {
            try {
                val sharedPreferences =
                    State.getInstance().context.getSharedPreferences("m2m_keywords", Context.MODE_PRIVATE)
                language = sharedPreferences.getString("language", null)
                // On first run nothing is stored, so the current locale is recorded and the next
                // comparison reports no change.
                if (language == null) {
                    saveLanguage()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun saveLanguage() {
        // Memory is updated before the write, so the new tag is kept in memory even if the
        // preference write fails.
        language = Locale.getDefault().toLanguageTag()
        try {
            val sharedPreferences =
                State.getInstance().context.getSharedPreferences("m2m_keywords", Context.MODE_PRIVATE)
            // commit writes synchronously on the calling thread.
            sharedPreferences.edit().putString("language", language).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
