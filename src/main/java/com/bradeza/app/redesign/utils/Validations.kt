/*
 * Groups stateless input checks built on fixed regular expressions; only the password check
 * reports which of its rules failed.
 */
package com.bradeza.app.redesign.utils

class Validations {
    companion object {

        fun isInvalidEmail(trimmedText: String) = !trimmedText.matches(
            "^[_A-Za-z0-9._%+-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$".toRegex()
        )

        /**
         * Accepts 4 to 15 characters made of letters, digits, underscore, dot or hyphen.
         */
        fun isValidUsername(username: String): Boolean {
            val regex = "^[a-zA-Z0-9_.-]{4,15}$".toRegex()
            return regex.matches(username)
        }

        fun isValidPhoneNumber(phoneNumber: String): Boolean {
            // Accepts either 11 digits starting with 1 or 10 digits starting with any digit except
            // 1.
            val regex = "^[1]{1}[0-9]{10}$".toRegex()
            val regex2 = "^[023456789]{1}[0-9]{9}$".toRegex()
            return regex.matches(phoneNumber) || regex2.matches(phoneNumber)
        }

        /*
        Validates password according to this rule:
        • Atleast 8 Characters
        • Atleast 1 Uppercase Alphabets
        • Atleast 1 Lowercase Alphabets
        • Atlest 1 Digit
        • Atles 1 Special Character
         */
        fun validatePassword(password: String): MutableList<ValidationFailures> {
            val results = mutableListOf<ValidationFailures>()

            // Empty input reports EMPTY alone instead of the five rule failures it would trip.
            if (password.isEmpty()) {
                results.add(ValidationFailures.EMPTY)
                return results
            }

            // Failures are added in this fixed order; for example "abc" yields SYMBOLS, NUMBER,
            // UPPERCASE, LENGTH.
            if (!Regex("[-+=_*&^%\$#@!~;:\\[{()}\\]|/,.`]+").containsMatchIn(password))
                results.add(ValidationFailures.SYMBOLS)
            if (!Regex("\\d+").containsMatchIn(password))
                results.add(ValidationFailures.NUMBER)
            if (!Regex("[A-Z]+").containsMatchIn(password))
                results.add(ValidationFailures.UPPERCASE)
            if (!Regex("[a-z]+").containsMatchIn(password))
                results.add(ValidationFailures.LOWERCASE)
            if (password.length < 8)
                results.add(ValidationFailures.LENGTH)

            return results
        }

        enum class ValidationFailures {
            LENGTH,
            LOWERCASE,
            UPPERCASE,
            SYMBOLS,
            NUMBER,
            EMPTY,
        }
    }
}
