/*
 * Stores one player's account data as a Room row: IDs, login, email, status flags, referral
 * totals, and point and coin balances with their changes.
 */
package com.bradeza.app.redesign.domain.entities

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity
data class PlayerInfoEntity(
    @PrimaryKey val userInternalId: Int = 10000,
    @ColumnInfo val player_id: String? = null,
    @ColumnInfo val uuid:String? = null,
    @ColumnInfo val player_origin:String? = null,
    @ColumnInfo val login_name:String? = null,
    @ColumnInfo val email:String? = null,
    @ColumnInfo val status_id:Int = 0,
    @ColumnInfo val pt_balance:Int = 0,
    @ColumnInfo val newsletter:Int = 0,
    @ColumnInfo val total_referrals:Int = 0,
    @ColumnInfo val total_referral_pt:Int =0,
    @ColumnInfo val total_referral_coin:Int =0,
    @ColumnInfo val is_registered: Int = 0,
    @ColumnInfo val referral_bonus_code_pts: Int = 0,
    @ColumnInfo val point_change: Long = 0,
    @ColumnInfo var point_balance: Long = 0,
    @ColumnInfo var coin_balance: Long = 0,
    @ColumnInfo var coin_change: Long =0
)
