/*
 * Shows a web page under a toolbar, with its settings read from the navigation controller's
 * current route. WebPageScreen reads the title, url, back label, location id and name, and
 * close-button flag through NavigateTo.WebPage, then passes them to WebViewScreen. WebViewScreen
 * chooses between a custom close bar and the shared Toolbar, and hosts the page body below it.
 * WebViewComponent inflates a view binding and passes the url, controller and location data to the
 * WebViewFragment in that binding's container.
 */
package com.bradeza.app.redesign.ui.genericWebPage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.databinding.ViewWebviewFragmentBinding
import com.bradeza.app.redesign.navigation.NavigateTo
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.BackgroundColor
import com.bradeza.app.redesign.ui.common.CheckpointsPalette

@Composable
fun WebPageScreen(controller: NavHostController? = null) {
    // With a null controller, which is the default, nothing is drawn, so the previews call
    // WebViewScreen directly.
    if (controller != null) {
        // A missing title, url or back label falls back to a default here, while the location id
        // and name are passed on as nullable values.
        val title = NavigateTo.WebPage.getTitle(controller) ?: ""
        val url = NavigateTo.WebPage.getUrl(controller) ?: ""
        val backText = NavigateTo.WebPage.getBackButtonText(controller) ?: "Back"
        val locId = NavigateTo.WebPage.getLocationId(controller)
        val lName = NavigateTo.WebPage.getLocationName(controller)
        // This flag decides which of the two toolbar layouts WebViewScreen draws.
        val useCloseBtn = NavigateTo.WebPage.getUseCloseButton(controller)

        WebViewScreen(
            title,
            controller,
            backText,
            useCloseBtn,
            content = {
                WebViewComponent(url, controller, locId, lName)
            }
        )
    }
}

@Preview
@Composable
fun WebPageScreenPreview() {
    // Uses the shared Toolbar branch, because useCloseButton keeps its false default.
    WebViewScreen("About", null, "Back") {}
}

@Preview
@Composable
fun WebPageScreenPreview2() {
    // Passing true renders the close-bar variant of the toolbar.
    WebViewScreen("About", null, "Back", true) {}
}

@Composable
private fun WebViewComponent(url: String, controller: NavHostController, locationId: String?, locationName: String?) {
    AndroidViewBinding(
        ViewWebviewFragmentBinding::inflate,
        modifier = Modifier
            .background(CheckpointsPalette.BackgroundColor),
        update = {
            try {
                // update runs after inflation and again on each recomposition, so loadUrl can be
                // called more than once for the same url.
                val webViewFragment = webviewContainer.getFragment<WebViewFragment>()
                // The fragment also receives the controller and the optional location values along
                // with the url.
                webViewFragment.loadUrl(url, controller, locationId, locationName)
            } catch (e: Exception) {
                // Any failure, such as the fragment lookup throwing, is only printed, so the
                // screen stays visible even when no page is loaded.
                e.printStackTrace()
            }
        }
    )
}

@Composable
private fun WebViewScreen(
    title: String,
    controller: NavHostController? = null,
    backButtonText: String,
    useCloseButton: Boolean = false,
    content: @Composable () -> Unit
) {
    ContentWithToolbar(
        toolbar = {
            if (useCloseButton) {
                Box(
                    modifier = Modifier
                        .background(colorResource(R.color.primaryColor))
                        .fillMaxWidth()
                        .height(55.dp)
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = "",
                        modifier = Modifier
                            .size(44.dp)
                            .align(Alignment.CenterStart)
                            .padding(start = 16.dp)
                            .clickable {
                                // When the controller is null, as in the previews, the safe call
                                // skips navigation and the tap has no effect.
                                controller?.navigateUp()
                            },
                        tint = Color.White
                    )
                    Text(
                        text = title,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                // The shared Toolbar is given the controller so it can handle the back action,
                // with backButtonText as its label.
                Toolbar(
                    showBack = true,
                    navController = controller,
                    title = title,
                    backLabel = backButtonText
                )
            }
        },
        content = {
            Box(
                modifier = Modifier
                    .padding()
                    .background(CheckpointsPalette.BackgroundColor)
                    .fillMaxSize()
            ) {
                // The caller's content fills the whole area below the toolbar, drawn over the
                // palette's background colour.
                content()
            }
        }
    )
}
