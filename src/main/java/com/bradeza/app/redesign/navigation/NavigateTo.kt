/*
 * Builds routes and intents that open the scan, web page, survey and barcode-scan screens. Each
 * navigate method writes its values into the current back stack entry's arguments bundle. It then
 * fills the placeholders of a NavRoute path with encoded values and calls navigate. The read
 * methods later take values from whichever entry is current, so they give the new screen's
 * arguments only after navigation has made its entry current. M2MScan instead turns entities into
 * JSON Intent extras, sends an analytics event and starts an activity.
 */
package com.bradeza.app.redesign.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavHostController
import logging.AppLogger
import com.bradeza.app.redesign.domain.entities.ProductEntity
import com.bradeza.app.redesign.domain.entities.StoresScanEntity
import com.bradeza.app.redesign.utils.sendEvent
import com.google.gson.Gson
import com.nortafen.m2mss.manager.M2MScanManager
import com.nortafen.m2mss.view.M2MSSActivity

class NavigateTo {
    class ProductToScan {
        companion object {
            /**
             * Gson turns the scan into JSON, and percent-encoding keeps its quotes, braces and
             * slashes inside the {product} segment.
             */
            fun navigateToScanProducts(nav: NavHostController, scan: StoresScanEntity) {
                AppLogger.logger.log("product to scan $scan")
                // This put goes to the entry being left, not to the ScanProducts entry that
                // readScanEntity reads later.
                nav.currentBackStackEntry?.arguments?.putString("product", scan.toString())
                val productString = Gson().toJson(scan)
                val productEncoded = Uri.encode(productString)
                nav.navigate(NavRoute.ScanProducts.path.replace("{product}", productEncoded))
            }

            /**
             * Gson gives null for a null argument string, so a missing entry or argument gives
             * null. Malformed JSON is caught, printed and also gives null.
             */
            fun readScanEntity(nav: NavHostController): StoresScanEntity? {
                var product: StoresScanEntity? = null
                val argsString = nav.currentBackStackEntry?.arguments?.getString("product")
                try {
                    AppLogger.logger.log("product:$argsString")
                    product = Gson().fromJson(argsString, StoresScanEntity::class.java)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return product
            }
        }
    }

    /**
     * A class to navigate to a WebPage.
     *
     */
    class WebPage {
        companion object {
            fun navigateToWebPage(
                nav: NavHostController,
                title: String,
                url: String,
                backButtonText: String? = null,
                location: StoresScanEntity? = null,
                useCloseButton: Boolean = false
            ) {
                // These puts land on the departing entry; after navigation the getters below read
                // the new entry's route arguments instead.
                nav.currentBackStackEntry?.arguments?.putString("title", title)
                nav.currentBackStackEntry?.arguments?.putString("url", url)
                nav.currentBackStackEntry?.arguments?.putString("backButtonText", backButtonText)
                nav.currentBackStackEntry?.arguments?.putString("locationId", location?.id)
                nav.currentBackStackEntry?.arguments?.putString("locationName", location?.name)
                nav.currentBackStackEntry?.arguments?.putBoolean("useCloseButton", useCloseButton)

                AppLogger.logger.log("navigate url: $url")

                // The URL is percent-encoded so its slashes, "?" and "&" stay inside the {url}
                // segment instead of splitting the route.
                val urlEncoded = Uri.encode(url)
                // Example: with location null and backButtonText null, both location segments
                // become empty and the back text becomes "Back". useCloseButton always becomes the
                // literal "true" or "false".
                val route = NavRoute.WebPage.path
                    .replace("{useCloseButton}", useCloseButton.toString())
                    .replace("{title}", Uri.encode(title))
                    .replace("{url}", urlEncoded)
                    .replace("{locationId}", Uri.encode(location?.id ?: ""))
                    .replace("{locationName}", Uri.encode(location?.name ?: ""))
                    .replace("{backButtonText}", Uri.encode(backButtonText ?: "Back"))

                AppLogger.logger.log("route after replace: $route")

                AppLogger.logger.log("route useCloseButton: $useCloseButton")
                AppLogger.logger.log("route title: $title")
                AppLogger.logger.log("route url: $url")

                nav.navigate(route)
            }

            /**
             * Any exception while reading the bundle is printed and turned into null, the same
             * result as a missing argument.
             */
            fun getUrl(nav: NavHostController): String? {
                val url: String?
                try {
                    val urlEncoded = nav.currentBackStackEntry?.arguments?.getString("url")
                    AppLogger.logger.log("get url: $urlEncoded")
                    // Navigation has already decoded the route argument, so it is returned as is.
                    url = urlEncoded
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    return null
                }
                return url
            }

            /**
             * This is null when there is no current entry or no "title" argument; the next three
             * getters work the same way for their keys.
             */
            fun getTitle(nav: NavHostController): String? {
                return nav.currentBackStackEntry?.arguments?.getString("title")
            }

            fun getLocationId(nav: NavHostController): String? {
                return nav.currentBackStackEntry?.arguments?.getString("locationId")
            }

            fun getLocationName(nav: NavHostController): String? {
                return nav.currentBackStackEntry?.arguments?.getString("locationName")
            }

            fun getBackButtonText(nav: NavHostController): String? {
                return nav.currentBackStackEntry?.arguments?.getString("backButtonText")
            }

            /**
             * This falls back to false when there is no current entry or the bundle lacks the key.
             */
            fun getUseCloseButton(nav: NavHostController): Boolean {
                return nav.currentBackStackEntry?.arguments?.getBoolean("useCloseButton", false) ?: false
            }
        }
    }

    /**
     * A class to navigate to a SurveyWebPage.
     *
     */
    class SurveyWebPage {
        companion object {
            fun navigateToSurvey(
                nav: NavHostController,
                url: String,
                surveyId: String,
                ptValue: String,
                position: String,
                loi : String,
                isProfiler: String
            ) {
                AppLogger.logger.log("url:${url}")
                AppLogger.logger.log("userId:${surveyId}")
                AppLogger.logger.log("ptValue:${ptValue}")
                AppLogger.logger.log("position:${position}")
                AppLogger.logger.log("loi:${loi}")
                AppLogger.logger.log("isProfiler:${isProfiler}")

                // These puts go to the entry being left, as in navigateToWebPage.
                nav.currentBackStackEntry?.arguments?.putString("url", url)
                nav.currentBackStackEntry?.arguments?.putString("surveyId", surveyId)
                nav.currentBackStackEntry?.arguments?.putString("ptValue", ptValue)
                nav.currentBackStackEntry?.arguments?.putString("position", position)
                nav.currentBackStackEntry?.arguments?.putString("loi", loi)
                nav.currentBackStackEntry?.arguments?.putString("isProfiler", isProfiler)

                // Only url is percent-encoded. The other five values go in raw, so any "/", "?" or
                // "&" in them would change how the route splits into arguments.
                val route = NavRoute.SurveyWebView.path
                    .replace("{url}", Uri.encode(url))
                    .replace("{surveyId}", surveyId)
                    .replace("{ptValue}", ptValue)
                    .replace("{position}", position)
                    .replace("{loi}", loi)
                    .replace("{isProfiler}", isProfiler)

                nav.navigate(route)
            }
        }
    }

    class M2MScan {
        companion object {
            fun openBarcodeScan(
                context: Context,
                productEntity: ProductEntity,
                scan: StoresScanEntity
            ) {

                // Both entities travel as JSON strings under "location" and "product". "action"
                // takes the value M2MScanManager.scanMode has at call time.
                val intent = Intent(context, M2MSSActivity::class.java).apply {
                    putExtra("location", Gson().toJson(scan))
                    putExtra("product", Gson().toJson(productEntity))
                    putExtra("action", M2MScanManager.scanMode)
                }

                // The event is sent before the activity starts, and a null pt_value is sent as an
                // empty string.
                sendEvent(
                    "scan_barcode_opened", mapOf(
                        "location_id" to scan.id,
                        "chain_name" to scan.name,
                        "product_id" to productEntity.product_id,
                        "product_name" to productEntity.name,
                        "pt_value" to (productEntity.pt_value ?: "")
                    )
                )

                // The activity starts from the given context with the intent built above.
                context.startActivity(intent)
            }
        }
    }
}
