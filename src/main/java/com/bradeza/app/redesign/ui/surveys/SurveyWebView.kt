/*
 * Shows a survey screen: a cyan toolbar with a centred title and a close icon above a
 * WebViewFragment hosted through view binding, which loads the given URL. One params map built
 * from the survey fields goes with "survey_opened" once, when the screen first composes, and with
 * "survey_closed" when the close icon is tapped, just before the back stack is popped. Two
 * previews render the screen and the toolbar with fixed values.
 */
package com.bradeza.app.redesign.ui.surveys

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.app.databinding.ViewWebviewFragmentBinding
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getCyan
import com.bradeza.app.redesign.ui.genericWebPage.WebViewFragment
import com.bradeza.app.redesign.utils.sendEvent

@Composable
fun SurveyWebView(url: String?, navController: NavHostController, surveyId: String, ptValue: String, position: String, loi: String, isProfiler: String) {
    // The map is rebuilt on every recomposition, and "source" is the same fixed value for every
    // survey; isProfiler is already a String, so toString() yields the same text.
    val params = mutableMapOf<String, String>().apply {
        put("source", "bitburst")
        put("pt_value", ptValue)
        put("position", position)
        put("loi", loi)
        put("survey_id", surveyId)
        put("is_profiler", isProfiler.toString())
    }
    // The Unit key makes this effect run once per entry into composition, not on recompositions,
    // so the event uses the params from that first composition.
    LaunchedEffect(Unit) { sendEvent("survey_opened", params) }
    ContentWithToolbar {
        // The toolbar gets the same map, so the close event carries the same fields as the open
        // event.
        SurveyToolbar(params, navController)
        AndroidViewBinding(modifier = Modifier.background(getCheckpointsPalette().getBackgroundColor())
            ,factory = ViewWebviewFragmentBinding::inflate) {
            // The fragment is looked up from the container view inside the inflated layout, which
            // must host a WebViewFragment.
            val fragment = this.webviewContainer.getFragment<WebViewFragment>()
            // With a null url nothing is loaded and the web view stays empty.
            url?.let { fragment.loadUrl(it, navController, null, null) }
        }
    }
}

@Composable
@Preview
private fun SurveyWebViewPreview() {
    // The arguments after url are positional, in the order navController, surveyId, ptValue,
    // position, loi, isProfiler.
    SurveyWebView(
        url = "www.google.com",
        rememberNavController(),
        "a", "50", "1", "3", "false"
    )
}

@Composable
@Preview
private fun SurveyToolbarPreview() {
    SurveyToolbar(emptyMap(), rememberNavController())
}

@Composable
private fun SurveyToolbar(params: Map<String, String>, navController: NavHostController) {
    ConstraintLayout(
        modifier = Modifier
            .height(55.dp)
            .fillMaxWidth()
            .background(getCheckpointsPalette().getCyan())
    ) {
        // The middle reference is discarded, so only the icon and the title are constrained.
        val (btn, _, title) = createRefs()
        Text(
            text = "Survey",
            textAlign = TextAlign.Center,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.constrainAs(title) {
                // Linking all four edges to the parent centres the title in the 55dp bar,
                // regardless of where the icon sits.
                this.top.linkTo(parent.top)
                this.bottom.linkTo(parent.bottom)
                this.start.linkTo(parent.start)
                this.end.linkTo(parent.end)
            },
        )
        // Padding follows size, so the 16dp start inset lies inside the 44dp box, and clickable,
        // applied after it, makes only the inner 28dp by 44dp area respond to taps.
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "",
            tint = Color.White,
            modifier = Modifier
                .size(44.dp)
                .padding(start = 16.dp)
                .clickable {
                    // The event is sent before popBackStack() is called on the controller.
                    sendEvent("survey_closed", params)
                    navController.popBackStack()
                }
                .constrainAs(btn) {
                    // Only the start edge is pinned horizontally, while top and bottom centre the
                    // icon vertically in the bar.
                    this.top.linkTo(parent.top)
                    this.bottom.linkTo(parent.bottom)
                    this.start.linkTo(parent.start)
                }
        )
    }
}
