/*
 * Holds one history record as raw strings and derives a short display date from its epoch field.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@Keep
data class HistoryEntity(
    val ID: String,
    val PT: String,
    val COIN: String,
    val STATUS:String,
    val REASON:String,
    val EPOCH:String
) {
    // EPOCH holds seconds; shown as e.g. "Jan 05" in the default time zone
    val date: String
        get () {
            // A new formatter is built on each read, and with no locale argument it takes month
            // names from the default locale.
            val simpleDateFormat = SimpleDateFormat("MMM dd")
            simpleDateFormat.timeZone = TimeZone.getDefault()
            // Date takes milliseconds, so EPOCH "86400" becomes 86400000 ms, one day after 1970; a
            // non-numeric EPOCH makes toLong throw.
            val date = Date(EPOCH.toLong() * 1000L)
            return simpleDateFormat.format(date)
        }
}
