/*
 * Drives the rewards history screen through three shared flows (items, stats and state) plus a
 * page counter. loadHistory is wrapped in networkConnection.executeWhenConnected. It resets
 * paging, restarts the points-balance collector, clears the list and fetches the first page, then
 * publishes rows, stats and either Success or Failure. loadNextPage then appends further pages
 * while the latest stats report more. It relies on stats set by an earlier load, so it does
 * nothing before a successful loadHistory.
 */
package com.bradeza.app.redesign.ui.rewards.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.data.dto.HistoryResponse
import com.bradeza.app.redesign.data.dto.RewardsHistoryStats
import com.bradeza.app.redesign.domain.entities.HistoryEntity
import com.bradeza.app.redesign.domain.repository.IAvailableRewardsRepository
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.domain.repository.IRewardsRepository
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val repository: IRewardsRepository,
    private val pointsRepository: IUpdatePointsRepository,
    private val availableRewardsRepository: IAvailableRewardsRepository,
    private val networkConnection: INetworkConnection,
    private val analytics: Analytics
): ViewModel() {

    /**
     * Balance shown as text; it stays "0" until the first non-null points emission arrives.
     */
    val pointsText = MutableStateFlow("0")

    private var mutableState = MutableStateFlow<HistoryState>(HistoryState.InitialState)
    val state = mutableState.asStateFlow()
    private var mutableItems = MutableStateFlow(listOf<HistoryEntity>())
    /**
     * Exposed as the mutable flow itself, which is how loadHistory's update block can emit into
     * it.
     */
    val items = mutableItems

    private var mutableStats = MutableStateFlow<RewardsHistoryStats?>(null)
    val stats = mutableStats

    // Last requested history page
    var page = 0

    private var pointsJob: Job? = null

    /**
     * Null emissions are skipped, so the displayed balance keeps its last value. Each call replaces
     * the collector started by the previous call.
     */
    private fun loadPoints() {
        pointsJob?.cancel()
        pointsJob = viewModelScope.launch {
            // collectLatest runs until this flow completes or pointsJob is cancelled by the next
            // loadPoints call.
            val logic = pointsRepository.resetPoints()
            logic.collectLatest{
                if (it != null){
                    pointsText.value = "${it.pt_balance}"
                }
            }
        }
    }

    fun loadHistory() = networkConnection.executeWhenConnected {
        // Restarting at 0 means the first loadNextPage afterwards requests page 1.
        page = 0
        loadPoints()
        mutableState.update {
            HistoryState.Loading
        }

        viewModelScope.launch {
            // Old rows are cleared before the request so stale data is not shown while Loading.
            mutableItems.emit(listOf())
            val result = repository.getHistory()
            AppLogger.log("getHistory")
            // A null response, missing stats or any nonzero returnType counts as failure, leaving
            // items empty since they were cleared above.
            if (result?.stats == null || result.stats!!.returnType != 0) {
                mutableState.update { HistoryState.Failure }
                return@launch
            }
            val stats = result.stats!!
            mutableState.update {
                // The result equals result.data alone, because clear discards whatever rows were
                // present before the first page is added.
                val currentList = items.value.toMutableList()
                currentList.clear()
                currentList.addAll(result.data)
                items.emit(currentList)
                // Stats are published before Success is returned, so loadNextPage sees the fresh
                // more count.
                this@HistoryViewModel.stats.emit(stats)

                HistoryState.Success(
                    currentPage = stats.currentPage,
                    totalPages = stats.totalPages
                )
            }
        }
    }


    fun loadNextPage() {
        viewModelScope.launch {
            // Stops when stats are absent or more is zero or negative; for example, more = 0
            // leaves the list unchanged.
            if ((stats.value?.more ?: 0) <= 0) return@launch
            // An exception or a failed response restores the page counter and keeps the current
            // rows and stats.
            val result = try {
                // The counter is incremented before the call, so starting from page 0 the request
                // asks for page 1.
                page++
                repository.getHistory(page)
            } catch (e: Exception) {
                page--
                return@launch
            }
            if (result?.stats == null || result.stats!!.returnType != 0) {
                page--
                return@launch
            }
            // New rows go after existing ones, while stats are replaced wholesale so more reflects
            // the page just loaded.
            val newData = items.value.toMutableList()
            newData.addAll(result.data)
            AppLogger.log("getHistory: newData size:${newData.size}}")
            items.update { newData }
            mutableStats.update { result.stats }
        }
    }

}
