/*
 * Opens an in-app web page with the given title and URL, first telling the view model through
 * openAboutUs.
 */
package com.bradeza.app.redesign.ui.account

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavigateTo

internal class OpenWebPageAction(
    private val controller: NavHostController?,
    private val model: AccountViewModel?,
    private val title: String,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        // Without a controller nothing runs, including the view model call.
        controller?.let { nav ->
            model?.openAboutUs()
            NavigateTo.WebPage.navigateToWebPage(nav, title, url)
        }
    }
}
