/*
 * Stores one user account row in Room, with profile, address, login-provider and membership fields
 * that Gson also maps to and from JSON.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Only phone and phone_verified use JSON keys that differ from their field names; internalId is
 * the key and defaults to 0 in constructor calls.
 */
@Keep
@Entity
data class UserAccountEntity(
    @PrimaryKey val internalId: Int = 0,
    val first_name: String?,
    val last_name: String?,
    val email: String?,
    val addr1: String?,
    val addr2: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
    @SerializedName("phone")
    val phoneNumber: String?,
    @SerializedName("phone_verified")
    val phoneVerified: String?,
    val passwd: String?,
    val fb_id: String?,
    val fbook_id: String?,
    val fb_auth_token: String?,
    val google_id: String?,
    val google_auth_token: String?,
    val membershipCompany: String?,
    val member_id: String?,
    val newsletter: Boolean = false
)
