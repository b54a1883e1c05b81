/*
 * Takes a name and a last name, ignores both, and has no effect.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

private object UpdateInformationNameHandler : Function2<String, String, Unit> {
    override fun invoke(
        name: String,
        lastname: String
    ) {
        Unit
    }
}
