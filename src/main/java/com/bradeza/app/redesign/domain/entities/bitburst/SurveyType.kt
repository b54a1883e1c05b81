/*
 * Enumerates survey kinds that Gson reads from JSON strings.
 */
package com.bradeza.app.redesign.domain.entities.bitburst

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class SurveyType constructor(val type: String) {
    @SerializedName("survey")
    SURVEY("survey"),
    /**
     * JSON value start_bonus parses as DEMOGRAPHIC.
     */
    @SerializedName("start_bonus")
    DEMOGRAPHIC("start_bonus")
}
