/*
 * Builds an Airship custom event named redeem_prize, adds three string properties and tracks it in
 * one chained call.
 */
package com.bradeza.airship

import com.urbanairship.analytics.CustomEvent

/**
 * Custom events tracked with Airship.
 */
object AirshipEvents {

    fun redeemPrize(prizeName: String, pointCost: String, phoneNumber: String) =
        CustomEvent.newBuilder("redeem_prize")
            .addProperty("prize_name", prizeName)
            .addProperty("point_cost", pointCost)
            .addProperty("phone_number", phoneNumber)
            .build()
            .track()
}
