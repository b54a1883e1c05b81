/*
 * Bundles the views, result flags and regular expressions used to judge a password by lower-case,
 * upper-case, digit, symbol and minimum-length rules.
 */
package com.bradeza.util

import android.view.View
import androidx.annotation.Keep

@Keep
class PasswordValidator {

    @Keep
    data class TextViewSet(
        val lowerTextView: View,
        val upperTextView: View,
        val numberTextView: View,
        val symbolTextView: View,
        val minimumTextView: View,
        val lengthTextView: View
    )


    /**
     * isBlank is kept apart from the per-rule flags, so empty input can be told apart from input
     * that fails a rule.
     */
    @Keep
    data class Validation(
        val isBlank: Boolean,
        val isValid: Boolean,
        val lowerIsValid: Boolean,
        val upperIsValid: Boolean,
        val numberIsValid: Boolean,
        val symbolIsValid: Boolean,
        val lengthIsValid: Boolean
    )

    companion object {
        /**
         * Each pattern matches a run of one or more characters, so a single match anywhere in the
         * text is enough to show that the character class is present.
         */
        private val lowerPattern = "[a-z]+".toRegex()
        private val upperPattern = "[A-Z]+".toRegex()
        private val numberPattern = "\\d+".toRegex()
        /**
         * The dollar is escaped for Kotlin string templates and the square brackets for the regex;
         * the leading hyphen is taken literally because it opens the class.
         */
        private val symbolPattern = "[-+=_*&^%\$#@!~;:\\[{()}\\]|/,.`]+".toRegex()
        private val minLength = 8
    }

}
