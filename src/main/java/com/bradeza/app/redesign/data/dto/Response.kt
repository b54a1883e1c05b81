/*
 * Groups player info, configuration and timestamp entities into one response, and any of the three
 * may be null.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.ConfigurationEntity
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.bradeza.app.redesign.domain.entities.TimestampsEntity

@Keep
data class Response(

    val player_info: PlayerInfoEntity?,
    val config: ConfigurationEntity?,
    val timestamps: TimestampsEntity?,

)
