/*
 * Holds one Room row of device identifiers, pending-code progress with its phone number and
 * referral code, and session counters.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Keep
@Entity
data class UserPreferencesEntity(
    @PrimaryKey val id: Int = ID,
    val advertisingId: String?,
    val uuid: String?,
    val pendingCode: Boolean = false,
    @TypeConverters
    val pendingCodePage: PendingCodePage = PendingCodePage.DIALOG,
    val pendingCodePhoneNumber: String? = null,
    val pendingCodeReferralCode: String? = null,
    val lastSessionDate: Long? = null,
    val sessionsForUpdate: Int = 0,
    val totalSessions: Int = 0
) {
    /**
     * Rows built without an explicit id all share key ID.
     */
    companion object {
        const val ID = 9999
    }

    /**
     * Each step carries an Int value; NONE is -1.
     */
    enum class PendingCodePage(val value: Int) {
        DIALOG(0),
        FIRST(1),
        SECOND(2),
        THIRD(3),
        NONE(-1)
    }
}
