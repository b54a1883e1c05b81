/*
 * Backs a user-information screen with two state flows: one for loading the account and one for
 * saving edits. Creating the view model starts loading the account. Saving starts with
 * showPasswordDialog, which picks a dialog variant from the stored login source. updateInformation
 * then saves a copy that carries the password and turns the result into Failure or Success.
 * autoDismiss and resetUpdateState set the update state back to InitialState.
 */
package com.bradeza.app.redesign.ui.userInformation

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.app.redesign.domain.entities.UpdateAccountResultEntity
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UserInformationViewModel(
     private val repository: IUserAccountRepository,
    private val userPreferencesRepository: IUserPreferencesRepository
) : ViewModel() {

    private val mutableScreenState = MutableStateFlow<ScreenState>(ScreenState.InitialState)
    val screenState: StateFlow<ScreenState> = mutableScreenState.asStateFlow()
    
    private val mutableUpdateState = MutableStateFlow<AccountUpdateState>(AccountUpdateState.InitialState)
            val updateState: StateFlow<AccountUpdateState> = mutableUpdateState.asStateFlow()   
    init {
        // If the fetched account is null or has no e-mail, no later state is set, so the screen
        // stays in Loading.
        mutableScreenState.value = ScreenState.Loading
        viewModelScope.launch {
            try {
                val data = repository.getAccount()
                // Only an account with an e-mail address counts as loaded
                if (!data?.email.isNullOrEmpty()) {
                    mutableScreenState.value = ScreenState.Success(data!!)
                }
            } catch (error: Exception) {
                // Any exception from getAccount ends here, and the error detail is not kept.
                mutableScreenState.value = ScreenState.Failure
            }
        }
    }

/**
 * Sets InitialState after the delay, whatever the update state became in the meantime; with the
 * default 3000 ms, a Success or Failure is cleared three seconds later.
 */
fun autoDismiss(autoDismissTime: Long = 3000L) {
        viewModelScope.launch {
            kotlinx.coroutines.delay(autoDismissTime)
            mutableUpdateState.value = AccountUpdateState.InitialState
        }
    }

    fun resetUpdateState() {
        mutableUpdateState.value = AccountUpdateState.InitialState
    }

   fun showPasswordDialog(newData: UserAccountEntity) {
    viewModelScope.launch() {
        val data = repository.getAccount()
        // No stored login type yet: derive it from the account
        if (userPreferencesRepository.getUserSource().isEmpty()) {
            if (!data?.fbook_id.isNullOrEmpty()) {
                userPreferencesRepository.setAcquisitionSource("facebook")
            } else {
                userPreferencesRepository.setAcquisitionSource("email")
            }
        }
        // The source is read back after it may have been written, so a stored "google", which is
        // never derived here, still selects GoogleDialog; any other value falls back to
        // ShowDialog.
        val loginType = userPreferencesRepository.getUserSource()
        if (loginType == "facebook"){
            mutableUpdateState.value = AccountUpdateState.FacebookDialog(newData)
        } else if (loginType == "google") {
            mutableUpdateState.value = AccountUpdateState.GoogleDialog(newData)
        } else {
            mutableUpdateState.value = AccountUpdateState.ShowDialog(newData)
        }
    }
}

    fun updateInformation(data: UserAccountEntity, password: String? = null) {
        Log.d("Google update", "data:" + data )
        viewModelScope.launch() {
            // The password overwrites passwd in the copy; when it is omitted, the copy is saved
            // with a null passwd.
            val response = 
                repository.saveAccount(
                    data.copy(
                       passwd = password)
                )
            
            Log.d("Google update", response.toString() )
            when(response) {
                is UpdateAccountResultEntity.Failure -> {
                  showFailure(response.error)}
                UpdateAccountResultEntity.Success -> {
                   showSuccess()}
            }
           
        }
    }


    fun showFailure(error: String) {
        mutableUpdateState.value = AccountUpdateState.Failure(error)
    }

    /**
     * updateInformation does not set Loading itself, so showing it is the caller's step.
     */
    fun showLoading() {
        mutableUpdateState.value = AccountUpdateState.Loading
    }

    private fun showSuccess() {
        
        mutableUpdateState.value = AccountUpdateState.Success
    }
}
