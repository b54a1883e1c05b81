package com.bradeza.app.redesign.ui.tabs

import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.account.AccountScreen
import com.bradeza.app.redesign.ui.receipts.ReceiptViewModel
import com.bradeza.app.redesign.ui.receipts.ReceiptsScreen
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsScreen
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.stores.StoresView
import com.bradeza.app.redesign.ui.surveys.SurveyScreen
import com.bradeza.app.redesign.ui.tabs.views.TabsObject
import com.bradeza.app.redesign.ui.tabs.views.findActivity

/**
 * Each subclass fixes its icon, title and screen content. The data-class equality of a subclass
 * compares only its navigation controller.
 */
@Keep
sealed class TabItem(
    @DrawableRes var icon: Int,
    var title: String,
    var screen: @Composable () -> Unit,
    var onVisible: @Composable (() -> Unit)? = null
) {
    @Keep
    data class Surveys(var navigation: NavHostController) :
        TabItem(R.drawable.icon_survey, "Surveys", {
            /**
             * Surveys is the only tab that requires a non-null navigation controller.
             */
            SurveyScreen(itemId = 1, navController = navigation)
        })

    @Keep
    data class Rewards(var navigation: NavHostController? = null) :
        TabItem(R.drawable.icon_redeem, "Rewards", screen =

    {
        // The rewards screen is only shown once a navigation controller is available
        if (navigation != null) {
            // The view model comes from hiltViewModel, not from TabsObject: the activity's instance,
            // which NavGraph hands the reward detail and redeem screens, so they see the prize picked here.
            AvailableRewardsScreen(navController = navigation,
                viewModel = hiltViewModel<AvailableRewardsViewModel>(LocalContext.current.findActivity() as ComponentActivity))
        }
    }, onVisible = {
        LaunchedEffect(Unit) {

        }

    }

    )

    /**
     * Unlike Rewards, a null navigation controller is passed through to ReceiptsScreen.
     */
    @Keep
    data class Receipts(var navigation: NavHostController? = null) : TabItem(R.drawable.ic_receipts,
        "Receipts",
        screen =

    {
        ReceiptsScreen(model = hiltViewModel<ReceiptViewModel>(), controller = navigation)
    })

    /**
     * Stores takes its view model from TabsObject, whose getter calls hiltViewModel.
     */
    @Keep
    data class Stores(var navigation: NavHostController? = null) : TabItem(R.drawable.icon_stores,
        "Stores",
        screen =

    {
        StoresView(viewModel = TabsObject.storesViewModel, controller = navigation)
    })

    /**
     * The tab label reads "Settings".
     */
    @Keep
    data class More(var navigation: NavHostController? = null) : TabItem(R.drawable.ic_tab_account,
        "Settings",
        screen = {
            AccountScreen(navigation, TabsObject.accountViewModel)
        }

    )


}
