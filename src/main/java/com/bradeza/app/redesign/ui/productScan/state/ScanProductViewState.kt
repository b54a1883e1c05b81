/*
 * Lists what the product scan screen can show; unlike the plain scan state, success carries the
 * found products and an error always has a message.
 */
package com.bradeza.app.redesign.ui.productScan.state

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.ProductEntity

@Keep
sealed class ScanProductViewState {

    object InitialState : ScanProductViewState()

    object Loading : ScanProductViewState()

    @Keep
    data class Success(
        val products:  List<ProductEntity>,
    ) : ScanProductViewState()

    @Keep
    data class Error(val message: String) : ScanProductViewState()

    object EmptyState : ScanProductViewState()
}
