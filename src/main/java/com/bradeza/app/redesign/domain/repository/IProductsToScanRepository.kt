package com.bradeza.app.redesign.domain.repository

import androidx.annotation.Keep
import com.bradeza.app.redesign.data.dto.ScanErrorResponse

interface IProductsToScanRepository {
    @Keep
    sealed class ScanProductResponse {
        object Success : ScanProductResponse()
        @Keep
        data class Failure(val error: ScanErrorResponse.ScanErrorEntity? = null) : ScanProductResponse()
    }
    suspend fun getProductsToScan(): AppResult<ProductsToScanEntity>
    suspend fun getProductsForLocation(locationId: String): AppResult<ProductsToScanEntity>
}
