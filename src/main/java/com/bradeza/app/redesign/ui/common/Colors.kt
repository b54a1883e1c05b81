/*
 * Extension properties on the Material Colors object give names to the app's colour resources, and
 * CheckpointsPalette supplies the receiver, so callers write CheckpointsPalette.Cyan and similar.
 * Each getter is @Composable because colorResource resolves the resource during composition, so
 * these can only be read inside composable code. The receiver is never read: values come from
 * Android resources, not from the theme's own colours.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.bradeza.app.R

val Colors.PrimaryColor @Composable get() = colorResource(R.color.primaryColor)
val Colors.DarkCyan @Composable get() = colorResource(R.color.darkCyan)
val Colors.Gray @Composable get() = colorResource(R.color.gray)
val Colors.LightGray @Composable get() = colorResource(R.color.lightGray)
val Colors.MediumGray @Composable get() = colorResource(R.color.mediumGray)
val Colors.Cyan @Composable get() = colorResource(R.color.cyan)
/**
 * Magenta reads the checkpoints_magenta resource, not a resource named magenta.
 */
val Colors.Magenta @Composable get() = colorResource(R.color.checkpoints_magenta)
val Colors.Yellow @Composable get() = colorResource(R.color.yellow)
val Colors.TransparentShade @Composable get() = colorResource(R.color.transparent_shade)
/**
 * BackgroundColor is the only property here not backed by a resource; it always returns
 * Color.Unspecified.
 */
val Colors.BackgroundColor @Composable get() = Color.Unspecified
/**
 * Returns the current MaterialTheme colours only to act as the receiver for the properties above
 * and below.
 */
val CheckpointsPalette @Composable get() = MaterialTheme.colors
/**
 * TextColor and OnSurfaceColor read the same textColor resource, so changing that resource changes
 * both.
 */
val Colors.TextColor @Composable get() = colorResource(R.color.textColor)
val Colors.OnSurfaceColor @Composable get() = colorResource(R.color.textColor)
val Colors.PrimaryContainerColor @Composable get() = colorResource(R.color.primaryColor)
/**
 * Accent and muted match CheckpointsButton's enabled and disabled text colours.
 */
val Colors.AccentColor @Composable get() = colorResource(R.color.darkCyan)
val Colors.MutedColor @Composable get() = colorResource(R.color.gray)
val Colors.HighlightColor @Composable get() = colorResource(R.color.yellow)
val Colors.FocusedBorderColor @Composable get() = colorResource(R.color.primaryColor)
/**
 * BorderColor, CardBorderColor and DividerColor all read lightGray, so changing that resource
 * restyles borders, cards and dividers together.
 */
val Colors.BorderColor @Composable get() = colorResource(R.color.lightGray)
val Colors.ButtonBorderColor @Composable get() = colorResource(R.color.darkCyan)
val Colors.CardBorderColor @Composable get() = colorResource(R.color.lightGray)
val Colors.DividerColor @Composable get() = colorResource(R.color.lightGray)
