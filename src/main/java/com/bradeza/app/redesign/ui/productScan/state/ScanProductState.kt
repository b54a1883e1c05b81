/*
 * Lists the states a product scan can be in: not started, loading, succeeded, or failed with an
 * optional message.
 */
package com.bradeza.app.redesign.ui.productScan.state

import androidx.annotation.Keep

@Keep
sealed class ScanProductState {
    object InitialState : ScanProductState()
    object Loading : ScanProductState()
    object Success : ScanProductState()
    @Keep
    data class Error(val message: String? = null) : ScanProductState()
}
