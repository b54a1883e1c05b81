/*
 * Turns the callback-based M2MScanSense SDK into suspend functions. Each call creates a
 * CompletableDeferred, gives the SDK a listener whose callbacks complete it, and then awaits the
 * result. scanProduct registers its listener through addListener and removes it once the wait
 * ends. getProductsForLocation passes an anonymous listener straight to requestProducts. SDK JSON
 * is parsed with Gson into ScanProductResponse failure details or ProductEntity lists.
 */
package com.bradeza.app.redesign.data.repository

import android.util.Log
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.base.m2m.M2MScanListener
import com.bradeza.app.redesign.data.dto.ScanErrorResponse
import com.bradeza.app.redesign.domain.entities.ProductEntity
import com.bradeza.app.redesign.domain.repository.IProductsToScanRepository
import com.bradeza.app.redesign.domain.repository.IProductsToScanRepository.ScanProductResponse
import com.bradeza.app.redesign.utils.AppFlyer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nortafen.m2mss.M2MScanListenerInterface
import com.nortafen.m2mss.M2MScanSense
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONArray
import org.json.JSONObject

class ProductsToScanRepositoryRepository(
  val analytics: Analytics
) : IProductsToScanRepository {
  /**
   * The result comes from whichever of engagementDismissed, onError or onFailedScan fires first.
   * Later complete calls return false and are ignored. onSuccessfulScan never completes the
   * deferred, so a successful scan still waits for the dismissal to return Success.
   */
  override suspend fun scanProduct(): ScanProductResponse {
    val deferred = CompletableDeferred<ScanProductResponse>()

    val listener = object : M2MScanListener() {
      override fun engagementDismissed() {
        deferred.complete(ScanProductResponse.Success)
      }

      override fun onError(json: JSONObject?) {
        Log.d("ProductsToScan", "onError: $json")
        deferred.complete(ScanProductResponse.Failure())
      }

      override fun onFailedScan(locationId: String?, productJson: JSONObject?, error: JSONObject?) {
        Log.d("ProductsToScan", "onFailedScan: $locationId $productJson $error")
        try {
          // If error is null, toString yields "null". Gson then returns null, so reading .error
          // throws, and the catch below falls back to a Failure with no detail.
          deferred.complete(ScanProductResponse.Failure(Gson().fromJson(error.toString(), ScanErrorResponse::class.java).error))
        }catch (e:Exception){
          e.printStackTrace()
          deferred.complete(ScanProductResponse.Failure())
        }
      }

      override fun onSuccessfulScan(locationId: String?, productJson: JSONObject?) {
        Log.d("ProductsToScan", "onSuccessfulScan: $locationId $productJson")

        // The elvis only covers a null productJson. A missing key makes getString throw rather
        // than return null.
        val productId = productJson?.getString("product_id")
          ?: ""
        val productName = productJson?.getString("name") ?: ""


        analytics.sendEvent(
          event = "scan_barcode_completed",
          params = mapOf(
            "location_id" to "$locationId",
            "product_id" to productId,
            "pt_value" to "25",
            "product_name" to productName
          )
        )

        // This is logged alongside the analytics event on every successful scan, with no
        // parameters.
        AppFlyer.logEvent("item_scan",emptyMap())

      }
    }

    M2MScanSense.addListener(listener)

    // Suspends until the scanner reports a result, then detaches the listener
    val response = try {
      // Using finally means the listener is also removed when the waiting coroutine is cancelled,
      // since await then throws CancellationException.
      deferred.await()
    } finally {
      M2MScanSense.removeListener(listener)
    }

    return response
  }

  /**
   * Only onAvailableProducts and onError settle the deferred. Every other callback only logs, so
   * the call suspends until one of those two fires.
   */
  override suspend fun getProductsForLocation(locationId: String): List<ProductEntity> {
    val deferred = CompletableDeferred<List<ProductEntity>>()

    M2MScanSense.requestProducts(locationId,object : M2MScanListenerInterface{
      override fun didShowScanner() {
        Log.d("ProductsToScan", "didShowScanner: ")
      }

      override fun engagementDismissed() {
        Log.d("ProductsToScan", "engagementDismissed: ")
      }

      override fun engagementNotAvailable() {
        Log.d("ProductsToScan", "engagementNotAvailable: ")
      }

      override fun engagementReceived() {
        Log.d("ProductsToScan", "engagementReceived: ")
      }

      override fun engagementShowing() {
        Log.d("ProductsToScan", "engagementShowing: ")
      }

      override fun onAvailableOpps(json: JSONObject?) {
        Log.d("ProductsToScan", "onAvailableOpps: $json")
      }

      override fun onAvailableProducts(locationId: String?, products: JSONArray?) {
        try {
          Log.d("ProductsToScan", "onAvailableProducts: $products")
          // A TypeToken is needed because a plain class literal cannot carry the List element type
          // through erasure.
          val typeToken = object : TypeToken<List<ProductEntity>>() {}.type
          val items: List<ProductEntity> = Gson().fromJson(products.toString(), typeToken)
          deferred.complete(items)
        }catch (e:Exception){
          e.printStackTrace()
          // Malformed or unparseable product JSON gives the caller an empty list rather than an
          // exception.
          deferred.complete(listOf())
        }
      }

      override fun onAvailableScanLocations(locations: JSONArray?) {
        Log.d("ProductsToScan", "onAvailableScanLocations: $locations")
      }

      override fun onDetection(json: JSONObject?) {
        Log.d("ProductsToScan", "onDetection: $json")
      }

      override fun onError(json: JSONObject?) {
        Log.d("ProductsToScan", "onError: $json")
        // Completing exceptionally makes the await below rethrow this exception to the caller. An
        // SDK error therefore surfaces as a thrown error, while a parse failure surfaces as an
        // empty list.
        deferred.completeExceptionally(Exception("error"))
      }

      override fun onFailedScan(locationId: String?, productJson: JSONObject?, error: JSONObject?) {
        Log.d("ProductsToScan", "onFailedScan: ")

      }

      override fun onM2MServiceStopped() {
        Log.d("ProductsToScan", "onM2MServiceStopped: ")
      }

      override fun onM2mDecisionWithData(json: JSONObject?) {
        Log.d("ProductsToScan", "onM2mDecisionWithData: $json")

      }

      override fun onScanSenseDismissed() {
        Log.d("ProductsToScan", "onScanSenseDismissed: ")

      }

      override fun onStartM2MService() {
        Log.d("ProductsToScan", "onStartM2MService: ")

      }

      override fun onSuccessfulScan(locationId: String?, productJson: JSONObject?) {
        Log.d("ProductsToScan", "onSuccessfulScan: $productJson")

      }
    })
    return deferred.await()
  }

  companion object

}
