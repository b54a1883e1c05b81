/*
 * Signs in a fresh account, launches the app and checks the More tab's screens through their
 * visible texts. Both the settings link and the Settings tab lead to a screen showing Privacy
 * center, Messages and About. Inbox contents are set through MessageCenter.shared() before or
 * during a test. The inbox is then read from the classic view tree, and its badge from the
 * unmerged semantics tree.
 */
package com.bradeza.app.privacy

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.bradeza.app.testing.AppServers
import com.urbanairship.messagecenter.Message
import com.urbanairship.messagecenter.MessageCenter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The More tab's own screens: reached by the settings link, the inbox, and the tour. */
@RunWith(RobolectricTestRunner::class)
class MoreTabTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)

    private fun home() {
        // Each test signs in its own account and waits for the text pts before navigating.
        servers.signIn(servers.backend.addAccount("ann", "ann@example.com", "Secret#12"))
        ui.launch(); ui.waitFor("pts")
    }

    @Test fun theSettingsLinkOpensTheMoreTab() {
        home()
        assertFalse(ui.shown("Privacy center"))
        // A view link whose target query is settings switches to the More tab.
        ui.openLink("myapp://app.example/q?target=settings")
        ui.waitFor("Privacy center")
    }

    @Test fun theMessagesItemOpensTheInbox() {
        // The message is added before launch, so the inbox already holds it when first opened.
        MessageCenter.shared().inbox.addMessage(Message("m2", "Your receipt was approved"))
        home()
        ui.tap("Settings"); ui.waitFor("Messages")
        ui.tap("Messages")
        // The inbox is built from classic views, so its text is searched in the activity's decor
        // view, not in Compose.
        ui.waitFor("the inbox") { AppUi.viewWithText(ui.main.get().window.decorView, "Your receipt was approved") }
        // Several nodes may carry Back; the first is pressed.
        compose.onAllNodesWithText("Back")[0].performClick()
        // Return is complete once Privacy center shows and exactly one Messages node is left.
        ui.waitFor("the More tab") { (ui.shown("Privacy center") && compose.onAllNodesWithText("Messages").fetchSemanticsNodes().size == 1).takeIf { it } }
        ui.tap("Messages") // a second visit
        ui.waitFor("the inbox again") { AppUi.viewWithText(ui.main.get().window.decorView, "Your receipt was approved") }
    }

    /** The white dot on the Messages item: a bare card, so only its traversal group marks it. */
    private fun badgeShown() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.IsTraversalGroup) and
        hasAnyAncestor(hasClickAction() and hasAnyDescendant(hasText("Messages"))), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun theMessagesItemShowsABadgeWhileTheInboxHoldsAnUnreadMessage() {
        MessageCenter.shared().inbox.getMessages().forEach { it.markRead() } // the stand-in's inbox outlives each test
        home()
        ui.tap("Settings"); ui.waitFor("Messages")
        assertFalse(badgeShown())
        // The unread message arrives while the More tab is showing. Leaving for Stores and coming
        // back is what lets the badge be seen.
        MessageCenter.shared().inbox.addMessage(Message("m3", "A new reward is waiting"))
        ui.tap("Stores"); ui.tap("Settings"); ui.waitFor("Messages")
        assertTrue(badgeShown())
    }

    @Test fun theTutorialItemRunsTheFourPageTour() {
        home()
        ui.tap("Settings"); ui.waitFor("About")
        // The scrollable list holding About is the vertical one; scrolling it brings Tutorial into
        // the tree so it can be tapped.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("About")) and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText("Tutorial"))
        ui.tap("Tutorial"); ui.waitFor("Earn points")
        // Each Next shows the following page's title, making four pages with Earn points first.
        listOf("Visit stores", "Scan products", "Get rewards").forEach {
            ui.tap("Next"); ui.waitFor(it)
        }
        // The last page offers Start instead of Skip, and Start returns to the More tab.
        assertFalse(ui.shown("Skip"))
        ui.tap("Start"); ui.waitFor("Privacy center")
    }
}
