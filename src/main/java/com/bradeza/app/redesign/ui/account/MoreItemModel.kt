/*
 * Holds the data for one menu row: an optional drawable icon and percentage, a required title with
 * an optional style, a flag and a click callback.
 */
package com.bradeza.app.redesign.ui.account

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.compose.ui.text.TextStyle

@Keep
data class MoreItemModel(
    @DrawableRes
    val iconId: Int? = null,
    val percentage: Int? = null,
    val titleText: String,
    val titleStyle: TextStyle? = null,
    val hasToListenForMessages: Boolean = false,
    val action: () -> Unit
)
