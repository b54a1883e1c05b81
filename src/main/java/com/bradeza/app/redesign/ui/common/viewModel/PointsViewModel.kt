/*
 * Holds the points balance as text, starting at "0". A one-time repository fetch fills it, and an
 * ongoing reset flow keeps updating it.
 */
package com.bradeza.app.redesign.ui.common.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PointsViewModel(
    private val pointsRepository: IUpdatePointsRepository
) : ViewModel() {
    val points: MutableStateFlow<String> = MutableStateFlow("0")

    init {
        getPoints()
    }

    fun getPoints() {
        viewModelScope.launch {
            val point = pointsRepository.fetchPoints()
            // A null result leaves the previous value in place.
            if (point != null) {
                points.value = point!!.point_balance.toString()
            }
        }
        // This runs alongside the fetch, so whichever writes last sets the value, and each
        // getPoints call starts another collector.
        viewModelScope.launch {
            pointsRepository.resetPoints().collect { reset ->
                if (reset != null) {
                    points.value = reset.pt_balance.toString()
                }
            }
        }
    }
}
