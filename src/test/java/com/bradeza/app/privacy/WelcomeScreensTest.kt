/*
 * Covers what the welcome screen offers before sign-in. The tests swipe the tutorial pager card by
 * card, tap the Terms link inside the footer's text at a glyph position read from its text layout,
 * and open the message center through a deep link. Each test launches through AppUi and waits for
 * "Log In" before acting.
 */
package com.bradeza.app.privacy

import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.text.TextLayoutResult
import com.bradeza.app.R
import com.bradeza.app.testing.AppServers
import com.urbanairship.messagecenter.Message
import com.urbanairship.messagecenter.MessageCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** What the welcome screen offers before sign-in: its tutorial, the legal pages, and the message center link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so a tap lands on one link of the footer
class WelcomeScreensTest {
    companion object {
        @get:ClassRule @JvmStatic val servers = AppServers()

        /**
         * Depth-first search that returns the view itself when it matches, else the first match
         * among its children in index order. A non-matching leaf yields null.
         */
        fun <T : View> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
    }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)

    @Test fun theHomeTutorialPagesThroughItsFiveCards() {
        ui.launch(); ui.waitFor("Log In")
        val titles = listOf(R.string.home_tutorial_1_title, R.string.home_tutorial_2_title, R.string.home_tutorial_3_title,
            R.string.home_tutorial_4_title, R.string.home_tutorial_5_title).map { ui.context.getString(it) }
        // Five titles give four pairs, (1,2) through (4,5). Each swipe goes to the scrollable node
        // that holds the current title, and the wait checks that the next card appears.
        titles.zipWithNext().forEach { (shown, next) ->
            compose.onNode(hasScrollAction() and hasAnyDescendant(hasText(shown))).performTouchInput { swipeLeft() }
            ui.waitFor(next)
        }
    }

    @Test fun theTermsLinkOpensItsPageAndBackReturnsToTheWelcomeScreen() {
        val main = ui.launch(); ui.waitFor("Log In")
        // Matches by substring because the footer holds more text than the link.
        val footer = compose.onNode(hasText("Terms of Service", substring = true))
        val layout = mutableListOf<TextLayoutResult>()
        // The semantics action fills the list with the footer's text layout, which layout[0] then
        // reads.
        footer.performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        // The offset lands on a character inside the link rather than on its edge. If "Terms of
        // Service" starts at offset 20, the box is that of offset 23, the "m".
        val link = layout[0].getBoundingBox(layout[0].layoutInput.text.indexOf("Terms of Service") + 3)
        footer.performTouchInput { click(link.center) }; ui.idle()
        ui.waitFor("Back")
        // The page is a WebView that is found by walking the activity's view tree.
        val page = ui.waitFor("the page") { find(main.window.decorView, WebView::class.java) }
        assertEquals(ui.context.getString(R.string.referral_code_terms_link), shadowOf(page).lastLoadedUrl)
        ui.tap("Back")
        ui.waitFor("Log In")
    }

    @Test fun theMessageCenterLinkShowsTheInbox() {
        // The message is added before launch, so the inbox already has content when it opens.
        MessageCenter.shared().inbox.addMessage(Message("m1", "Double points this weekend"))
        val main = ui.launch(); ui.waitFor("Log In")
        ui.openLink("rewardsapp://rewardsapp.example/q?target=message_center")
        ui.waitFor("Messages")
        ui.waitFor("the inbox") { AppUi.viewWithText(main.window.decorView, "Double points this weekend") }
    }
}
