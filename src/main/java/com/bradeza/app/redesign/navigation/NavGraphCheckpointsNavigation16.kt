package com.bradeza.app.redesign.navigation

import androidx.navigation.NavDeepLinkDslBuilder

/**
 * Deep-link block for the message center, setting one fixed URI pattern.
 */
internal val configureMessageCenterDeepLink: NavDeepLinkDslBuilder.() -> Unit = {
    uriPattern = "rewardsapp://rewardsapp.example/q?target=message_center"
}
