/*
 * Supplies the in-store deep link as a reusable builder block; invoke forwards to
 * addInStoreDeepLink, which sets the builder's URI pattern.
 */
package com.bradeza.app.redesign.navigation

import androidx.navigation.NavDeepLinkDslBuilder
import com.bradeza.app.redesign.utils.PendingIntentUtility
import com.bradeza.app.redesign.utils.Targets
import kotlin.Unit

object InStoreDeepLink: Function1<NavDeepLinkDslBuilder, Unit> {

    fun addInStoreDeepLink(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.apply {
            // No action or MIME type is set, so incoming links match on URI alone.
            uriPattern = (
                PendingIntentUtility.buildTargetUri(
                    Targets.IN_STORE,
                )
            )
        }
    }

    override fun invoke(navDeepLink: NavDeepLinkDslBuilder)  {
        addInStoreDeepLink(navDeepLink)
    }

}
