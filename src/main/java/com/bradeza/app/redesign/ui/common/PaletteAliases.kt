/*
 * Each alias either returns CheckpointsPalette or reads the member of the same name from a Colors
 * value, so changing a colour means changing it in the palette, not here. The JvmName annotations
 * exist because several Kotlin spellings compile to the same JVM signature. For example, the
 * function getBackgroundColor(colors), the extension Colors.getBackgroundColor() and the getter of
 * Colors.backgroundColor would all become a static getBackgroundColor(Colors).
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.material.Colors
import androidx.compose.runtime.Composable

/**
 * The other spellings callers use for CheckpointsPalette and its colours (Colors.kt); each one only
 * forwards there.
 */
@Composable
fun getCheckpointsPalette() = CheckpointsPalette
/**
 * Without its own JvmName, this property's getter would compile to getCheckpointsPalette() and
 * clash with the function above.
 */
val checkpointsPalette @JvmName("checkpointsPaletteProperty") @Composable get() = CheckpointsPalette
@Composable
fun checkpointsPalette() = CheckpointsPalette

/**
 * These forms take the Colors as an ordinary argument.
 */
@Composable fun getBackgroundColor(colors: Colors) = colors.BackgroundColor
@Composable fun getLightGray(colors: Colors) = colors.LightGray
@Composable fun getDarkCyan(colors: Colors) = colors.DarkCyan
@Composable fun getCyan(colors: Colors) = colors.Cyan
@Composable fun getTransparentShade(colors: Colors) = colors.TransparentShade
@Composable fun getPrimaryColor(colors: Colors) = colors.PrimaryColor
@Composable fun getGray(colors: Colors) = colors.Gray
@Composable fun getMediumGray(colors: Colors) = colors.MediumGray
@Composable fun getOnSurfaceColor(colors: Colors) = colors.OnSurfaceColor
@Composable fun getPrimaryContainerColor(colors: Colors) = colors.PrimaryContainerColor

/**
 * An extension compiles to a static method with the receiver as its first parameter, which is the
 * same signature as the argument forms above, so each one gets a distinct JVM name.
 */
@JvmName("backgroundColorOf") @Composable fun Colors.getBackgroundColor() = BackgroundColor
@JvmName("lightGrayOf") @Composable fun Colors.getLightGray() = LightGray
@JvmName("darkCyanOf") @Composable fun Colors.getDarkCyan() = DarkCyan
@JvmName("cyanOf") @Composable fun Colors.getCyan() = Cyan
@JvmName("primaryColorOf") @Composable fun Colors.getPrimaryColor() = PrimaryColor
@JvmName("grayOf") @Composable fun Colors.getGray() = Gray
@JvmName("magentaOf") @Composable fun Colors.getMagenta() = Magenta

/**
 * The getters of these extension properties would also clash with the functions above, for the
 * same reason.
 */
val Colors.backgroundColor @JvmName("backgroundColorProperty") @Composable get() = BackgroundColor
val Colors.lightGray @JvmName("lightGrayProperty") @Composable get() = LightGray
val Colors.darkCyan @JvmName("darkCyanProperty") @Composable get() = DarkCyan
val Colors.cyan @JvmName("cyanProperty") @Composable get() = Cyan
val Colors.gray @JvmName("grayProperty") @Composable get() = Gray
val Colors.transparentShade @JvmName("transparentShadeProperty") @Composable get() = TransparentShade
val Colors.yellow @JvmName("yellowProperty") @Composable get() = Yellow
val Colors.primaryColor @JvmName("primaryColorProperty") @Composable get() = PrimaryColor
