package com.bradeza.app.data;

import android.text.TextUtils;

/**
 * Represents phone numbers. Using this class ensures that the phone
 * numbers are valid and will be properly formatted.
 */
public class PhoneNumber {

    private String digits = null;
    private String label = null;
    private String note = null;

    /**
     * Leaves digits null, so toString and toTelUri see null until digits is set.
     */
    protected PhoneNumber() {

    }
    
    /**
     * Stores digits without checks; parse does the validation.
     */
    protected PhoneNumber(String digits) {
        this.digits = digits;
    }

    public String toTelUri() {
        // Always adds the +1 prefix to the 10 stored digits, e.g. "5551234567" becomes
        // "tel:+15551234567".
        return String.format("tel:+1%s", digits);
    }

    @Override
    public String toString() {
        return digits;
    }

    /**
     * Tries to parse the string to ensure that it's a valid phone number that
     * we can return in our standard format. Separators and "+" are stripped and
     * a leading 1 of an 11 digit number is dropped, leaving 10 digits.
     * 
     * @param phoneNumberString
     *            A string that represents a phone number.
     * @return A PhoneNumber object.
     * @throws PhoneNumberFormatException Thrown when the string is empty, does not have
     *            10 digits or has non-numeric data.
     */
    public static PhoneNumber parse(String phoneNumberString) throws PhoneNumberFormatException {
        if (TextUtils.isEmpty(phoneNumberString))
            throw new PhoneNumberFormatException("Null or empty number supplied");

        // Only these separators are removed; letters or other characters stay and fail the numeric
        // check. Example: "+1 (555) 123-4567" becomes "15551234567".
        String cleanedNumber = phoneNumberString.replace(".", "").replace("-", "")
                .replace("(",  "").replace(")",  "").replace(" ", "").replace("\"", "")
                .replace("/", "").replace("\\", "").replace("+", "");
        // An 11-digit number starting with 1 drops that 1, e.g. "15551234567" becomes
        // "5551234567".
        if (cleanedNumber.length() == 11 && cleanedNumber.charAt(0) == '1') {
            cleanedNumber = cleanedNumber.substring(1);
        }
        if (cleanedNumber.length() != 10) {
            throw new PhoneNumberFormatException("Number must contain 10 digits with an optional"
                    + " 1 in the beginning");
        }
        try {
            // Only checks that the value is numeric. A sign cannot remain because "+" and "-" were
            // stripped, and 10 digits always fit in a long.
            Long.parseLong(cleanedNumber);
        } catch (NumberFormatException e) {
            throw new PhoneNumberFormatException("Non-numeric data is not allowed in the phone"
                    + " number");
        }
        return new PhoneNumber(cleanedNumber);
    }
    
    /**
     * This is meant as a convenience method for when you want to use PhoneNumber.parse if it
     * doesn't throw a PhoneNumberFormatException and return null otherwise.
     * @param phoneNumberString A string that represents a phone number.
     * @return PhoneNumber object that may be null.
     */
    public static PhoneNumber tryParse(String phoneNumberString) {
        PhoneNumber number = null;
        try {
            number = PhoneNumber.parse(phoneNumberString);
        } catch (PhoneNumberFormatException e) {
            // We don't want to do anything if this exception is thrown, since we're
            // returning null in that case. We have no useful handling that we can
            // do in this case.
        }
        return number;
    }
}
