/*
 * Rounds a millisecond timestamp down to the day boundary shifted by midnightOffset.
 */
package com.bradeza.util;

public class TimeDateUtils
{

    public static long getDayStart(long timeFormatTimestamp, long midnightOffset)
    {
        final long hour24 = 3600 * 24 * 1000;

        return (timeFormatTimestamp - ((midnightOffset + timeFormatTimestamp) % hour24));
    }
}
