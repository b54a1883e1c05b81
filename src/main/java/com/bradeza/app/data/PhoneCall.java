/*
 * Holds one call's date, number, duration and type, with the number parsed when the call is
 * constructed.
 */
package com.bradeza.app.data;

import java.util.Date;

public class PhoneCall {
    private PhoneNumber phoneNumber;
    private Date date;
    private long duration;
    private int type;

    public PhoneCall(Date date, String number, long duration, int type) {
        this.date = date;
        // parse throws PhoneNumberFormatException for empty input or for text that doesn't reduce
        // to 10 digits, so such a call is never constructed.
        this.phoneNumber = PhoneNumber.parse(number);
        this.duration = duration;
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public int getType() {
        return type;
    }
}
