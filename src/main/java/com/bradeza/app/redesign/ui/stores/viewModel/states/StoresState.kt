/*
 * Closed set of store-loading states: Success carries the loaded containers and Error a message,
 * so exhaustive when-expressions need no else.
 */
package com.bradeza.app.redesign.ui.stores.viewModel.states

import androidx.annotation.Keep

import com.bradeza.app.redesign.domain.entities.StoresContainerEntity

@Keep
sealed class StoresState {
    object InitialState : StoresState()
    object Loading : StoresState()

    @Keep
    data class Success(val stores: List<StoresContainerEntity>) : StoresState()

    @Keep
    data class Error(val errorMessage: String) : StoresState()

    object EmptyResults : StoresState()
}
