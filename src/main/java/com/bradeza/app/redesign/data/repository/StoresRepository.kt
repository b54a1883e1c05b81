/*
 * Builds the list of stores near the user by asking the M2M beacon monitor for check-in
 * opportunities and the scan SDK for scan locations, then joining the two on place id. Each SDK
 * exchange follows the same steps: register a listener, send a request, suspend on a
 * CompletableDeferred that the listener completes, then remove the listener in a finally block.
 * Scan locations get their products from the injected IProductsToScanRepository before the merge.
 * getStoresNear runs each source under a 20 second limit and turns timeouts and failures into
 * empty lists, so its callers get an empty result rather than an exception.
 */
package com.bradeza.app.redesign.data.repository

import android.util.Log
import com.bradeza.app.redesign.data.dto.StoresResponse
import com.bradeza.app.redesign.domain.entities.StoresContainerEntity
import com.bradeza.app.redesign.domain.entities.StoresEntity
import com.bradeza.app.redesign.domain.entities.StoresScanEntity
import com.bradeza.app.redesign.domain.repository.IProductsToScanRepository
import com.bradeza.app.redesign.domain.repository.IStoresRepository
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.nortafen.m2m.M2MBeaconMonitor
import com.nortafen.m2m.M2MListenerInterface
import com.nortafen.m2mss.M2MScanSense
import com.nortafen.m2mss.M2MScanSenseListener
import com.nortafen.m2mss.manager.M2MScanRequestManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * repository is used only by getScans, to fetch the products for each scan location id.
 */
class StoresRepository(private val repository: IProductsToScanRepository) :
    IStoresRepository {

    val logTag = "StoresRepository"


    /** Starts a beacon detection and waits for the nearby locations
     * reported to 'mLocationResultCallback'.
     **/
    private suspend fun getOpportunities(): List<StoresEntity> {
        Log.d(logTag, "getOpportunities: starting")
        // Only the first complete or completeExceptionally call takes effect; later ones return
        // false. So whichever of onAvailableOpps, onError or onM2MServiceStopped fires first
        // decides the outcome.
        val response = CompletableDeferred<List<StoresEntity>>()
        val mLocationResultCallback: M2MListenerInterface = object : M2MListenerInterface {
            override fun engagementDismissed() {
                Log.d(logTag, "engagementDismissed: ")
            }

            override fun engagementNotAvailable() {
                Log.d(logTag, "engagementNotAvailable: ")
            }

            override fun engagementReceived() {
                Log.d(logTag, "engagementReceived: ")
            }

            override fun engagementShowing() {
                Log.d(logTag, "engagementShowing: ")
            }

            override fun onAvailableOpps(jsondata: JSONObject?) {
                Log.d(logTag, "onAvailableOpps: $jsondata")
                try {
                    val mStoresResponse: StoresResponse = Gson().fromJson(
                        jsondata.toString(),
                        StoresResponse::class.java
                    )
                    // Only the locations list under data is kept; the rest of the StoresResponse
                    // is dropped.
                    response.complete(mStoresResponse.data.locations)
                } catch (j: JsonSyntaxException) {
                    j.printStackTrace()
                    // A malformed payload becomes an exception here, which getOrEmptyAsync turns
                    // into an empty list.
                    response.completeExceptionally(Exception("ParseError"))
                }
            }

            override fun onDetection(jsondata: JSONObject?) {
                Log.d(logTag, "onDetection: ")
            }

            override fun onError(jsondata: JSONObject?) {
                Log.d(logTag, "onError: $jsondata")
                // Unlike getScans, an error fails the request instead of giving an empty list, but
                // getStoresNear sees the same empty result because getOrEmptyAsync catches it.
                response.completeExceptionally(Exception("onError"))
            }

            override fun onM2MServiceStopped() {
                Log.d(logTag, "onM2MServiceStopped: ")
                response.completeExceptionally(Exception("onM2MServiceStopped"))
            }

            override fun onM2mDecisionWithData(jsondata: JSONObject?) {
                Log.d(logTag, "onM2mDecisionWithData: ")
            }

            override fun onStartM2MService() {
                Log.d(logTag, "onStartM2MService: ")
            }
        }

        // The listener is registered before the request, so a reply delivered as soon as the
        // request is made still reaches it.
        M2MBeaconMonitor.addListener(mLocationResultCallback)


        M2MBeaconMonitor.requestCheckInOpportunities()
        // The listener is removed whether await returns, throws, or is cancelled by the timeout in
        // getOrEmptyAsync, so it is not left registered with the monitor.
        val result = try {
            response.await()
        } finally {
            M2MBeaconMonitor.removeListener(mLocationResultCallback)
        }
        return result

    }

    // Returns null when the timeout elapses; a failing fn yields an empty list.
    private suspend fun <T> getOrEmptyAsync(fn: suspend () -> List<T>): Deferred<List<T>>? {
        // withTimeoutOrNull does not return until its async child finishes, so the Deferred it
        // yields has already finished. The 20000 ms limit covers all of fn.
        return withTimeoutOrNull(20000L) {
            async {
                try {
                    fn()
                } catch (e: Exception) {
                    e.printStackTrace()
                    listOf()
                }
            }

        }
    }

    /**
     * Requests scan locations, then attaches each location's products. It returns an empty list
     * when the SDK reports an error.
     */
    private suspend fun getScans(): List<StoresScanEntity> {
        val response = CompletableDeferred<List<StoresScanEntity>>()
        val mScanListener: M2MScanSenseListener = object : M2MScanSenseListener() {
            override fun didShowScanner() {
                Log.d(logTag, "didShowScanner: ")
                super.didShowScanner()
            }

            override fun engagementDismissed() {
                Log.d(logTag, "engagementDismissed: ")
                super.engagementDismissed()
            }

            override fun engagementNotAvailable() {
                Log.d(logTag, "engagementNotAvailable: ")
                super.engagementNotAvailable()
            }

            override fun engagementReceived() {
                Log.d(logTag, "engagementReceived: ")
                super.engagementReceived()
            }

            override fun engagementShowing() {
                Log.d(logTag, "engagementShowing: ")
                super.engagementShowing()
            }

            override fun onAvailableOpps(jsondata: JSONObject?) {
                Log.d(logTag, "onAvailableOpps: ")
                super.onAvailableOpps(jsondata)
            }

            override fun onAvailableProducts(locationId: String?, jsondata: JSONArray?) {
                Log.d(logTag, "onAvailableProducts: ")
                super.onAvailableProducts(locationId, jsondata)
            }

            override fun onAvailableScanLocations(jsondata: JSONArray?) {
                Log.d(logTag, "onAvailableScanLocations: $jsondata")
                super.onAvailableScanLocations(jsondata)
                try {
                    val listType =
                        object : TypeToken<List<StoresScanEntity>>() {}.type
                    val mStoreScanResponse: List<StoresScanEntity> = Gson().fromJson(
                        jsondata.toString(),
                        listType
                    )
                    response.complete(mStoreScanResponse)

                } catch (j: JsonSyntaxException) {
                    j.printStackTrace()
                    // On a parse error the listener is removed at once, and the finally block
                    // below removes it again when await throws.
                    M2MScanSense.removeListener(this)
                    response.completeExceptionally(Exception("ParseError"))
                }
            }

            override fun onDetection(jsondata: JSONObject?) {
                Log.d(logTag, "onDetection: ")
                super.onDetection(jsondata)
            }

            override fun onError(jsondata: JSONObject?) {
                Log.d(logTag, "onError: $jsondata")
                super.onError(jsondata)
                // An SDK error completes normally with no locations, so getScans returns an empty
                // list without any product lookups.
                response.complete(listOf())
            }

            override fun onFailedScan(
                locationId: String?,
                jsondata: JSONObject?,
                error: JSONObject?
            ) {
                Log.d(logTag, "onFailedScan: ")
                super.onFailedScan(locationId, jsondata, error)
            }

            override fun onM2MServiceStopped() {
                Log.d(logTag, "onM2MServiceStopped: ")
                // A stopped service is reported with the same ParseError message as a malformed
                // payload.
                response.completeExceptionally(Exception("ParseError"))
                super.onM2MServiceStopped()
            }

            override fun onM2mDecisionWithData(jsondata: JSONObject?) {
                Log.d(logTag, "onM2mDecisionWithData: ")
                super.onM2mDecisionWithData(jsondata)
            }

            override fun onScanSenseDismissed() {
                Log.d(logTag, "onScanSenseDismissed: ")
                super.onScanSenseDismissed()
            }

            override fun onStartM2MService() {
                Log.d(logTag, "onStartM2MService: ")
                super.onStartM2MService()
            }

            override fun onSuccessfulScan(locationId: String?, jsondata: JSONObject?) {
                Log.d(logTag, "onSuccessfulScan: ")
                super.onSuccessfulScan(locationId, jsondata)
            }
        }
        M2MScanSense.addListener(mScanListener)

        M2MScanRequestManager.startScanLocationRequest()
        val scanResults = try {
            response.await()
        } finally {
            M2MScanSense.removeListener(mScanListener)
        }
        val returnResults = arrayListOf<StoresScanEntity>()


        // coroutineScope returns only after every product lookup finishes. If one throws, the
        // others are cancelled and the exception leaves getScans.
        val lookups = coroutineScope {
            val deferredScans = scanResults.map {
                async {
                    val products = repository.getProductsForLocation(it.id)
                    val mapResult: StoresScanEntity = it.copy(productEntity = products)
                    // returnResults receives entries as each lookup finishes, so its order may
                    // differ from scanResults; mergeResults later sorts by distance.
                    returnResults.add(mapResult)
                    return@async mapResult
                }
            }
            return@coroutineScope deferredScans
        }
        // awaitAll gives the enriched scans in input order, but that list is only logged;
        // returnResults is what the method returns.
        val scansWithProducts = lookups.awaitAll()
        Log.d(logTag, "getScans: all products $scansWithProducts")
        Log.d(logTag, "getScans: return result $returnResults")

        return returnResults

    }

    // Pairs stores and scan locations by place id, sorted by distance from the user.
    private fun mergeResults(
        stores: List<StoresEntity>,
        scans: List<StoresScanEntity>,
        newPosition: LatLng
    ): List<StoresContainerEntity> {
        val combinedResults = arrayListOf<StoresContainerEntity>()
        // With both lists, for example stores A and B and scans B and C, the result before sorting
        // is A with no scan, B paired with scan B, then C with only its scan.
        if (stores.isNotEmpty() && scans.isNotEmpty()) {
            stores.forEach { storageEntity ->
                val find = scans.find { it.id == storageEntity.place_id }
                combinedResults.add(
                    StoresContainerEntity(
                        opportunity = storageEntity,
                        scan = find,
                        id = storageEntity.place_id,
                        userPosition = newPosition
                    )
                )
            }
            val unmatchedScanEntity = arrayListOf<StoresScanEntity>()
            scans.forEach { scanEntity ->
                val idContains = stores.map { it.place_id }.contains(scanEntity.id)
                if (!idContains) {
                    unmatchedScanEntity.add(scanEntity)
                }

            }
            combinedResults.addAll(unmatchedScanEntity.map {
                StoresContainerEntity(
                    scan = it,
                    id = it.id,
                    userPosition = newPosition
                )
            })
        } else if (stores.isNotEmpty()) {
            combinedResults.addAll(stores.map {
                StoresContainerEntity(
                    opportunity = it,
                    id = it.place_id,
                    userPosition = newPosition
                )
            })
        } else if (scans.isNotEmpty()) {
            combinedResults.addAll(scans.map {
                StoresContainerEntity(
                    scan = it,
                    id = it.id,
                    userPosition = newPosition
                )
            })
        }

        // When both lists are empty, no branch runs and an empty list is returned. sortBy is
        // stable, so entries at equal distance keep their order: stores first, then unmatched
        // scans.
        if (combinedResults.size > 1)
            combinedResults.sortBy { it.getDistanceFromUser() }
        return combinedResults
    }

    override suspend fun getStoresNear(newPosition: LatLng): List<StoresContainerEntity> {
        try {
            // Without an initialized monitor neither SDK is called and the result is empty.
            if (!M2MBeaconMonitor.isInitialized()) {
                Log.d(logTag, "getStores: notInitialized")
                return emptyList()
            }
            Log.d(logTag, "getStores: initialized")
            // Scans are fetched fully before opportunities are requested, so the two 20 second
            // limits add up to about 40 seconds at most. A null Deferred means that source timed
            // out and counts as empty.
            val scansDeferred: Deferred<List<StoresScanEntity>>? = getOrEmptyAsync { getScans() }
            val oppsDeferred: Deferred<List<StoresEntity>>? = getOrEmptyAsync { getOpportunities() }
            val opps: List<StoresEntity> = oppsDeferred?.await() ?: emptyList()
            val scans: List<StoresScanEntity> = scansDeferred?.await() ?: emptyList()
            return mergeResults(opps, scans,newPosition)
        }catch (e:Exception){
            e.printStackTrace()
            return emptyList()
        }
    }

}
