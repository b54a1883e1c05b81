/*
 * Holds a login reply whose player_info arrives untyped and is converted into PlayerInfoEntity on
 * each read of success, while hasError reads error_msg from stats.
 */
package com.bradeza.app.redesign.data.dto

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
data class LoginResponse(
  @SerializedName("player_info")
  val player_info: Any? = null,

  @SerializedName("stats")
  val stats: ErrorResponse? = null
) {

  /**
   * Re-parses player_info from its JSON form; any parse exception returns null instead of
   * propagating.
   */
  val success: PlayerInfoEntity? get() {
    return try {
      val gson = Gson()
      val info = player_info
      // A string value is treated as JSON text and parsed as it is.
      if (info is String) {
        gson.fromJson<PlayerInfoEntity>(info, PlayerInfoEntity::class.java)
      } else {
        // Any other value is first turned into a JSON tree; a null player_info becomes a JSON null
        // and yields null.
        gson.fromJson<PlayerInfoEntity>(gson.toJsonTree(info), PlayerInfoEntity::class.java)
      }
    } catch (e: Exception) {
      null
    }
  }

  fun hasError(): Boolean {
    // A missing stats object and an empty error_msg both count as no error.
    return !(stats?.error.isNullOrEmpty())
  }
}
