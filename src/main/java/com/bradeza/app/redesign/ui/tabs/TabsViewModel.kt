/*
 * Keeps the points balance shown on the tabs screen as text in a shared flow, and passes
 * onboarding and account calls to injected helpers. Creating the view model runs getPoints, which
 * waits for a connection, emits a fetched balance, then keeps emitting balances from resetPoints.
 * updatePoints asks the repository to update, then starts a second collector of resetPoints, so
 * two collectors can feed pointsFlow at once.
 */
package com.bradeza.app.redesign.ui.tabs

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserAccountRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.app.redesign.ui.onboarding.OnBoardingHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TabsViewModel(
    private val pointsRepository: IUpdatePointsRepository,
    private val onBoardingHelper: OnBoardingHelper,
    private val networkConnection: INetworkConnection,
    private val repository: IUserAccountRepository,
    private val userPreferences: IUserPreferencesRepository,
) : ViewModel() {
    /**
     * Has no replay, so a balance emitted while nobody collects is lost, and a late collector sees
     * only later values.
     */
    val pointsFlow = MutableSharedFlow<String>()
    /**
     * Stays empty until getPoints' collector receives an account with a non-null login_name.
     */
    var loginName: String = ""
    val booleanState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Tracks only the collector started by updatePoints; the getPoints collector is never
     * cancelled by it.
     */
    private var updatesJob: Job? = null
    init {
        Log.d("test update points", ": tabsview model")
        getPoints()
    }

    // Emits the current balance once, then follows the repository's updates.
    fun getPoints() {
        networkConnection.executeWhenConnected() {
            viewModelScope.launch {
                val pointsInfo = pointsRepository.fetchPoints()
                pointsInfo?.let { pointsFlow.emit(it.pt_balance.toString()) }

                // collectLatest drops unfinished work for an older value when a newer one arrives;
                // a null value changes nothing.
                pointsRepository.resetPoints().collectLatest { it ->
                    it?.login_name?.let { name -> loginName = name }
                    it?.let {
                        pointsFlow.emit(it.pt_balance.toString())
                    }
                }
            }
        }
    }

    fun shouldStartOnBoarding(activity: AppCompatActivity): Boolean {
        Timber.d("haveToStartOnBoarding")
        return onBoardingHelper.needsPermissions(activity)
    }

    fun startOnBoarding(activity: AppCompatActivity) {
        return onBoardingHelper.showConsentFlow(activity)
    }

    /**
     * Must be called from a coroutine; a null result comes straight from the repository.
     */
    suspend fun getAccount() : UserAccountEntity? {
       return repository.getAccount()
    }

    fun updatePoints() {
        // This job is not kept, so repeated calls can run several updates at the same time.
        viewModelScope.launch {
            Log.d("test update points", ": tabsview model")
            pointsRepository.updatePoints()
        }
        // Launched separately so collecting updates does not wait for updatePoints() to return.
        // Each call replaces the collector started by the previous call.
        updatesJob?.cancel()
        updatesJob = viewModelScope.launch {
            pointsRepository.resetPoints().collect {
                it?.let { pointsFlow.emit(it.pt_balance.toString()) }
            }
        }
    }
}
