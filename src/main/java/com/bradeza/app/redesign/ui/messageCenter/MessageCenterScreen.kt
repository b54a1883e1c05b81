/*
 * Shows the message center as a Compose screen. It logs an analytics event, then draws a themed
 * toolbar with a back action above a view-binding layout that holds the message center fragment.
 */
package com.bradeza.app.redesign.ui.messageCenter

import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.navigation.NavHostController
import com.bradeza.app.databinding.ViewMessageCenterBinding
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.utils.sendAnalyticsEvent
import com.urbanairship.messagecenter.MessageCenterFragment

@Composable
fun MessageCenterScreen(
    navigationController : NavHostController? = null
) {
    // sendAnalyticsEvent sends from its own LaunchedEffect(Unit), so the event goes once each time
    // this screen enters composition, not on every recomposition.
    sendAnalyticsEvent("message_center_opened")
    CheckpointsTheme {
        ContentWithToolbar {
            Toolbar(
                title = "Messages",
                showBack = true,
                navController = navigationController
            )

            // AndroidViewBinding inflates the layout once, then runs the trailing block after
            // inflation and again on recompositions.
            AndroidViewBinding(
                ViewMessageCenterBinding::inflate
            ) {
                val fragment = messageCenterContainer.getFragment<MessageCenterFragment>()
            }
        }
    }
}

@Composable
private fun MessageCenterScreenPreview() {
    // Relies on the default null controller, so rendering needs no NavHostController.
    MessageCenterScreen()
}
