/*
 * Runs a password change through the repository and exposes its progress as a read-only StateFlow.
 * Each call goes to Loading, then to Success or Failure, holds that for two seconds and resets to
 * InitialState.
 */
package com.bradeza.app.redesign.ui.changePassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChangePasswordViewModel(private val repository: IUserAccountRepository): ViewModel() {
    private val mutableState: MutableStateFlow<ChangePasswordState> = MutableStateFlow(ChangePasswordState.InitialState)
    val state = mutableState.asStateFlow()

    fun changePassword(pass: String, newPass: String) {
        mutableState.value = ChangePasswordState.Loading
        viewModelScope.launch {
            try {
                val response = repository.changePassword(pass, newPass)
                // A null response throws here and ends up in the catch as the generic Failure.
                val message = response!!.stats.error
                if (!message.isNullOrEmpty()) {
                    mutableState.value = ChangePasswordState.Failure(message)
                    delay(2000)
                } else {
                    mutableState.value = ChangePasswordState.Success
                    delay(2000)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                mutableState.value = ChangePasswordState.Failure("Something went wrong.")
                delay(2000)
            }

            // Runs after both branches and after the catch, so the screen always returns to its
            // starting state.
            mutableState.value = ChangePasswordState.InitialState
        }
    }

    companion object
}
