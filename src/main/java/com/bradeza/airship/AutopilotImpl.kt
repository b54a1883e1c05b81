package com.bradeza.airship

import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.urbanairship.UAirship

/**
 * Keeps the Airship channel's attributes and contact in step with the signed-in player.
 */
object AutopilotImpl {

    /**
     * Sets the attributes that are known; a null player or account, or a null field, leaves the
     * earlier value in place.
     */
    fun updateAirshipAttributes(playerInfo: PlayerInfoEntity?, account: UserAccountEntity?) {
        val editor = UAirship.shared().channel.editAttributes()
        playerInfo?.let { player ->
            player.login_name?.let { editor.setAttribute("username", it) }
            player.player_id?.let { editor.setAttribute("player_id", it) }
            editor.setAttribute("points", player.pt_balance)
        }
        account?.first_name?.let { editor.setAttribute("first_name", it) }
        account?.last_name?.let { editor.setAttribute("last_name", it) }
        account?.email?.let { editor.setAttribute("email", it) }
        account?.zip?.let { editor.setAttribute("zipcode", it) }
        editor.apply()
    }

    /**
     * Names the contact after the login name, as Mixpanel does, then updates the attributes.
     */
    fun identifyUser(user: PlayerInfoEntity, account: UserAccountEntity) {
        user.login_name?.let { UAirship.shared().contact.identify(it) }
        updateAirshipAttributes(user, account)
    }
}
