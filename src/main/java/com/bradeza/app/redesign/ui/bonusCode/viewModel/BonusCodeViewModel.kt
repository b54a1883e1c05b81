/*
 * Runs a bonus-code flow with three server steps: verifying a referral code, requesting an SMS for
 * a phone number, and verifying the one-time code. Each step moves uiState to Loading and then to
 * Success or Error, depending on the repository result's returnType. After a successful step,
 * progress is written to user preferences: the saved page becomes SECOND after the referral code
 * and THIRD after the SMS request. Because the entered values are saved too, init can restore them
 * when the view model is created again.
 */
package com.bradeza.app.redesign.ui.bonusCode.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.data.dto.ErrorResponse
import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity
import com.bradeza.app.redesign.domain.repository.IBonusCodeRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.util.buildHashParameter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BonusCodeViewModel(
    private val repository: IBonusCodeRepository,
    private val userPreferencesRepository: IUserPreferencesRepository,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * Start empty; init replaces them only with non-null saved values.
     */
    var phoneNumberState = MutableStateFlow("")
    var referralCodeState = MutableStateFlow("")
    /**
     * Kept private so that only this class emits states; observers read it through uiState.
     */
    private val bonusCodeState = MutableStateFlow<BonusCodeState>(BonusCodeState.InitialState)

    val uiState: StateFlow<BonusCodeState> = bonusCodeState.asStateFlow()

    init {
        // Restore any pending input saved in the user preferences
        viewModelScope.launch {
            val prefs = userPreferencesRepository.getPreferences()
            prefs?.pendingCodePhoneNumber?.let { phoneNumberState.value = it }
            prefs?.pendingCodeReferralCode?.let { referralCodeState.value = it }
        }
    }

    private suspend fun setCode(code: String) {
        // If no preferences exist, nothing is saved, and the flow carries on without persisted
        // progress.
        val prefs = userPreferencesRepository.getPreferences() ?: return
        userPreferencesRepository.savePreferences(
            prefs.copy(
            pendingCodePage = UserPreferencesEntity.PendingCodePage.SECOND,
            pendingCodeReferralCode = code
        ))
    }

    private suspend fun setPhone(phone: String) {
        val prefs = userPreferencesRepository.getPreferences() ?: return
        userPreferencesRepository.savePreferences(
            prefs.copy(
            pendingCodePage = UserPreferencesEntity.PendingCodePage.THIRD,
            pendingCodePhoneNumber = phone
        ))
    }

    /**
     * Clears only the pending flag and the page; the saved phone number and referral code stay, so
     * init still restores them later.
     */
    fun bonusCodeDismissed() {
        viewModelScope.launch {
            val prefs = userPreferencesRepository.getPreferences() ?: return@launch
            userPreferencesRepository.savePreferences(
                prefs.copy(
                    pendingCode = false,
                    pendingCodePage = UserPreferencesEntity.PendingCodePage.NONE
                )
            )
        }
    }

    /**
     * Resets the UI state only; saved preferences are left as they are.
     */
    fun dismissDialog() {
        viewModelScope.launch {
            bonusCodeState.emit(BonusCodeState.InitialState)
        }
    }

    fun requestSms(bonusCode: String, phoneNumber: String) {
        // Loading is emitted in its own coroutine, launched before the request coroutine.
        viewModelScope.launch {
            bonusCodeState.emit(BonusCodeState.Loading)
        }
        viewModelScope.launch {
            try {
                val result = repository.getCodeForBonusCode(bonusCode, phoneNumber)

                // Here and in the other steps, returnType 0 is treated as success, and any other
                // value yields Error carrying the same stats.
                when (result.stats.returnType) {
                    0 -> {
                        // The phone number is saved before Success is emitted, so the saved page
                        // is already THIRD when observers react.
                        setPhone(phoneNumber)
                        // Keeps the state at Loading for one more second after saving, before
                        // Success is emitted.
                        delay(1000)
                        bonusCodeState.emit(BonusCodeState.Success(result.stats))
                    }
                    else -> bonusCodeState.emit(BonusCodeState.Error(result.stats))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, from the repository or while saving, becomes a generic
                // ErrorResponse that carries only this message.
                bonusCodeState.emit(BonusCodeState.Error(ErrorResponse(error = "Something went wrong.")))
            }
        }
    }

    fun verifyOptCode(optCode: String, phoneNumber: String) {
        viewModelScope.launch {
            bonusCodeState.emit(BonusCodeState.Loading)
        }
        viewModelScope.launch {
            try {
                val hash = buildHashParameter(optCode)
                // Sends the code together with the value derived from it by buildHashParameter.
                val result = repository.verifyOptCodeForReferralBonus(optCode, hash)

                when (result.stats.returnType) {
                    0 -> {
                        // The analytics event is sent only when verification returns returnType 0.
                        analytics.sendEvent("referral_code_added")
                        bonusCodeState.emit(BonusCodeState.Success(result.stats))
                    }
                    else -> bonusCodeState.emit(BonusCodeState.Error(result.stats))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                bonusCodeState.emit(BonusCodeState.Error(ErrorResponse(error = "Something went wrong.")))
            }
        }
    }

    fun verifyReferralName(referralCode: String) {
        viewModelScope.launch {
            bonusCodeState.emit(BonusCodeState.Loading)
        }
        viewModelScope.launch {
            try {
                val hash = buildHashParameter(referralCode)
                val result = repository.verifyBonusCode(referralCode, hash)

                when (result.stats.returnType) {
                    0 -> {
                        // The referral code is saved, with page SECOND, before Success is emitted.
                        setCode(referralCode)
                        bonusCodeState.emit(BonusCodeState.Success(result.stats))
                    }
                    else -> bonusCodeState.emit(BonusCodeState.Error(result.stats))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                bonusCodeState.emit(BonusCodeState.Error(ErrorResponse(error = "Something went wrong.")))
            }
        }
    }
}
