/*
 * Exposes the user's login name and a referral SMS body as read-only state flows for the referrals
 * screen, and reports copy and share actions to analytics. Both values start as null and are
 * filled by two independent coroutines started from init, so either may arrive first or not at
 * all, and the screen must handle null for each.
 */
package com.bradeza.app.redesign.ui.referrals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReferralsViewModel(
    private val repository: IUpdatePointsRepository,
    private val preferencesRepository: IUserPreferencesRepository,
    private val analytics: Analytics
) : ViewModel() {
    // пользовательские данные
    private val loginNameState = MutableStateFlow<String?>(null)

    // referral SMS body
    private val referralBodyState = MutableStateFlow<String?>(null)

    val loginName = loginNameState.asStateFlow()
    val referralBody = referralBodyState.asStateFlow()

    init {
        loadUserEntity()
    }

    private fun loadUserEntity() {
        viewModelScope.launch {
            // collectLatest updates the login name on every emission, and a null user sets it back
            // to null.
            repository.resetPoints().collectLatest { user ->
                loginNameState.update { user?.login_name }
            }
        }

        viewModelScope.launch {
            val token = preferencesRepository.getTemplates()
            // If the templates, the referral SMS or its body is missing, nothing is emitted and
            // the body keeps its earlier value, null at first.
            token?.templates?.referralSms?.body?.let { body ->
                referralBodyState.update { body }
            }
        }
    }

    fun onReferralCodeCopied() {
        analytics.sendEvent("referral_code_copied")
    }

    fun onReferralCodeShared() {
        analytics.sendEvent("referral_code_shared")
    }
}
