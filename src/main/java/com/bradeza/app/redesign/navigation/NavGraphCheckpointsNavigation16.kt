package com.bradeza.app.redesign.navigation

import androidx.navigation.NavDeepLinkDslBuilder

/**
 * Deep-link block for the message center, passing one fixed URI string to b.
 */
internal val configureMessageCenterDeepLink: NavDeepLinkDslBuilder.() -> Unit = {
    b("rewardsapp://rewardsapp.example/q?target=message_center")
}
