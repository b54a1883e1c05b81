/*
 * Shows a swipeable welcome tutorial of illustrated pages with a page indicator and tags an
 * analytics screen for each page the user reaches. WelcomeTutorial creates one pager state and
 * hands it to both TabsContent, which renders the page lambdas built by listOfViews, and
 * CustomPagerIndicator. Each page lambda draws HomeTutorial with its own icon, title and
 * description. A launched effect watches the pager's current page and turns each page change into
 * an analytics tag. The previews render a single card with fixed English text and the whole pager
 * with a throwaway nav controller.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.Cyan
import com.bradeza.app.redesign.ui.common.Gray
import com.bradeza.app.redesign.ui.tour.CustomPagerIndicator
import com.bradeza.app.redesign.ui.tour.TabsContent
import com.bradeza.app.redesign.utils.tagScreen
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.distinctUntilChanged
import timber.log.Timber

@Composable
internal fun HomeTutorial(
    @DrawableRes iconResId: Int,
    title: String,
    description: String,
) {
    // wrapContentSize(Alignment.Center) lets the column take only the size of its content and
    // centers that content in the space the pager gives it.
    Column(
        modifier = Modifier.wrapContentSize(Alignment.Center),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Color.Unspecified stops Icon from applying a tint, so the drawable keeps its own colors.
        Icon(
            painter = painterResource(iconResId),
            contentDescription = "",
            modifier = Modifier.padding(top = 24.dp),
            tint = Color.Unspecified
        )
        Text(text = title, style = TextStyles.h2, textAlign = TextAlign.Center)
        Text(text = description, style = TextStyles.body, textAlign = TextAlign.Center)
    }
}

@Preview
@Composable
private fun HomeTutorialPreview() {
    HomeTutorial(
        iconResId = R.drawable.ic_home_tutorial_1,
        title = "Get Cash & Free Gift Cards",
        description = "Join the millions who earn gift cards for checking-in, trying products, and sharing their opinion."
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun WelcomeTutorial(navGraph: NavHostController, modifier: Modifier = Modifier) {
    Column(
        modifier
            .wrapContentSize(Alignment.Center)
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // The same state object goes to the pager and the indicator, so both read the same current
        // page.
        val pagerState = rememberPagerState()
        TabsContent(tabs = listOfViews(), pagerState = pagerState, Modifier)
        val cyanColor = CheckpointsPalette.Cyan
        val grayColor = CheckpointsPalette.Gray
        CustomPagerIndicator(pagerState, Modifier.padding(top = 24.dp), cyanColor, grayColor, true)

        val isNotLastPage = remember { mutableStateOf(true) }
        // Keyed on pagerState, so the collector starts once and restarts only if a different pager
        // state is supplied. snapshotFlow re-reads currentPage whenever it changes.
        // distinctUntilChanged passes on a page index only when it differs from the last one
        // emitted, so moving to a new page produces one tag.
        LaunchedEffect(pagerState) {
            // Collect from the pager state a snapshotFlow reading the currentPage
            snapshotFlow { pagerState.currentPage }.distinctUntilChanged().collect { page ->
                Timber.d("selected page:" + page)
                // This is false only on the final page. For example, if the pager holds the five
                // pages from listOfViews, pageCount is 5 and only page index 4 gives false.
                isNotLastPage.value = page != (pagerState.pageCount - 1)
                // The first page uses the plain tutorial screen tag. Later pages get a one-based
                // suffix instead.
                if (page == 0) {
                    tagScreen(AnalyticsScreens.HOME_TUTORIAL)
                } else {
                    // For example, page index 2 is the third page, so the tag is the base screen
                    // name followed by "_3".
                    tagScreen(AnalyticsScreens.HOME_TUTORIAL.getScreen() + "_" + (page + 1))
                }
            }
        }

    }

}

@Preview
@Composable
private fun WelcomeTutorialPreview() {
    WelcomeTutorial(rememberNavController())
}

/**
 * The list order sets the page order. Each entry is a composable lambda, so its stringResource
 * lookups run only when the pager composes that page.
 */
@Composable
private fun listOfViews(): List<@Composable () -> Unit> {
    return listOf(
        {
            HomeTutorial(
                iconResId = R.drawable.ic_home_tutorial_1,
                title = stringResource(id = R.string.home_tutorial_1_title),
                description = stringResource(id = R.string.home_tutorial_1_description),
            )
        },
        {
            HomeTutorial(
                iconResId = R.drawable.ic_home_tutorial_2,
                title = stringResource(id = R.string.home_tutorial_2_title),
                description = stringResource(id = R.string.home_tutorial_2_description),
            )
        },
        {
            HomeTutorial(
                iconResId = R.drawable.ic_home_tutorial_3,
                title = stringResource(id = R.string.home_tutorial_3_title),
                description = stringResource(id = R.string.home_tutorial_3_description),
            )
        },
        {
            HomeTutorial(
                iconResId = R.drawable.ic_home_tutorial_4,
                title = stringResource(id = R.string.home_tutorial_4_title),
                description = stringResource(id = R.string.home_tutorial_4_description),
            )
        },
        {
            HomeTutorial(
                iconResId = R.drawable.ic_home_tutorial_5,
                title = stringResource(id = R.string.home_tutorial_5_title),
                description = stringResource(id = R.string.home_tutorial_5_description),
            )
        },
    )
}
