package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.bonusCode.BonusCodeSecondScreen
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Content for the second bonus code destination. It keeps only the controller and resolves its
 * view model per entry.
 */
internal class ShowBonusCodeSecondScreen(
    private val navController: NavHostController
) : Lambda<Unit>(4),
    Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {

        // A new instance per back stack entry, separate from the first screen's.
        val bonusCodeViewModel = hiltViewModel<BonusCodeViewModel>()

        BonusCodeSecondScreen(
            navController, bonusCodeViewModel
        )
    }
}
