/*
 * Request model whose relsno defaults to Constants.version; @Keep preserves it when code is
 * shrunk.
 */
package com.bradeza.app.redesign.data.remote.model

import androidx.annotation.Keep
import com.bradeza.app.Constants

@Keep
data class UpdatePointsRequestModel(
    val relsno: String = Constants.version,
    val uuid: String = "",
)
