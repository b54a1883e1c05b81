/*
 * MainScreen builds the main tabbed screen: a toolbar, a bottom tab bar and a pager whose pages
 * come from one ordered tab list. On first composition it asks the view model to refresh points.
 * It then checks whether onboarding must run; until it is needed it shows the tab pages, jumps to
 * any pending-intent tab and offers the rate-us prompt. Back presses open an exit dialog, and a
 * true booleanState sends the user to authentication. Each page change is mapped back through the
 * same tab list to an analytics screen tag.
 */
package com.bradeza.app.redesign.ui.tabs.views

import kotlinx.coroutines.flow.distinctUntilChanged
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import logging.AppLogger
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.redesign.ui.common.BottomDialog
import com.bradeza.app.redesign.ui.common.ButtonDetail
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.CheckPermissionStatus
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rateUs.RateUsConfigHelper
import com.bradeza.app.redesign.ui.rewards.dialog.RewardsDialogState
import com.bradeza.app.redesign.ui.rewards.dialog.RewardsDialogView
import com.bradeza.app.redesign.ui.surveys.findAppCompatActivity
import com.bradeza.app.redesign.ui.tour.TabsContent
import com.bradeza.app.redesign.ui.tabs.TabItem
import com.bradeza.app.redesign.ui.tabs.TabsViewModel
import com.bradeza.app.redesign.utils.AppFlyer
import com.bradeza.app.redesign.utils.FirebaseUtil
import com.bradeza.app.redesign.utils.PendingIntentUtility
import com.bradeza.app.redesign.utils.observeWithLifecycle
import com.bradeza.app.redesign.utils.tagScreen
import com.google.accompanist.pager.rememberPagerState
import com.nortafen.util.rateus.RateUsManager
import kotlinx.coroutines.flow.MutableStateFlow

@Preview(name = "Tabs Screen Preview", heightDp = 810, widthDp = 380)
@Composable
fun MainScreenPreview() {
  MainScreen(rememberNavController(), hiltViewModel(), hiltViewModel())
}

@Composable
fun MainScreen(navController: NavHostController, viewModel: TabsViewModel, pointsViewModel: PointsViewModel) {
  CheckPermissionStatus()
  AppFlyer.trackOptIns()
  var showExitDialog by remember { mutableStateOf(false) }
  var permissionsShown by remember { mutableStateOf(false) }
  BackHandler { showExitDialog = true }
  // The flow is remembered and starts true, so only the first composition finds true, flips it to
  // false and calls updatePoints; later recompositions read false and skip the refresh.
  val refreshFlow = remember { MutableStateFlow(true) }
  if (refreshFlow.collectAsState().value) {
    refreshFlow.value = false
    viewModel.updatePoints()
  }

  // The list is rebuilt on every recomposition, and its order is the page order, since the page
  // collector below indexes it by page number.
  val tabs = mutableListOf(
    TabItem.Stores(navController),
    TabItem.Surveys(navController),
    TabItem.Rewards(navController),
    TabItem.More(navController))
  if (FirebaseUtil.areReceiptsEnabled()) {
    // Receipts goes in at index 1, which shifts the later tabs: with receipts on, page 2 is
    // Surveys rather than Rewards.
    tabs.add(1, TabItem.Receipts(navController))
  }

  val pagerState = rememberPagerState()
  // The cast requires MainActivity as the host; if findActivity returns null or another Activity,
  // the cast throws.
  val activity = LocalContext.current.findActivity() as MainActivity
  Scaffold(
    topBar = { Toolbar(pointsViewModel, showChevron = true) }, // the points open the history dialog (RewardsDialogView below)
    bottomBar = { TabsBar(tabs, pagerState) }
  ) { paddingValues ->
    if(RewardsDialogState.visibleState.value) {
      RewardsDialogView(navController)
    }
    Box {
      (LocalContext.current).findAppCompatActivity?.let { currentAppCompatActivity ->

        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
          // This starts false, so the tabs branch shows first and switches to onboarding only
          // after the check below returns true.
          val shouldShowOnBoarding = remember { mutableStateOf(false) }
          LaunchedEffect(Unit) {
            shouldShowOnBoarding.value =
              viewModel.shouldStartOnBoarding(currentAppCompatActivity)
          }
          if (shouldShowOnBoarding.value && !permissionsShown) {
            AppLogger.log("Has to show onboarding permissions")
            // permissionsShown is set before onboarding starts, so if this branch recomposes or
            // comes back, onboarding is not launched a second time.
            LaunchedEffect(Unit) {
              permissionsShown = true
              viewModel.startOnBoarding(currentAppCompatActivity)
            }

          } else {
            AppLogger.log("don't need to show onboarding permissions")
            TabsContent(tabs.map { it.screen }, pagerState)

            // This effect runs once each time the tabs branch enters composition, after
            // TabsContent has received the pager state it scrolls.
            LaunchedEffect(Unit) {
              // scroll to the tab of a pending intent, if any
              val position = PendingIntentUtility.resolveTargetCode()
              // A null result means no pending target; otherwise it is used directly as a page
              // index into the tab order above.
              position?.let {
                AppLogger.log("pendingIntent position for main tabs: $it")
                pagerState.scrollToPage(it)
              }
              RateUsManager.showRateUs(
                currentAppCompatActivity,
                currentAppCompatActivity.supportFragmentManager,
                CheckPointsApp.context as CheckPointsApp,
                RateUsConfigHelper.createConfig(currentAppCompatActivity)
              )
            }
          }
        }

      }
    }

    if (showExitDialog) {
      val okButton =
        ButtonDetail("Yes") { activity.finish() }
      val cancelButton =
        ButtonDetail("Cancel") { showExitDialog = false }
      BottomDialog(
        title = "Exit",
        message = "Are you sure you want exit CheckPoints",
        okButton,
        cancelButton,
        onDismiss = { showExitDialog = false },
        bottomPadding = paddingValues.calculateBottomPadding()
      )
    }
  }

  val booleanState = viewModel.booleanState
  // Only a true emission navigates; false values are ignored.
  booleanState
    .observeWithLifecycle {
      if (it) {
        navController.navigate(NavRoute.AuthenticationHome.path)
      }
    }

  // Keyed on pagerState, so the collector restarts only when the pager state object changes.
  // distinctUntilChanged stops repeat tags for the same page, and Stores and Receipts pages send
  // no tag.
  LaunchedEffect(pagerState) {
    snapshotFlow { pagerState.currentPage }.distinctUntilChanged().collect { page ->
      when (tabs[page]) {
        is TabItem.More -> {
          tagScreen(AnalyticsScreens.SETTINGS)
        }

        is TabItem.Rewards -> {
          tagScreen(AnalyticsScreens.REWARDS_LIST)
        }

        is TabItem.Surveys -> {
          tagScreen(AnalyticsScreens.SURVEYS)
        }

        else -> {}
      }
    }
  }
}

/**
 * This walks the baseContext chain of wrappers until it finds an Activity. It returns null once it
 * reaches a context that is not a ContextWrapper.
 */
fun Context.findActivity(): Activity? {
  var context = this
  while (context is ContextWrapper) {
    if (context is Activity) {
      return context
    }
    context = context.baseContext
  }
  return null
}
