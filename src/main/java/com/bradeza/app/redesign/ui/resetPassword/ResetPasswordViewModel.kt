/*
 * Sends a password reset request for an email and publishes its progress as a ResetPasswordState
 * flow, starting at InitialState. dismissDialog puts the state back to InitialState once the
 * result has been shown.
 */
package com.bradeza.app.redesign.ui.resetPassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.app.redesign.domain.repository.IAuthenticationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ResetPasswordViewModel(
    private val repository: IAuthenticationRepository,
) : ViewModel() {

    private var mutableState = MutableStateFlow<ResetPasswordState>(ResetPasswordState.InitialState)
    val state = mutableState.asStateFlow()

    fun dismissDialog() {
        viewModelScope.launch {
            mutableState.emit(ResetPasswordState.InitialState)
        }
    }

    fun resetPassword(email: String) {
        viewModelScope.launch {
            mutableState.emit(ResetPasswordState.Loading)
        }

        viewModelScope.launch {
            try {
                val response = repository.resetPassword(email)

                // An error response with no message falls back to a generic text, while a success
                // with no message gives an empty string.
                if (response.hasError()) {
                    mutableState.emit(
                        ResetPasswordState.Error(response.stats.error ?: "Something Went Wrong.")
                    )
                }
                else {
                    mutableState.emit(
                        ResetPasswordState.Success(response.stats.msg ?: "")
                    )
                }

            } catch (e: Exception) {
                // Any exception from the repository is printed and shown as the generic error, so
                // the screen does not stay on Loading.
                e.printStackTrace()
                mutableState.emit(
                    ResetPasswordState.Error("Something Went Wrong.")
                )
            }
        }
    }
}
