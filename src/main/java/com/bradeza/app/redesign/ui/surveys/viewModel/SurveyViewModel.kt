/*
 * Drives the survey screen's state as a flow that goes from Loading to EmptyState or Success.
 * getSurveys sets Loading at once, then in the view model's scope updates points before fetching
 * surveys, so results appear only after that update returns.
 */
package com.bradeza.app.redesign.ui.surveys.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.app.redesign.data.repository.UpdatePointsRepository
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.domain.repository.ISurveyRepository
import com.bradeza.app.redesign.ui.surveys.SurveyState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SurveyViewModel(
     private val surveyRepository: ISurveyRepository,
     private val updatePointsRepository: UpdatePointsRepository
) : ViewModel() {

    /**
     * Starts as Loading, so collectors see a loading state before getSurveys runs.
     */
    private val _state = MutableStateFlow<SurveyState>(SurveyState.Loading)
    val uiState = _state.asStateFlow()

    fun getSurveys() {
        setLoading()

        viewModelScope.launch {
            updatePointsRepository.updatePoints()

            val data = surveyRepository.fetchSurveys()

            // An empty list maps to EmptyState, never to a Success with no items.
            if (data.isEmpty()) {
                setEmptyState()
            } else {
                setSuccess(data)
            }
        } 
    }

    private fun setEmptyState() {
        _state.update {
            SurveyState.EmptyState
        }
    }

    private fun setSuccess(data: List<SurveyEntity>) {
        _state.update { 
            SurveyState.Success(data)
        }
    }

    /**
     * Public, so callers can reset the screen to Loading outside getSurveys.
     */
    fun setLoading() {
        _state.update { 
            SurveyState.Loading
        }
    }
}
