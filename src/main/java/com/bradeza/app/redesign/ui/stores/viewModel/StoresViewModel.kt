/*
 * Drives a stores map screen: it gets the device location once a network connection is available,
 * loads nearby stores for that location, and exposes results, selection, loading, tutorial,
 * check-in and bonus-code state as flows for the UI to collect. requestLocation passes each
 * location it receives to fetchStores. fetchStores moves storesFlow to Loading and then to
 * Success, EmptyResults or Error, and it may schedule one delayed retry that retryCount limits.
 * doManualCheckIn runs on its own state flow, which goes from Loading to a result and back to
 * InitialState after 3.5 seconds. The init block and setBonusCodePage keep the pending bonus-code
 * page in step with stored user preferences.
 */
package com.bradeza.app.redesign.ui.stores.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.domain.entities.PlayerInfoEntity
import com.bradeza.app.redesign.domain.entities.StoresContainerEntity
import com.bradeza.app.redesign.domain.entities.UserPreferencesEntity
import com.bradeza.app.redesign.domain.repository.ILocationRepository
import com.bradeza.app.redesign.domain.repository.IM2mRepository
import com.bradeza.app.redesign.domain.repository.IManualCheckInRepository
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.domain.repository.IStoresRepository
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.domain.repository.IUserPreferencesRepository
import com.bradeza.app.redesign.ui.stores.viewModel.states.ManualCheckInState
import com.bradeza.app.redesign.ui.stores.viewModel.states.StoresState
import com.bradeza.app.redesign.utils.FirebaseUtil
import com.google.android.gms.maps.model.LatLng
import com.nortafen.m2m.M2MBeaconMonitor
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * All work is launched in viewModelScope, so location collection, scheduled retries and the
 * check-in reset are cancelled when the view model is cleared.
 */
class StoresViewModel(
    private val locationRepository: ILocationRepository,
    private val storesRepository: IStoresRepository,
    private val manualCheckInRepository: IManualCheckInRepository,
    private val updatePointsRepository: IUpdatePointsRepository,
    private val m2mRepository: IM2mRepository,
    private val userRepository: IUpdatePointsRepository,
    private val userPreferencesRepository: IUserPreferencesRepository,
    private val networkConnection: INetworkConnection,
    private val analytics: Analytics,
) :
    ViewModel() {


    /**
     * Counts the store retries already scheduled. fetchStores retries only while it is 0, and code
     * outside the class can change it only through setRetryCount.
     */
    var retryCount: Int = 0
        private set


    /**
     * Each event pairs a location with a random int. A SharedFlow does not skip a value equal to
     * the previous one, and the random int also makes repeated centering on the same spot produce
     * distinct pairs.
     */
    private val _storeEvents = MutableSharedFlow<Pair<LatLng, Int>>(
        replay = 1, // Me aseguro que el mapa obtenga la última ubicación al suscribirse
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Si se llena el buffer, se descarta el evento más antiguo
    )




    /**
     * Holds the starting map position until requestLocation receives its first non-null location.
     * centerInCurrentLocation reads whatever position is stored here.
     */
    private val _location = MutableStateFlow(LatLng(47.116386, -101.299591))
    val locationFlow = _location.asStateFlow()
    /**
     * This is the mutable flow itself, so anyone holding storeEvents can also emit into it.
     */
    val storeEvents = _storeEvents
    /**
     * Starts at InitialState. Only fetchStores and requestLocation write to it.
     */
    private val _state = MutableStateFlow<StoresState>(StoresState.InitialState)
    val storesFlow = _state.asStateFlow()
    /**
     * Starts true and becomes false as soon as fetchStores begins, not when stores arrive.
     * storesFlow carries the actual result.
     */
    private val _loadingState = MutableStateFlow(true)
    val loadingFlow = _loadingState.asStateFlow()
    private val _tutorialVisible = MutableStateFlow(false)
    val tutorialVisibleFlow = _tutorialVisible.asStateFlow()
    /**
     * Stays empty until fetchStores gets its first non-empty list and selects the first store.
     * selectStore replaces the value after that.
     */
    private val _selectedStoreId = MutableStateFlow("")
    val selectedStoreIdFlow = _selectedStoreId.asStateFlow()
    private val _checkInInProgress = MutableStateFlow(false)
    val checkInFlagFlow = _checkInInProgress.asStateFlow()
    private val _manualCheckInFlow = MutableStateFlow<ManualCheckInState>(ManualCheckInState.InitialState)
    val manualCheckInFlow = _manualCheckInFlow.asStateFlow()
    private val _pendingSelectedStore = MutableStateFlow<StoresContainerEntity?>(null)
    private val pendingSelectionFlow = _pendingSelectedStore.asStateFlow()



    /**
     * Holds the last known bonus-code page, starting at NONE. As a StateFlow it ignores a repeat
     * of the same page. _bonusCodePageEvents has no replay or buffer, so it delivers every
     * setBonusCodePage call, repeats included, but an emit with no collector is lost.
     */
    private val _bonusCodePageFlow = MutableStateFlow(UserPreferencesEntity.PendingCodePage.NONE)
    val pendingCodePageFlow = _bonusCodePageFlow.asStateFlow()
    private val _bonusCodePageEvents = MutableSharedFlow<UserPreferencesEntity.PendingCodePage>()
    val bonusCodePageEventsFlow = _bonusCodePageEvents


    private val _showProgressDialog = MutableStateFlow(false)
    val progressFlow = _showProgressDialog.asStateFlow()


    companion object {}


    /**
     * Collects the flow returned by clearPendingCodePage for the view model's whole lifetime. Only
     * a non-null entity that has a pending code for the DIALOG page updates pendingCodePageFlow;
     * every other value leaves it unchanged.
     */
    init {
        Log.d("StoresViewModel",  ": init")
        viewModelScope.launch {
            userPreferencesRepository.clearPendingCodePage().collectLatest { userPreferencesEntity ->

                if (userPreferencesEntity != null) {
                    // Solo actualizamos si hay un código pendiente válido
                    Log.d("STORES_VIEW", "viewmodel: " + userPreferencesEntity)
                    if (userPreferencesEntity.pendingCode && userPreferencesEntity.pendingCodePage == UserPreferencesEntity.PendingCodePage.DIALOG) {
                        Log.d("STORES_VIEW", "viewmodel: " + userPreferencesEntity)
                        _bonusCodePageFlow.emit(userPreferencesEntity.pendingCodePage)
                    }
                }
            }
        }
    }


    /**
     * Saves the page first, then updates the state flow and then the event stream, all in one
     * coroutine. The event emit can suspend until collectors take it without blocking the caller.
     */
    fun setBonusCodePage(page: UserPreferencesEntity.PendingCodePage) {
        viewModelScope.launch {
            userPreferencesRepository.savePendingCodePage(page)
            _bonusCodePageFlow.emit(page)
            _bonusCodePageEvents.emit(page)
        }
    }

    fun setRetryCount(newRetryCount: Int) {
        retryCount = newRetryCount
    }


    /**
     * Nothing runs until networkConnection reports a connection. Each call starts a new collection
     * of getLocation, so each location emitted by any active collection triggers a new
     * fetchStores. A null location sets EmptyResults and keeps the stored position.
     */
    fun requestLocation() {
        networkConnection.executeWhenConnected {
            Log.d("StoresViewModel", "getLocation: " )
            viewModelScope.launch {
                locationRepository.getLocation().collectLatest { currentLocation ->
                    Log.d("StoresViewModel", "LOCATION_LISTENER: $currentLocation")
                    if (currentLocation == null) {
                        _state.value =
                            StoresState.EmptyResults
                    } else {
                        LatLng(currentLocation.latitude, currentLocation.longitude).apply {
                            _location.value = this
                            fetchStores(this)
                        }
                    }
                }
            }
        }

    }

    /**
     * Launches three separate coroutines: two set flags and the third does the fetching. For
     * example, if the first result is empty, retryCount is 0 and getSessions returns 1,
     * requestLocation is scheduled for 3000 ms later and the state stays Loading instead of
     * becoming EmptyResults.
     */
    private fun fetchStores(it: LatLng) {
        Log.d("StoresViewModel", "getStores: ")
        viewModelScope.launch {
            _loadingState.value = false
        }

        viewModelScope.launch {
            if (_state.value != StoresState.Loading) _state.value = StoresState.Loading
        }

        viewModelScope.launch {
            try {

                // While the beacon monitor is not initialized, the player's login name is fetched
                // and passed to m2mRepository. A null PlayerInfoEntity sends an empty name.
                if (!M2MBeaconMonitor.isInitialized()){
                    val updatedPoints: PlayerInfoEntity? = userRepository.fetchPoints()

                    m2mRepository.sendLoginName(updatedPoints?.login_name ?: "")
                }


                val stores = storesRepository.getStoresNear(newPosition = it)

                // A non-empty list selects its first store before Success is published, so the
                // selection is already set when the UI sees the list.
                if (stores.isNotEmpty()) {
                    _selectedStoreId.value = stores.first().id
                    _state.value = StoresState.Success(stores)
                } else {

                    // An empty result is reported to analytics with placeholder counts before any
                    // retry decision is made.
                    analytics.sendEvent(
                        event = "stores_viewed",
                        params = mapOf(
                            "view" to "no_location_available",
                            "pin_count" to "undefined",
                            "scan_item_count" to "undefined",
                            "checkins_available_count" to "undefined"
                        )
                    )

                    var wasRequestLaunched = false

                    // A retry runs only when retryCount is 0 and getSessions returns 1 or less. The
                    // count rises only after the 3000 ms delay and the new request. Without an
                    // outside reset, an empty result after that one retry ends in EmptyResults.
                    if (retryCount == 0) {
                        val result = userPreferencesRepository.getSessions()
                        if (result <= 1) {

                            AppLogger.log("retry stores")
                            wasRequestLaunched = true
                            viewModelScope.launch {
                                delay(3000)
                                requestLocation()
                                val result = userPreferencesRepository.getSessions()
                                AppLogger.log(result.toString())
                                setRetryCount(retryCount + 1)
                            }
                        }

                    }

                    if (!wasRequestLaunched) _state.value = StoresState.EmptyResults

                }
                Log.d("StoresViewModel", "getStores: $stores")
            } catch (e: Exception) {
                _state.value = StoresState.Error("Some error")
            }
        }
    }

    /**
     * Writes progressFlow. tutorialVisibleFlow changes only through toggleTutorial.
     */
    fun updateTutorialVisibility() {
        viewModelScope.launch {
            userPreferencesRepository.hasToShowStoresTutorial().let {
                // The dialog flag is true only when the stores tutorial is still due and the remote
                // config enables it.
                _showProgressDialog.value = it && FirebaseUtil.isStoresTutorialEnabled()
            }


        }
    }

    /**
     * Returns the repository's answer directly and changes no flow.
     */
    fun isLocationEnabled() =
        locationRepository.isLocationAvailable()


    fun toggleTutorial() {
        _tutorialVisible.value = !_tutorialVisible.value
    }

    /**
     * Changes only the selected id. The store list in storesFlow stays the same.
     */
    fun selectStore(newSelectedStore: StoresContainerEntity) {
        _selectedStoreId.value = newSelectedStore.id
    }

    fun setTutorialClosed(){
        viewModelScope.launch {
            userPreferencesRepository.getNotificationSettings()
            // Cleared once the closed state is stored, so a recomposition's updateTutorialVisibility
            // can't read the tutorial as due again and show it once more.
            _showProgressDialog.value = false
        }

    }


    fun centerInCurrentLocation() {
        viewModelScope.launch {

            // The analytics event is sent first, in the same coroutine that then reads the
            // location.
            analytics.sendEvent(event = "map_location_centered")

            // Only the current value of locationFlow is read, so each call sends a single
            // centering event.
            locationFlow.value.let{
                Log.d("Map_test", "centerInCurrentLocation: "+ it)
                _storeEvents.emit(
                    Pair(
                        it,
                        Random.nextInt()
                    )
                )
            }
        }
    }

    /**
     * Loading is set in its own coroutine, separate from the request. AdDismissed updates points
     * and gives Success, ErrorGettingAd gives NoAdAvailable, and any other response leaves Loading
     * in place. An exception gives Failure with its message text, which reads "null" when the
     * exception has no message.
     */
    fun doManualCheckIn(location: StoresContainerEntity) {

        viewModelScope.launch {
            _manualCheckInFlow.value = ManualCheckInState.Loading
        }

        viewModelScope.launch {
            try {
                when (manualCheckInRepository.manualCheckIn(storeId = location.id)) {
                    IManualCheckInRepository.ManualCheckInResponse.AdDismissed -> {

                        // pt_value is always sent as the fixed string 20, whatever points the
                        // update actually adds.
                        analytics.sendEvent(
                            event = "store_checkin",
                            params = mapOf(
                                "location_id" to location.id,
                                "chain_name" to location.name,
                                "pt_value" to "20",
                            )
                        )

                        // update user points only when the ad is dismissed
                        updatePointsRepository.updatePoints()
                        _manualCheckInFlow.value = ManualCheckInState.Success

                    }

                    IManualCheckInRepository.ManualCheckInResponse.ErrorGettingAd -> {
                        _manualCheckInFlow.value = ManualCheckInState.NoAdAvailable
                    }


                    else -> {}//we do nothing because the ad is still being displayed
                }
            } catch (e: Exception) {
                _manualCheckInFlow.value = ManualCheckInState.Failure(e.message.toString())
            }


            // Después de 3,5 segundos, volvemos al estado inicial
            viewModelScope.launch {
                // The reset is scheduled after every outcome, including the still-displaying case.
                // The state therefore returns to InitialState 3500 ms after the check-in call or
                // its exception ends.
                delay(3500)
                _manualCheckInFlow.value = ManualCheckInState.InitialState
            }
        }
    }


}
