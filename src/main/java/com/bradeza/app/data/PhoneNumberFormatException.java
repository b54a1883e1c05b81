/*
 * Unchecked exception that PhoneNumber.parse throws when a string can't be reduced to a valid
 * 10-digit number.
 */
package com.bradeza.app.data;

public class PhoneNumberFormatException extends RuntimeException {
    public PhoneNumberFormatException() {
        super();
    }
    public PhoneNumberFormatException(String message) {
        super(message);
    }
}
