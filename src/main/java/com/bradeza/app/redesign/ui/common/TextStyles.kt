/*
 * Supplies shared text styles as read-only properties whose getters build a new TextStyle on each
 * read, from a fixed size and weight plus a colour taken from checkpointsPalette. Because every
 * getter is marked @Composable, these styles can only be read inside composition.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * All styles keep FontStyle.Normal and differ only in size (31, 25, 20, 16 or 12 sp), weight and,
 * for h3OnPrimary, colour.
 */
object TextStyles {


    /**
     * The only style with Normal weight; every other one is Medium or Bold.
     */
    val body: TextStyle
        @Composable
        get() = TextStyle(
            color = checkpointsPalette.darkCyan,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontStyle = FontStyle.Normal
        )


    /**
     * The largest style; the headings step down through 31, 25 and 20 sp.
     */
    val h1: TextStyle
        @Composable
        get() = TextStyle(
            color = checkpointsPalette.darkCyan,
            fontSize = 31.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Normal
        )


    val h2: TextStyle
        @Composable
        get() = TextStyle(
            color = checkpointsPalette.darkCyan,
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Normal
        )


    val h3: TextStyle
        @Composable
        get() = TextStyle(
            color = checkpointsPalette.darkCyan,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Normal
        )


    /**
     * Same 20sp size as h3, but coloured with the palette's backgroundColor and set in Medium
     * rather than Bold weight.
     */
    val h3OnPrimary: TextStyle
        @Composable
        get() = TextStyle(
            color = checkpointsPalette.backgroundColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            fontStyle = FontStyle.Normal
        )


    val small: TextStyle
        @Composable
        get() = TextStyle(
            color  = checkpointsPalette.darkCyan,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            fontStyle = FontStyle.Normal
        )


    /**
     * Same 12sp size and colour as small, but set in Bold rather than Medium weight.
     */
    val smallMedium: TextStyle
        @Composable
        get() = TextStyle(
            color  = checkpointsPalette.darkCyan,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Normal
        )

}
