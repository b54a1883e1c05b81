package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.bonusCode.BonusCodeFirstScreen
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Content for the first bonus code destination. It holds only the controller and looks up its view
 * model itself.
 */
internal class ShowBonusCodeFirstScreen(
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

        // Scoped to this back stack entry, so the second and third screens do not share this
        // instance.
        val bonusCodeViewModel = hiltViewModel<BonusCodeViewModel>()

        BonusCodeFirstScreen(
            navController, bonusCodeViewModel
        )
    }
}
