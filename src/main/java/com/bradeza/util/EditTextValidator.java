/*
 * Static field checks, each built on check(). Null fails every check except validateApt, which
 * treats null as no value. Names, city, address, apartment and membership number are also capped
 * at MAX_LENGTH. First name, last name and city share one pattern, and the phone check strips
 * separators before it matches StringUtil.phonePattern.
 */
package com.bradeza.util;

import java.util.regex.Pattern;

/**
 * Checks the account and code fields of the older pages. Each check returns whether the text is
 * acceptable and, when it is not, appends the message to show to errMsg.
 */
public class EditTextValidator {

    /**
     * The text must start with a letter, followed by letters, spaces, apostrophes, dots or
     * hyphens: "O'Neil" and "St. Louis" pass, while "-Ann", "4th" and the empty string fail; \p{L}
     * accepts letters of any script.
     */
    private static final Pattern namePattern = Pattern.compile("[\\p{L}][\\p{L} '.-]*");
    private static final Pattern emailPattern = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");
    /**
     * Case is not checked, so "ny" passes like "NY", and any two letters pass.
     */
    private static final Pattern statePattern = Pattern.compile("[A-Za-z]{2}");
    /**
     * "12345" and "12345-6789" pass; "123456" and "12345-678" fail.
     */
    private static final Pattern zipPattern = Pattern.compile("\\d{5}(-\\d{4})?");
    /**
     * These characters are removed before the phone match, so "(555) 123-4567" is checked as
     * "5551234567".
     */
    private static final Pattern phoneSeparators = Pattern.compile("[\\s().-]");
    private static final Pattern codePattern = Pattern.compile("[A-Za-z0-9]{3,20}");
    private static final int MAX_LENGTH = 50;

    public static boolean validateFirstName(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && value.length() <= MAX_LENGTH && namePattern.matcher(value).matches(), "Please enter your first name");
    }

    public static boolean validateLastName(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && value.length() <= MAX_LENGTH && namePattern.matcher(value).matches(), "Please enter your last name");
    }

    public static boolean validateEmail(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && emailPattern.matcher(value).matches(), "Please enter a valid email address");
    }

    /** Ten digits with an area code, optionally after 1 or +1; spaces, dots, dashes and brackets are ignored. */
    public static boolean validatePhone(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && StringUtil.phonePattern.matcher(phoneSeparators.matcher(value).replaceAll("")).matches(), "Please enter a valid phone number");
    }

    public static boolean validateAddress(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && value.length() > 0 && value.length() <= MAX_LENGTH, "Please enter your street address");
    }

    /** The apartment or suite is optional. */
    public static boolean validateApt(StringBuilder errMsg, String value) {
        return check(errMsg, value == null || value.length() <= MAX_LENGTH, "The apartment or suite is too long");
    }

    public static boolean validateCity(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && value.length() <= MAX_LENGTH && namePattern.matcher(value).matches(), "Please enter your city");
    }

    /** The two-letter state code. */
    public static boolean validateState(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && statePattern.matcher(value).matches(), "Please enter the two-letter state code");
    }

    /** Five digits, optionally followed by a dash and four more. */
    public static boolean validateZip(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && zipPattern.matcher(value).matches(), "Please enter a valid ZIP code");
    }

    public static boolean validatePassword(StringBuilder errMsg, String value) {
        // Only the length is checked, so six spaces pass.
        return check(errMsg, value != null && value.length() >= 6, "The password needs at least 6 characters");
    }

    public static boolean validateMembership(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && value.length() > 0 && value.length() <= MAX_LENGTH, "Please enter your membership number");
    }

    /** 3 to 20 letters or digits. */
    public static boolean validateBonusCode(StringBuilder errMsg, String value) {
        return check(errMsg, value != null && codePattern.matcher(value).matches(), "Please enter a valid code");
    }

    /**
     * The message is appended with no separator, and errMsg is left untouched on success, so a
     * caller that shares one builder across checks gets the failed messages joined end to end.
     * errMsg must be non-null whenever the check fails.
     */
    private static boolean check(StringBuilder errMsg, boolean valid, String message) {
        if (!valid) {
            errMsg.append(message);
        }
        return valid;
    }
}
