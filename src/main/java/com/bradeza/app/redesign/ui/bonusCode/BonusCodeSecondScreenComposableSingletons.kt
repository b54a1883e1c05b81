/*
 * Supplies two fixed composable lambdas that draw a checkbox icon: filled and light gray for
 * checked, outlined and black for unchecked.
 */
package com.bradeza.app.redesign.ui.bonusCode

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object BonusCodeSecondScreenComposableSingletons {
    /**
     * The String parameter is never read, so any value may be passed.
     */
    val checkedIconLambda: @Composable (String) -> Unit = { it: String ->
        Icon(
            imageVector = Icons.Filled.CheckBox,
            contentDescription = "",
            tint = Color.LightGray
        )
    }

    /**
     * Same type as checkedIconLambda, so the two are interchangeable.
     */
    val uncheckedIconLambda: @Composable (String) -> Unit = { it: String ->
        Icon(
            imageVector = Icons.Filled.CheckBoxOutlineBlank,
            contentDescription = "",
            tint = Color.Black
        )
    }
}
