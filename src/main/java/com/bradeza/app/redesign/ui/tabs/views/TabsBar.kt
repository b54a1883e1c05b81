/*
 * Draws one navigation item per TabItem in list order, and each item's list index is the pager
 * page it stands for. Nothing is held here: selection is read from pagerState.currentPage, so the
 * bar also follows swipes made in the pager. A tap launches an animated scroll, and the pager
 * change then moves the selection. An empty list gives an empty bar.
 */
package com.bradeza.app.redesign.ui.tabs.views

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.tabs.TabItem
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.launch

/**
 * Bottom bar with one item per tab; the pager's current page is the selected item, and a tap
 * scrolls the pager to that tab.
 */
@Composable
fun TabsBar(tabs: List<TabItem>, pagerState: PagerState) {
    // The scope is tied to this composable, so a scroll still running when the bar leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()
    // Built once per composition and shared by all items. The transparent indicator leaves colour
    // as the only sign of the selected tab.
    val colors = NavigationBarItemDefaults.colors(
        selectedIconColor = colorResource(R.color.selected),
        selectedTextColor = colorResource(R.color.selected),
        unselectedIconColor = colorResource(R.color.notSelected),
        unselectedTextColor = colorResource(R.color.notSelected),
        indicatorColor = Color.Transparent,
    )
    NavigationBar {
        tabs.forEachIndexed { index, tab ->
            NavigationBarItem(
                selected = pagerState.currentPage == index,
                onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                icon = { Icon(painterResource(tab.icon), contentDescription = tab.title) },
                label = { Text(tab.title, style = TextStyles.small) },
                colors = colors,
            )
        }
    }
}
