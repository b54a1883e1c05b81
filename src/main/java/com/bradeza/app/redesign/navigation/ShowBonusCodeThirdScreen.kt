package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.bonusCode.BonusCodeThirdScreen
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Content for the third bonus code destination. Only the controller is held; the view model is
 * looked up on composition.
 */
internal class ShowBonusCodeThirdScreen(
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

        // Tied to this entry, so state in the earlier bonus code screens' instances is not visible
        // here.
        val bonusCodeViewModel = hiltViewModel<BonusCodeViewModel>()

        BonusCodeThirdScreen(
            navController, bonusCodeViewModel
        )
    }
}
