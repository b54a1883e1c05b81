/*
 * Drives a product-scan screen for one store location, publishing results through flows that the
 * UI collects. setLocation must come first: it records the location once, fetches a survey URL to
 * emit on surveyEventsFlow, and starts getProducts, which moves productViewStateFlow through
 * loading, empty, success or error. scanProduct puts its outcome in scanProductStateFlow and
 * resets it to the initial state three seconds later. The point balance is kept as text in
 * ptBalanceState, fed from the repository flow collected at construction.
 */
package com.bradeza.app.redesign.ui.productScan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.domain.entities.StoresScanEntity
import com.bradeza.app.redesign.domain.repository.ICPSurveyRepository
import com.bradeza.app.redesign.domain.repository.IProductsToScanRepository
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import com.bradeza.app.redesign.ui.productScan.state.ScanProductState
import com.bradeza.app.redesign.ui.productScan.state.ScanProductViewState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ScanProductsViewModel(
    private val pointsRepository: IUpdatePointsRepository,
    private val productsToScanRepository: IProductsToScanRepository,
    private val cpSurveyRepository: ICPSurveyRepository,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * If getProducts runs before this is set, the read throws inside its try block and the product
     * view state becomes Error.
     */
    private lateinit var locationId: String
    private var locationName = ""
    val ptBalanceState = MutableStateFlow("0")
    private val scanProductState = MutableStateFlow<ScanProductState>(value = ScanProductState.InitialState)
    val scanProductStateFlow = this.scanProductState.asStateFlow()
    private val productViewState = MutableStateFlow<ScanProductViewState>(value = ScanProductViewState.InitialState)
    val productViewStateFlow = this.productViewState.asStateFlow()
    /**
     * Has no replay, so a survey event emitted before the screen starts collecting is not
     * delivered again.
     */
    private val surveyEvents = MutableSharedFlow<Pair<String?, StoresScanEntity>>()
    val surveyEventsFlow = this.surveyEvents.asSharedFlow()

    init {
        viewModelScope.launch {
            // Null entities are skipped, so the last known balance stays shown.
            pointsRepository.resetPoints()
                .collectLatest { playerInfoEntity ->
                    playerInfoEntity?.let { ptBalanceState.value = it.pt_balance.toString() }
                }
        }
    }

    fun getProducts() {
        viewModelScope.launch {
            productViewState.update { ScanProductViewState.Loading }
        }
        viewModelScope.launch {
            try {
                val products = productsToScanRepository.getProductsForLocation(locationId)
                productViewState.update {
                    if (products.isEmpty())
                        ScanProductViewState.EmptyState
                    else {
                        ScanProductViewState.Success(products)
                    }
                }
            } catch (ex: Exception) {
                // A null exception message becomes the text "null" here.
                productViewState.update { ScanProductViewState.Error(ex.message.toString()) }
            }
        }
    }

    fun scanProduct() {
        viewModelScope.launch {
            val result = productsToScanRepository.scanProduct()
            scanProductState.update {
                // The failure message may be null when the response carries no error body.
                when (result) {
                    is IProductsToScanRepository.ScanProductResponse.Success -> ScanProductState.Success
                    is IProductsToScanRepository.ScanProductResponse.Failure -> ScanProductState.Error(result.error?.error_message)
                }
            }
            // Return to the initial state after three seconds
            viewModelScope.launch {
                // Each scan starts its own three-second timer.
                delay(3000)
                scanProductState.update { ScanProductState.InitialState }
            }
        }
    }

    fun setLocation(location: StoresScanEntity) {
        // Only the first location is accepted; later calls are ignored, so the products and survey
        // stay tied to that first location.
        if (!::locationId.isInitialized) {
            this.locationId = location.id
            this.locationName = location.name

            viewModelScope.launch {
                val cpSurvey = cpSurveyRepository.fetchCPSurveyUrl(location.id)
                // Emitted even when the URL is null, so the screen still receives the location;
                // the analytics event is sent only when a survey exists.
                surveyEvents.emit(cpSurvey to location)
                if (cpSurvey != null) {
                    analytics.sendEvent(
                        "scan_survey_shown", mapOf(
                            "location_id" to location.id,
                            "chain_name" to location.name
                        )
                    )
                }
            }

            // Runs alongside the survey fetch, not after it.
            getProducts()
        }
    }

    fun updatePoints() {
        // The call's result is not read here.
        viewModelScope.launch {
            pointsRepository.updatePoints()
        }
    }

    companion object
}
