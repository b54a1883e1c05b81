/*
 * Shows a four-page intro tour: TourScreen puts four page composables into one HorizontalPager and
 * draws a dot indicator and a "skip" label over it. All of them share a single PagerState. The
 * first three pages scroll that state to the next page index. The fourth page and the skip label
 * pop the navigation back stack instead. TourContentView lays out the lower half of every page,
 * and CustomPagerIndicator reads the pager's page and drag offset to stretch the dots.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.Cyan
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * A null controller, as in the previews, turns both the skip label and the last page's button into
 * no-ops. The pager is declared first and fills the whole layout, so the indicator and skip label
 * declared after it are drawn on top of it.
 */
@Composable
fun TourScreen(
    controller: NavHostController? = null
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        val (indicatorRef, pagerRef, skipRef) = createRefs()
        // No page count is passed here, so pageCount on this state comes from the count
        // HorizontalPager gets in TabsContent. The indicator and the skip check both read it from
        // there.
        val state = rememberPagerState()
        // List order fixes the page indices 0 to 3. The hard-coded targets 1, 2 and 3 in the first
        // three pages depend on this order, so reordering the list breaks their buttons.
        val tabList = listOf(
            @Composable { TourOneScreen(state) },
            @Composable { TourTwoScreen(state) },
            @Composable { TourThreeScreen(state) },
            @Composable { TourFourScreen(controller) }
        )
        TabsContent(
            tabList,
            state,
            modifier = Modifier.constrainAs(pagerRef) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            })

        CustomPagerIndicator(
            pagerState = state,
            modifier = Modifier
                .padding(bottom = 40.dp)
                .constrainAs(indicatorRef) {
                    bottom.linkTo(parent.bottom)
                    centerHorizontallyTo(parent)
                },
            activeColor = Color.White
        )

        // Starts as true, so the skip label is shown in the first frame, before the flow below has
        // emitted anything.
        val isSkipVisible = remember { mutableStateOf(true) }

        // The skip action is only offered before the last page
        LaunchedEffect(state) {
            // snapshotFlow emits whenever currentPage changes. With four pages, page 3 sets the
            // flag to false and pages 0 to 2 set it to true. The effect is keyed on state, so it
            // restarts only if a different PagerState object is supplied.
            snapshotFlow { state.currentPage }.collect { page ->
                isSkipVisible.value = page != state.pageCount - 1
            }
        }

        // When hidden, the Text leaves the composition entirely, so its constraints and click
        // handler go with it.
        if (isSkipVisible.value) {
            // clickable comes before padding, so the 16dp padding is part of the touch area.
            Text(
                text = stringResource(R.string.tour_skip),
                modifier = Modifier
                    .constrainAs(skipRef) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }
                    .clickable { controller?.popBackStack() }
                    .padding(16.dp),
                style = TextStyles.body.copy(
                    color = Color.Black,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

/**
 * The two children of the Column both have weight 1f, so the cyan image half and the content half
 * split the height evenly. With a null state the button does nothing.
 */
@Composable
fun TourOneScreen(state: PagerState? = null) {
    // animateScrollToPage is a suspend call, so it needs a scope. This scope is cancelled when the
    // page leaves the composition, which also stops any scroll still running.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ConstraintLayout(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(CheckpointsPalette.Cyan)
        ) {
            val (imageRef) = createRefs()
            Icon(
                painterResource(id = R.drawable.image_tour_one),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 48.dp, bottom = 48.dp)
                    .constrainAs(imageRef) {
                        centerTo(parent)
                    },
                tint = Color.Unspecified
            )
        }
        TourContentView(
            sectionTitleText = stringResource(R.string.tour_one_title),
            messageText = stringResource(R.string.tour_one_message),
            buttonText = stringResource(R.string.tour_one_button),
            modifier = Modifier.weight(1f),
            onButtonClick = { coroutineScope.launch { state?.animateScrollToPage(1) } }
        )
    }
}

/**
 * Same layout as the first page, with its own image and strings. The button scrolls to page index
 * 2.
 */
@Composable
fun TourTwoScreen(state: PagerState? = null) {
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ConstraintLayout(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(CheckpointsPalette.Cyan)
        ) {
            val (imageRef) = createRefs()
            Icon(
                painterResource(id = R.drawable.image_tour_two),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 48.dp, bottom = 48.dp)
                    .constrainAs(imageRef) {
                        centerTo(parent)
                    },
                tint = Color.Unspecified
            )
        }

        TourContentView(
            sectionTitleText = stringResource(R.string.tour_two_title),
            messageText = stringResource(R.string.tour_two_message),
            buttonText = stringResource(R.string.tour_two_button),
            modifier = Modifier.weight(1f),
            onButtonClick = { coroutineScope.launch { state?.animateScrollToPage(2) } }
        )
    }
}

/**
 * Unlike the other pages, the image here has no vertical padding. The button scrolls to page index
 * 3, which is the last page.
 */
@Composable
fun TourThreeScreen(state: PagerState? = null) {
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ConstraintLayout(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(CheckpointsPalette.Cyan)
        ) {
            val (imageRef) = createRefs()
            Icon(
                painterResource(id = R.drawable.image_tour_three),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(imageRef) {
                        centerTo(parent)
                    },
                tint = Color.Unspecified
            )
        }
        TourContentView(
            sectionTitleText = stringResource(R.string.tour_three_title),
            messageText = stringResource(R.string.tour_three_message),
            buttonText = stringResource(R.string.tour_three_button),
            modifier = Modifier.weight(1f),
            onButtonClick = { coroutineScope.launch { state?.animateScrollToPage(3) } }
        )
    }
}

/**
 * Last page: its button pops the back stack, just like the skip label, and never touches the pager
 * state.
 */
@Composable
fun TourFourScreen(controller: NavHostController? = null) {
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ConstraintLayout(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(CheckpointsPalette.Cyan)
        ) {
            val (imageRef) = createRefs()
            Icon(
                painterResource(id = R.drawable.image_tour_four),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 48.dp, bottom = 48.dp)
                    .constrainAs(imageRef) {
                        centerTo(parent)
                    },
                tint = Color.Unspecified,
            )
        }

        TourContentView(
            sectionTitleText = stringResource(R.string.tour_four_title),
            messageText = stringResource(R.string.tour_four_message),
            buttonText = stringResource(R.string.tour_four_button),
            modifier = Modifier.weight(1f),
            onButtonClick = { coroutineScope.launch { controller?.popBackStack() } }
        )
    }
}

/**
 * Passes count = tabs.size to the pager, so every page index it hands to the content lambda is a
 * valid index into tabs.
 */
@Composable
fun TabsContent(
    tabs: List<@Composable () -> Unit>,
    pagerState: PagerState,
    modifier: Modifier = Modifier
) {
    HorizontalPager(
        count = tabs.size,
        modifier = modifier,
        state = pagerState,
        userScrollEnabled = true,
        content = { page ->
            tabs[page]()
        }
    )
}

/**
 * Lower half of a tour page: a fixed heading, the section title, and the centred message, stacked
 * from the top, with the button pinned to the bottom.
 */
@Composable
fun TourContentView(
    sectionTitleText: String,
    messageText: String,
    buttonText: String,
    modifier: Modifier = Modifier,
    onButtonClick: () -> Unit
) {
    // The caller's modifier comes first, so a weight set by the parent Column still applies before
    // the full width and black background are added.
    val contentModifier = modifier
        .fillMaxWidth()
        .background(Color.Black)
    ConstraintLayout(modifier = contentModifier) {
        val (titleRef, sectionTitleRef, messageRef, buttonRef) = createRefs()

        Text(
            text = stringResource(R.string.tour_title),
            modifier = Modifier
                .padding(top = 32.dp)
                .padding(horizontal = 16.dp)
                .constrainAs(titleRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
            style = TextStyles.body
        )
        // Starts at the heading's start edge. Both texts have the same 16dp horizontal padding, so
        // their text lines up.
        Text(
            text = sectionTitleText,
            modifier = Modifier
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp)
                .constrainAs(sectionTitleRef) {
                    top.linkTo(titleRef.bottom)
                    start.linkTo(titleRef.start)
                },
            style = TextStyles.h1
        )
        // Linked to both parent edges, so it is centred horizontally, and its text is centred as
        // well.
        Text(
            text = messageText,
            modifier = Modifier
                .padding(top = 32.dp)
                .padding(horizontal = 16.dp)
                .constrainAs(messageRef) {
                    top.linkTo(sectionTitleRef.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            style = TextStyles.small,
            textAlign = TextAlign.Center
        )
        // Pinned to the bottom of the parent with 48dp below it, independent of how tall the texts
        // above it are.
        CheckpointsButton(
            text = buttonText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 48.dp)
                .padding(horizontal = 16.dp)
                .constrainAs(buttonRef) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            onClick = { onButtonClick() }
        )
    }
}

@Composable
fun CustomPagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    activeColor: Color = Color.Black,
    inactiveColor: Color? = null,
    fixedSize: Boolean = false
) {
    // The current dot shrinks and its neighbour grows while the pager is being dragged
    val activePagerOffset = pagerState.currentPageOffset.toInt()
    // Worked example: an offset of 0.3 truncates to 0, leaving a fraction of 0.3. The active dot
    // is currentPage and its neighbour is the next one. Their widths are 9dp × (1 + 0.7 × 4) =
    // 34.2dp and 9dp × (1 + 0.3 × 4) = 19.8dp. At offset 0 they are 45dp and 9dp.
    val offsetFraction = pagerState.currentPageOffset - activePagerOffset
    val activeDotIndex = pagerState.currentPage + activePagerOffset
    // A negative offset picks the previous dot as the neighbour. Because abs is used below, an
    // offset of -0.3 gives the same widths as 0.3, just mirrored.
    val adjacentDotIndex = if (pagerState.currentPageOffset < 0) activeDotIndex - 1 else activeDotIndex + 1
    val activeDotWidth = if (fixedSize) dotSize else dotSize * (1f + (1f - abs(offsetFraction)) * 4f)
    val adjacentDotWidth = if (fixedSize) dotSize else dotSize * (1f + (abs(offsetFraction) * 4f))

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One dot per page. If the neighbour index is -1 or pageCount, no dot matches it and only
        // the active dot stretches.
        for (i in 0 until pagerState.pageCount) {
            val width = when (i) {
                activeDotIndex -> activeDotWidth
                adjacentDotIndex -> adjacentDotWidth
                else -> dotSize
            }
            // Every non-active dot, including the neighbour, gets inactiveColor, or activeColor at
            // half opacity when inactiveColor is null.
            val color = when (i) {
                activeDotIndex -> activeColor
                adjacentDotIndex -> inactiveColor ?: activeColor.copy(alpha = 0.5f)
                else -> inactiveColor ?: activeColor.copy(alpha = 0.5f)
            }
            // The clip comes first. A 5dp corner radius on a 9dp-high box rounds the ends of each
            // dot into a pill shape.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .width(width)
                    .background(color)
                    .height(dotHeight)
            )

            // Spacers go only between dots, so n pages get n - 1 gaps.
            if (i != pagerState.pageCount - 1) {
                Spacer(modifier = Modifier.width(dotSpacing))
            }
        }
    }
}

/**
 * dotSize is both the resting width and the width used when fixedSize is set. The height never
 * changes, so dots only stretch sideways.
 */
private val dotSize = 9.dp
private val dotSpacing = 9.dp
private val dotHeight = 9.dp

/**
 * Renders only the content half, using the first page's strings and a button that does nothing.
 */
@Preview
@Composable
private fun TourContentViewPreview() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TourContentView(
            sectionTitleText = stringResource(R.string.tour_one_title),
            messageText = stringResource(R.string.tour_one_message),
            buttonText = stringResource(R.string.tour_one_button),
            onButtonClick = {},
            modifier = Modifier.weight(.5f)
        )
    }
}

/**
 * These previews pass no controller or state, so every button and the skip label do nothing in
 * them.
 */
@Preview
@Composable
fun TourScreenPreview() {
    TourScreen()
}

@Preview
@Composable
fun TourOnePreview() {
    TourOneScreen()
}

@Preview
@Composable
fun TourTwoPreview() {
    TourTwoScreen()
}

@Preview
@Composable
fun TourThreePreview() {
    TourThreeScreen()
}

@Preview
@Composable
fun TourFourPreview() {
    TourFourScreen()
}
