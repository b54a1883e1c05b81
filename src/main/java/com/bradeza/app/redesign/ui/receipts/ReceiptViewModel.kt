/*
 * Handles opening receipt scanning: when the stored opt-in is present, or newly given, it fetches
 * the player's points record and sets up analytics for that player. Work runs in viewModelScope,
 * so it ends when the view model is cleared.
 */
package com.bradeza.app.redesign.ui.receipts

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import b.Analytics
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import java.util.LinkedHashMap
import kotlinx.coroutines.launch

class ReceiptViewModel(
    private val userInfoRepository: IUpdatePointsRepository,
    private val preferences: IUserPreferencesRepository
) : ViewModel() {

    private suspend fun openReceiptsInternal(context: Context) {
        // If the points record or its player_id is null, nothing is configured or sent.
        userInfoRepository.fetchPoints()?.let { playerInfo ->
            playerInfo.player_id?.let {
                Analytics.configure(context, "YOUR_APP_TOKEN", it)
                val properties = LinkedHashMap<String, String>()
                properties["display_mode"] = "magic_receipts"
                Analytics.setUserProperties(properties)
                Analytics.flush(context)
            }
        }
    }

    fun openReceiptScan(context: Context, optedIn: (Boolean) -> Unit) {
        viewModelScope.launch {
            // When already opted in, the callback is not called; only a missing opt-in reports
            // false to the caller.
            if (preferences.getReceiptDataOptIn()) {
                openReceiptsInternal(context)
            } else {
                optedIn(false)
            }
        }
    }

    fun setOptedIn(context: Context, optedIn: Boolean) {
        // A refusal returns at once and saves nothing.
        if (!optedIn) return
        viewModelScope.launch {
            preferences.setTermsAccepted(true)
            openReceiptsInternal(context)
        }
    }
}
