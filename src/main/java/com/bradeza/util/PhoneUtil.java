/*
 * Reads the device call log through the content resolver and turns each row into a PhoneCall,
 * newest first. getCallsForNumber filters that full list by comparing number strings.
 * formatPhoneNumber stands apart: it lays out a digit string of 7, 10, 11 or 12 characters in a
 * grouped display form and returns null for any other length.
 */
package com.bradeza.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.bradeza.app.data.PhoneCall;
import com.bradeza.app.data.PhoneNumber;
import com.bradeza.app.data.PhoneNumberFormatException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhoneUtil
{
    /**
     * Queries the whole log on every call and keeps the entries whose number's toString() equals
     * number.toString() exactly, preserving the newest-first order.
     */
    public static List<PhoneCall> getCallsForNumber(Context context, PhoneNumber number)
    {
        List<PhoneCall> callLog = getCallLog(context);

        List<PhoneCall> filteredCallLog = new ArrayList<>();

        for(PhoneCall call: callLog)
        {
            if( call.getPhoneNumber().toString().equals(number.toString()))
            {
                filteredCallLog.add(call);
            }
        }

        return filteredCallLog;
    }

    /**
     * Returns a List of all calls of all types in the call log, latest first
     *
     * @param context - android context
     *
     * @return the calls whose numbers could be parsed
     */
    public static List<PhoneCall> getCallLog(Context context)
    {
        List<PhoneCall> callLog = new ArrayList<>();

        // This is what we want to get
        String[] properties = { CallLog.Calls.DATE, CallLog.Calls.DURATION,
                CallLog.Calls.NUMBER, CallLog.Calls.TYPE };

        // This is where to get these properties from
        Uri uri = CallLog.Calls.CONTENT_URI;

        // No filtering, no pre args, give me everything
        ContentResolver cr = context.getContentResolver();
        // Null selection and selection arguments select every row of the log.
        String where = null;
        String[] PreArgs = null;

        // Latest Call First
        String CategorizeAndSort = CallLog.Calls.DATE + " DESC";

        // Get call logs cursor - results are not limited
        Cursor CallsCursor = cr.query( uri, properties, where, PreArgs, CategorizeAndSort );

        try
        {
            // An empty log returns the empty list, and the finally block still closes the cursor.
            if( ! CallsCursor.moveToFirst() )
            {
                return callLog;
            }

            // Column indexes are looked up once, by name, outside the loop; properties[] holds
            // DATE, DURATION, NUMBER, TYPE in that order.
            int durationColumn = CallsCursor.getColumnIndex( properties[ 1 ] );
            int typeColumn = CallsCursor.getColumnIndex( properties[ 3 ] );
            int numberColumn = CallsCursor.getColumnIndex( properties[ 2 ] );
            int dateColumn = CallsCursor.getColumnIndex( properties[ 0 ] );
            do
            {
                // Rows whose number PhoneCall cannot parse throw PhoneNumberFormatException and
                // are skipped, so the result can be shorter than the log.
                try
                {
                    // DATE holds epoch milliseconds, which Date takes directly.
                    Date callDate = new Date( CallsCursor.getLong( dateColumn ) );
                    String phoneNumber = CallsCursor.getString( numberColumn );

                    PhoneCall call = new PhoneCall( callDate,
                            phoneNumber,
                            CallsCursor.getLong( durationColumn ),
                            CallsCursor.getInt( typeColumn ) );

                    callLog.add( call );
                } catch( PhoneNumberFormatException e )
                {
                    // do nothing
                }
            }
            while( CallsCursor.moveToNext() );
        } finally
        {
            // Closing in finally releases the cursor even when a row read throws something other
            // than a format exception.
            CallsCursor.close();
        }
        return callLog;
    }

    /**
     * The length of phoneDigits picks the layout, e.g. "5551234567" (10) becomes "(555) 123-4567"
     * and "15551234567" (11) becomes "1 (555) 123-4567".
     */
    public static String formatPhoneNumber(String phoneDigits)
    {
        int phoneDigitCount = phoneDigits.length();

        String phoneString = null;

        switch( phoneDigitCount )
        {
            case 10:
                phoneString = String.format(
                        "(%s) %s-%s",
                        phoneDigits.substring( 0, 3 ),
                        phoneDigits.substring( 3, 6 ),
                        phoneDigits.substring( 6, 10 ) );
                break;
            case 11:
                phoneString = String.format(
                        "%s (%s) %s-%s",
                        phoneDigits.substring( 0, 1 ),
                        phoneDigits.substring( 1, 4 ),
                        phoneDigits.substring( 4, 7 ),
                        phoneDigits.substring( 7, 11 ) );
                break;
            // Twelve characters take a two-character prefix shown after a plus sign:
            // "445551234567" gives "+44 (555) 123-4567".
            case 12:
                phoneString = String.format(
                        "+%s (%s) %s-%s",
                        phoneDigits.substring( 0, 2 ),
                        phoneDigits.substring( 2, 5 ),
                        phoneDigits.substring( 5, 8 ),
                        phoneDigits.substring( 8, 12 ) );
                break;
            // Seven digits have no area code: "5551234" gives "555-1234".
            case 7:
                phoneString = String.format(
                        "%s-%s",
                        phoneDigits.substring( 0, 3 ),
                        phoneDigits.substring( 3, 7 ) );
                break;
            // Any other length, including empty, leaves the result null, so callers must check it.
            default:
                break;
        }
        return phoneString;
    }

}
