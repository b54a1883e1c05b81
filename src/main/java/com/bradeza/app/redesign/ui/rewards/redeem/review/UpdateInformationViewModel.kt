/*
 * Decides which sign-in confirmation (Facebook, Google or password) the user must give before new
 * first and last names are saved, then saves the account and reports the outcome as UI state. A
 * click on the update button reads the stored login source, fills one in if it is empty, and emits
 * a state asking for that confirmation with the typed names. The screen then calls the matching
 * update method. That method copies the fetched account with the new names and credentials, saves
 * it, and emits success or a retry state. Every outcome goes through the single uiState stream.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.app.redesign.domain.entities.UpdateAccountResultEntity
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

class UpdateInformationViewModel(
    private val userAccountRepository: IUserAccountRepository,
    private val preferencesRepository : IUserPreferencesRepository
) : ViewModel() {

    /**
     * Starts as InitialState. Only emitState writes to it, and uiState exposes it read-only to the
     * screen.
     */
    private var mutableState = MutableStateFlow<UpdateInformationState>(UpdateInformationState.InitialState)
    val uiState: StateFlow<UpdateInformationState> = mutableState.asStateFlow()

    fun updateInformationButtonClick(name : String, lastname : String) {
        viewModelScope.launch {
            val loginSource = preferencesRepository.getUserSource()
            
            val account = userAccountRepository.clearAccount()
            // If no source is stored, one is taken from the account. A non-empty fbook_id gives
            // "facebook". Anything else gives "email", and so does a null account, because a null
            // fbook_id counts as empty.
            if (loginSource.isEmpty()){
                if (!account?.fbook_id.isNullOrEmpty()){
                    preferencesRepository.setAcquisitionSource("facebook")
                } else {
                    preferencesRepository.setAcquisitionSource("email")
                }
            }

            // The source is read again so a value stored just above is used. Any source other than
            // "facebook" or "google", such as "email", leads to PasswordRequired.
            when (preferencesRepository.getUserSource()) {
                "facebook" -> {
                    emitState(UpdateInformationState.FacebookRequired(name, lastname))
                }
                "google" -> {
                    emitState(UpdateInformationState.GoogleRequired(name, lastname))
                }
                else -> {
                    emitState(UpdateInformationState.PasswordRequired(name, lastname))
                }
            }
        }
    }

    fun updateInformationWithFacebook(name : String, lastname : String, facebookId : String, facebookToken : String) {
        viewModelScope.launch {
            // If no account is returned, the coroutine stops without emitting, so the screen keeps
            // its current state.
            val account = userAccountRepository.clearAccount() ?: return@launch
            // The same facebookId is written to both fb_id and fbook_id.
            val updatedAccount = account.copy(
                first_name = name,
                last_name = lastname,
                fb_id = facebookId,
                fbook_id = facebookId,
                fb_auth_token = facebookToken
            )
            val accountUpdateResponse = userAccountRepository.saveAccount(updatedAccount)
            // On failure, UpdateInformationNeeded is emitted without the typed names, unlike the
            // password path.
            when(accountUpdateResponse) {
                is UpdateAccountResultEntity.Failure -> {
                    emitState(UpdateInformationState.UpdateInformationNeeded)
                }
                UpdateAccountResultEntity.Success -> {
                    emitState(UpdateInformationState.UpdatedSuccessfully)
                }
            }
        }
    }

    fun updateInformationWithGoogle(name : String, lastname : String, googleId : String, googleToken : String) {
        viewModelScope.launch {
            val account = userAccountRepository.clearAccount() ?: return@launch
            val updatedAccount = account.copy(
                first_name = name,
                last_name = lastname,
                google_id = googleId,
                google_auth_token = googleToken
            )
            val accountUpdateResponse = userAccountRepository.saveAccount(updatedAccount)
            AppLogger.log("response: $accountUpdateResponse")
            when(accountUpdateResponse) {
                is UpdateAccountResultEntity.Failure -> {
                    emitState(UpdateInformationState.UpdateInformationNeeded)
                }
                UpdateAccountResultEntity.Success -> {
                    emitState(UpdateInformationState.UpdatedSuccessfully)
                }
            }
        }
    }

    fun updateInformationWithPassword(name : String, lastname : String, password : String) {
        viewModelScope.launch {
            // As with the other providers, a missing account ends the call silently.
            val account = userAccountRepository.clearAccount() ?: return@launch
            val updatedAccount = account.copy(
                first_name = name,
                last_name = lastname,
                passwd = password
            )
            val accountUpdateResponse = userAccountRepository.saveAccount(updatedAccount)
            AppLogger.log(accountUpdateResponse.toString())
            when(accountUpdateResponse) {
                is UpdateAccountResultEntity.Failure -> {
                    // On a failed save, the names go back with PasswordIncorrect so the user can
                    // retry without retyping them. Every Failure is treated as a wrong password,
                    // whatever it holds.
                    emitState(UpdateInformationState.PasswordIncorrect(name, lastname))
                }
                UpdateAccountResultEntity.Success -> {
                    emitState(UpdateInformationState.UpdatedSuccessfully)
                }
            }
        }
    }

    fun emitState(state: UpdateInformationState) {
        // The lambda ignores the current value, so the new state replaces it outright. StateFlow
        // skips a value equal to the current one, so emitting an equal state again does not notify
        // collectors.
        mutableState.update { state }
    }
}
