/*
 * Scans a product, reporting Success or a Failure with an optional error entity, and lists the
 * products for a location id.
 */
package com.bradeza.app.redesign.domain.repository

import androidx.annotation.Keep
import com.bradeza.app.redesign.data.dto.ScanErrorResponse
import com.bradeza.app.redesign.domain.entities.ProductEntity

interface IProductsToScanRepository {
    @Keep
    sealed class ScanProductResponse {
        object Success : ScanProductResponse()
        @Keep
        data class Failure(val error: ScanErrorResponse.ScanErrorEntity? = null) : ScanProductResponse()
    }
    suspend fun scanProduct(): ScanProductResponse
    suspend fun getProductsForLocation(locationId: String): List<ProductEntity>
}
