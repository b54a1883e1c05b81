package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import logging.AppLogger
import com.bradeza.app.redesign.ui.surveys.SurveyWebView

// WebView Screen
class SurveyWebViewRoute(private val controller: NavHostController) :
    @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Every argument is read as a string, including position, loi and isProfiler; none of them
        // is parsed here.
        val url = backStackEntry.arguments?.getString("url")
        val surveyId = backStackEntry.arguments?.getString("surveyId")
        val ptValue = backStackEntry.arguments?.getString("ptValue")
        val position = backStackEntry.arguments?.getString("position")
        val loi = backStackEntry.arguments?.getString("loi")
        val isProfiler = backStackEntry.arguments?.getString("isProfiler")
        // Values are logged before the non-null checks below, so a missing argument still shows as
        // null in the log.
        AppLogger.logger.apply {
            log("url:$url")
            log("surveyId:$surveyId")
            log("ptValue:$ptValue")
            log("position:$position")
            log("loi:$loi")
            log("isProfiler:$isProfiler")
        }
        // Navigation has already decoded the url, so it is passed as is. Each of the other five
        // arguments must be present, or its !! throws before the screen is shown.
        SurveyWebView(
            url!!,
            controller,
            surveyId!!,
            ptValue!!,
            position!!,
            loi!!,
            isProfiler!!
        )
    }
}
