/*
 * Gives composables one place to get the account and stores view models, both resolved through
 * Hilt.
 */
package com.bradeza.app.redesign.ui.tabs.views

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.bradeza.app.redesign.ui.account.AccountViewModel
import com.bradeza.app.redesign.ui.stores.viewModel.StoresViewModel

object TabsObject {
    /**
     * Each read calls hiltViewModel(), so it works only inside composition and returns the
     * instance scoped to the nearest ViewModelStoreOwner.
     */
    val accountViewModel: AccountViewModel
        @Composable get() = hiltViewModel()

    val storesViewModel: StoresViewModel
        @Composable get() = hiltViewModel()

    private val composableLambda: @Composable () -> Unit = {}
}
