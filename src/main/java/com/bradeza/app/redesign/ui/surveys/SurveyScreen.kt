/*
 * Renders the survey tab: a title row, then a body chosen by the view model's UI state, which is a
 * loading indicator, an empty-state retry screen or the survey list. SurveyScreen asks the view
 * model for surveys when it enters composition, and SurveyScreenInternal collects uiState so each
 * new state redraws the body. On success the first survey becomes a large header card and the rest
 * go into a lazy list, unless that first survey is of the demographic type, in which case a
 * disclaimer and five empty placeholder cards replace the list. Tapping the header or an unblocked
 * list card navigates to the survey web page with the survey's decoded URL, id, value, length and
 * position. The preview functions feed the same composables hand-built entities or a null view
 * model.
 */
package com.bradeza.app.redesign.ui.surveys

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import logging.AppLogger
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyCategoryEntity
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyType
import com.bradeza.app.redesign.navigation.NavigateTo
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.LoadingView
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getCyan
import com.bradeza.app.redesign.ui.common.getLightGray
import com.bradeza.app.redesign.ui.common.getMediumGray
import com.bradeza.app.redesign.ui.common.getPrimaryColor
import com.bradeza.app.redesign.ui.surveys.viewModel.SurveyViewModel

/**
 * itemId is accepted but never read here. model is nullable so previews can pass null, and every
 * use of it goes through a safe call, so a null model leaves only the title row and an empty body.
 */
@Composable
fun SurveyScreen(
    itemId: Int,
    model: SurveyViewModel? = hiltViewModel(),
    navController: NavHostController
) {
    // Sits in the composable body, so it logs on every composition of SurveyScreen, not only the
    // first time the tab opens.
    AppLogger.log("TAB: SurveyScreen")
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            // weight(1f) gives the title all width left after the label and logo, which pushes
            // those two to the right edge of the row.
            Text(
                modifier = Modifier
                    .padding(16.dp)
                    .weight(1f),
                text = stringResource(R.string.survey_screen_title),
                style = TextStyles.h2
            )
            Text(
                text = "Powered by",
                modifier = Modifier.align(Alignment.CenterVertically),
                style = TextStyles.smallMedium,
            )
            // Color.Unspecified turns tinting off so the logo keeps its own colours, unlike the
            // cyan-tinted icons elsewhere in this screen.
            Icon(
                painter = painterResource(id = R.drawable.logo_bitburst),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 4.dp, end = 16.dp)
                    .size(
                        width = 65.dp,
                        height = 28.dp
                    ),
                tint = Color.Unspecified,
            )
        }
        // The state-driven body always sits below the title row, so loading, empty and list views
        // share the same header.
        SurveyScreenInternal(model, navController)
    }
    // Keyed on Unit, so getSurveys runs once when SurveyScreen enters composition and not on
    // recomposition. Leaving the screen and coming back starts a new fetch; otherwise only the
    // empty-state button fetches again.
    LaunchedEffect(key1 = Unit) {
        model?.getSurveys()
    }
}

@Preview(showBackground = true)
@Composable
private fun SurveyScreenPreview() {
    // With a null model the fetch and the state lookup are both skipped, so this preview shows
    // only the title row.
    SurveyScreen(
        itemId = 1,
        model = null,
        navController = rememberNavController(),
    )
}

@Composable
private fun SurveyScreenInternal(model: SurveyViewModel?, navController: NavHostController) {
    CheckpointsTheme {
        // collectAsState subscribes to uiState and recomposes on each new value. A null model
        // makes the whole chain yield null, which falls to the else branch and draws nothing; any
        // other state not matched here lands there too.
        when (val state = model?.uiState?.collectAsState()?.value) {
            is SurveyState.Success -> SurveyView(state.list, navController)
            // The model is passed on so the empty screen's button can start another fetch.
            SurveyState.EmptyState -> EmptyState(model = model)
            SurveyState.Loading -> LoadingView()
            else -> {}
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SurveyScreenInternalPreview() {
    SurveyScreenInternal(
        model = null,
        navController = rememberNavController(),
    )
}

@Preview(showBackground = true)
@Composable
private fun SurveyViewPreview() {
    // The DEMOGRAPHIC type on an entity that becomes the first list element makes SurveyView take
    // the blocked path, so this preview shows the header, the disclaimer and five placeholders
    // instead of the three remaining entities.
    val surveyEntityPreview = SurveyEntity(
        category = SurveyCategoryEntity(
            iconName = "shapes",
            iconUrl = "https://static.bitlabs.ai/categories/other.svg",
            name = "General",
            nameInternal = "Other"
        ),
        clickUrl = "https://api.bitlabs.ai/v2/client/clicks?i=00000000-0000-0000-0000-000000000000&s=00000000-0000-0000-0000-000000000000",
        country = "CL",
        value = "0.15",
        id = "b2c5f55d-3236-438b-9e06-cf1bb34ec5ee",
        language = "es",
        loi = "2",
        rating = "5",
        tags = emptyList(),
        type = SurveyType.DEMOGRAPHIC,
        cpi = "24",
    )
    SurveyView(
        list = listOf(
            surveyEntityPreview,
            surveyEntityPreview,
            surveyEntityPreview,
            surveyEntityPreview
        ),
        navController = rememberNavController(),
    )
}

@Composable
private fun SurveyView(list: List<SurveyEntity>, navController: NavHostController) {
    // Drops the first survey because it is drawn as the header card; a list of 4 leaves 3 for the
    // lazy list.
    var surveyList = list.drop(n = 1)
    // list must hold at least one survey, since first() throws NoSuchElementException on an empty
    // list. Only the first survey's type decides whether the remaining ones are hidden.
    val isBlocked = list.first().type == SurveyType.DEMOGRAPHIC
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        SurveyHeader(surveyEntity = list.first(), navController = navController)
        if (isBlocked) SurveyBlockedDisclaimer()
        // When isBlocked is true the list shows placeholders and surveyList is not displayed at
        // all.
        SurveyListView(list = surveyList, isBlocked = isBlocked, navController = navController)
    }
}

@Preview(showBackground = true)
@Composable
private fun SurveyHeaderPreview() {
    val surveyEntityPreview = SurveyEntity(
        category = SurveyCategoryEntity(
            iconName = "shapes",
            iconUrl = "https://static.bitlabs.ai/categories/other.svg",
            name = "General",
            nameInternal = "Other"
        ),
        clickUrl = "https://api.bitlabs.ai/v2/client/clicks?i=00000000-0000-0000-0000-000000000000&s=00000000-0000-0000-0000-000000000000",
        country = "CL",
        value = "0.15",
        id = "b2c5f55d-3236-438b-9e06-cf1bb34ec5ee",
        language = "es",
        loi = "2",
        rating = "5",
        tags = emptyList(),
        type = SurveyType.SURVEY,
        cpi = "24"
    )

    // This entity has type SURVEY, so the header is drawn without any blocked disclaimer around
    // it.
    SurveyHeader(surveyEntity = surveyEntityPreview, navController = rememberNavController())
}

@Composable
private fun SurveyHeader(surveyEntity: SurveyEntity, navController: NavHostController) {
    // The 16 dp side padding lines the header up with the title text above and the disclaimer
    // below.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = getBackgroundColor(getCheckpointsPalette()),
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 3.dp
        ),
    )
    {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The header always reports position "0". List cards count from 0 within the
                    // list that already excludes the header, so the first list card also sends
                    // "0". isProfiler travels as the string "true" or "false".
                    NavigateTo.SurveyWebPage.navigateToSurvey(
                        nav = navController,
                        url = surveyEntity.decodedUrl,
                        surveyId = surveyEntity.id,
                        ptValue = surveyEntity.value,
                        position = "0",
                        loi = surveyEntity.loi,
                        isProfiler = (surveyEntity.type == SurveyType.DEMOGRAPHIC).toString()
                    )
                },
        )
        {
            // Builds the header content for this ConstraintLayout scope and calls the returned
            // composable directly with the current composer and 0.
            SurveyHeaderConstraintContent(this, 0, surveyEntity, navController)(currentComposer, 0)
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SurveyBlockedItemPreview() {
    SurveyBlockedItem()
}

@Composable
internal fun SurveyBlockedItem() {
    // A card with no content, a half-transparent light gray fill and a gray border; it holds no
    // survey data and has no click handler, so it only fills a row's place in the blocked list.
    Card(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = getLightGray(getCheckpointsPalette()).copy(alpha = 0.5f)
        ),
        border = BorderStroke(1.dp, getMediumGray(getCheckpointsPalette())),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        ),
        content = {},
    )

}

@Preview(showBackground = true)
@Composable
private fun SurveyBlockedDisclaimerPreview() {
    SurveyBlockedDisclaimer()
}

@Composable
private fun SurveyBlockedDisclaimer() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp)
    ) {
        Icon(
            painter = painterResource(id = R.drawable.icon_information),
            contentDescription = "",
            modifier = Modifier,
            tint = getCyan(getCheckpointsPalette())
        )

        // Read once before the builder so the same text is both appended and used as the
        // annotation's tag and value.
        val startTag = stringResource(R.string.survey_screen_first_survey)
        Text(
            text = buildAnnotatedString {
                // The sentence is put together from three string resources, with only the middle
                // one drawn bold in the primary colour.
                append(stringResource(R.string.survey_screen_blocked_1))

                withStyle(
                    SpanStyle(
                        color = getPrimaryColor(getCheckpointsPalette()),
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    // The highlighted text is also tagged with itself as annotation
                    pushStringAnnotation(tag = startTag, annotation = startTag)
                    append(startTag)
                }

                append(stringResource(R.string.survey_screen_blocked_2))
            },
            fontSize = 14.sp
        )

    }
}

@Preview(showBackground = true)
@Composable
private fun SurveyListViewPreview() {
    val surveyEntityPreview = SurveyEntity(
        category = SurveyCategoryEntity(
            iconName = "shapes",
            iconUrl = "https://static.bitlabs.ai/categories/other.svg",
            name = "General",
            nameInternal = "Other"
        ),
        clickUrl = "https://api.bitlabs.ai/v2/client/clicks?i=00000000-0000-0000-0000-000000000000&s=00000000-0000-0000-0000-000000000000",
        country = "CL",
        value = "0.15",
        id = "b2c5f55d-3236-438b-9e06-cf1bb34ec5ee",
        language = "es",
        loi = "2",
        rating = "5",
        tags = emptyList(),
        type = SurveyType.SURVEY,
        cpi = "24"
    )

    // type SURVEY together with isBlocked = false makes this preview show four real cards, the
    // first promoted since the list size is at least 2.
    SurveyListView(list = listOf(surveyEntityPreview, surveyEntityPreview, surveyEntityPreview, surveyEntityPreview), isBlocked = false, navController = rememberNavController())
}

@Composable
private fun SurveyListView(list: List<SurveyEntity>, isBlocked: Boolean, navController: NavHostController) {
    // fillMaxHeight lets the lazy list take the rest of the Column below the header and the
    // optional disclaimer.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(start = 8.dp, top = 8.dp, end = 8.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        contentPadding = PaddingValues(vertical = 0.dp)
    ) {
        // A blocked list always renders exactly five placeholders whatever the size of list, and
        // none of them navigate anywhere.
        if (isBlocked) {
            item { SurveyBlockedItem() }
            item { SurveyBlockedItem() }
            item { SurveyBlockedItem() }
            item { SurveyBlockedItem() }
            item { SurveyBlockedItem() }
        } else {
            // Each survey gets its own item call. Index i serves both as the reported position and
            // as input to checkPromotedPosition: in a list of 3 only i = 0 is promoted, in a list
            // of 6 both i = 0 and i = 1 are.
            for (i in list.indices) {
                item {
                    SurveyListItem(
                        surveyEntity = list[i],
                        navController = navController,
                        isPromotedPosition = checkPromotedPosition(list.size, i),
                        index = i
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SurveyListItemReview() {
    val surveyEntityPreview = SurveyEntity(
        category = SurveyCategoryEntity(
            iconName = "shapes",
            iconUrl = "https://static.bitlabs.ai/categories/other.svg",
            name = "General",
            nameInternal = "Other"
        ),
        clickUrl = "https://api.bitlabs.ai/v2/client/clicks?i=00000000-0000-0000-0000-000000000000&s=00000000-0000-0000-0000-000000000000",
        country = "CL",
        value = "0.15",
        id = "b2c5f55d-3236-438b-9e06-cf1bb34ec5ee",
        language = "es",
        loi = "2",
        rating = "5",
        tags = emptyList(),
        type = SurveyType.DEMOGRAPHIC,
        cpi = "24"
    )

    // isPromotedPosition is forced to true here, so the preview shows the promoted look without
    // going through checkPromotedPosition.
    SurveyListItem(
        surveyEntity = surveyEntityPreview,
        isPromotedPosition = true,
        navController = rememberNavController(),
        index = 0
    )
}

@Composable
internal fun SurveyListItem(surveyEntity: SurveyEntity, navController: NavHostController, isPromotedPosition: Boolean, index: Int) {
    // clickable comes after padding in the chain, so the 8 dp margin around the card is outside
    // the touch area.
    Card(
        modifier = Modifier
            .padding(8.dp)
            .clickable {
                // Sends the same fields as the header card; only position differs, taken from the
                // item's index in the list without the header.
                NavigateTo.SurveyWebPage.navigateToSurvey(
                    nav = navController,
                    url = surveyEntity.decodedUrl,
                    surveyId = surveyEntity.id,
                    ptValue = surveyEntity.value,
                    position = index.toString(),
                    loi = surveyEntity.loi,
                    isProfiler = (surveyEntity.type==SurveyType.DEMOGRAPHIC).toString()
                )
            }
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = getBackgroundColor(getCheckpointsPalette()),
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        ConstraintLayout(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
        ) {
            // showHot receives the promoted flag the list worked out from the list size and this
            // item's index.
            SurveyListItemLayout(showHot = isPromotedPosition, survey = surveyEntity)
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun EmptyStatePreview() {
    EmptyState(null)
}

@Composable
private fun EmptyState(model: SurveyViewModel?) {
    // Centres the icon, texts and button both ways within the space left below the title row.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = R.drawable.icon_survey),
            contentDescription = "",
            modifier = Modifier
                .height(70.dp)
                .width(52.dp),
            tint = getCyan(getCheckpointsPalette())
        )
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(R.string.surveyNoAvailableTitle),
            style = TextStyles.h3
        )
        Text(
            text = stringResource(R.string.surveyNoAvailableBody),
            style = TextStyles.body
        )

        // Retries by calling getSurveys again; the view model's new state then replaces this view.
        // With a null model the button does nothing.
        CheckpointsButton(
            text = stringResource(R.string.surveyNoAvailableButton),
            modifier = Modifier.padding(24.dp),
            onClick = {
                model?.getSurveys()
            }
        )
    }
}

// The first item is promoted in lists of two or more, the first two in lists of five or more
internal fun checkPromotedPosition(listSize: Int, itemPosition: Int): Boolean {
    // Starts false, so any size or position matching neither branch returns false.
    var isPromotedPosition = false
    // Checked first so long lists promote two items. listSize 5 with itemPosition 1 gives true;
    // listSize 4 with itemPosition 1 fails here, fails the next test since it is not 0, and stays
    // false; listSize 1 never promotes, even at position 0.
    if (listSize >= 5 && (itemPosition == 0 || itemPosition == 1)) {
        isPromotedPosition = true
    } else if (listSize >= 2 && itemPosition == 0) {
        isPromotedPosition = true
    }

    // Negative positions or sizes match no branch and return false.
    return isPromotedPosition
}

/**
 * Recursively unwraps ContextWrapper layers through baseContext until it meets an Activity, and
 * returns null once it reaches a context that is neither. Each access repeats the whole walk.
 */
val Context.findActivity: Activity?
    get() = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity
        else -> null
    }

/**
 * The same walk as findActivity, but it stops only at an AppCompatActivity, so a plain Activity,
 * being a ContextWrapper, is passed over and its baseContext is searched instead.
 */
val Context.findAppCompatActivity: AppCompatActivity?
    get() = when (this) {
        is AppCompatActivity -> this
        is ContextWrapper -> baseContext.findAppCompatActivity
        else -> null
    }
