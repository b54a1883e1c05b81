package com.bradeza.app.redesign.ui.tour

import androidx.navigation.NavHostController

/**
 * A null controller skips the call, and navigateUp is never invoked.
 */
internal suspend fun NavHostController?.TourFourNavigate() {
    this?.navigateUp()
}
