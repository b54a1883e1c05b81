/*
 * Loads the user's point balance and the available reward prizes when created, and publishes both
 * through state flows for the UI. The rewards flow goes from InitialState to Loading, then to
 * Failure, EmptyState or Success, depending on the repository response. The balance flow holds a
 * numeric string that starts at "0" and changes on each non-null emission. Clicking a gift card
 * compares that balance with the prize's minimum, sends an analytics event and records the prize;
 * a prize detail is recorded separately.
 */
package com.bradeza.app.redesign.ui.rewards.available

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradeza.analytics.Analytics
import com.bradeza.app.redesign.domain.entities.RewardPrize
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.domain.repository.IAvailableRewardsRepository
import com.bradeza.app.redesign.domain.repository.IRewardsRepository
import com.bradeza.app.redesign.domain.repository.IUpdatePointsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AvailableRewardsViewModel (
    private val repository: IRewardsRepository,
    private val pointsRepository: IUpdatePointsRepository,
    private val availableRewardsRepository: IAvailableRewardsRepository,
    private val analytics: Analytics,
): ViewModel() {
    private val _state: MutableStateFlow<AvailableRewardsState> = MutableStateFlow(AvailableRewardsState.InitialState)
    val state = _state.asStateFlow()
    /**
     * Kept as a string, but onGiftCardClicked parses it back with toInt, so it must hold a whole
     * number.
     */
    private val points = MutableStateFlow("0")
    val pointsFlow get() = points
    var selectedPrize: RewardPrize? = null
        private set
    var selectedPrizeDetail: RewardPrizeDetail? = null
        private set

    init {
        getPoints()
        getAvailableRewards()
    }



    fun onGiftCardClicked(reward: RewardPrize){
        // Eligible only when the balance exceeds the prize's minimum points
        val eligible = (points.value.toInt() - reward.minimumPoints.toInt()) > 0
        analytics.sendEvent(
            "rewards_giftcard_clicked",
            params = mapOf(
                "giftcard_name" to reward.prizeName,
                "giftcard_value" to reward.prizes.firstOrNull()?.amtCost,
                "giftcard_pt_value" to reward.minimumPoints,
                "giftcard_eligible" to eligible.toString()
            )
        )
        selectedPrize = reward
    }
    fun selectPrizeDetail(reward: RewardPrizeDetail){
        selectedPrizeDetail = reward
    }
    fun getAvailableRewards() {
        // Set before the coroutine starts, so every call, including a retry, shows Loading at
        // once.
        _state.value = AvailableRewardsState.Loading
        viewModelScope.launch {
            val response = availableRewardsRepository.getAvailableRewards()
            Log.d("HistoryViewModel", "AvailableRewards: $response")
            if (response.hasError()) {
                _state.value = AvailableRewardsState.Failure
            } else {
                _state.value =
                    if (response.data.availableRewards.isNotEmpty())
                        AvailableRewardsState.Success(response.data.availableRewards)
                    else AvailableRewardsState.EmptyState
            }
        }
    }


    fun getPoints(){
        viewModelScope.launch {
            // Collects for as long as viewModelScope lives, so later balance emissions keep
            // updating points.
            pointsRepository.resetPoints().collect{
                if (it != null){
                    points.value = it.pt_balance.toString()
                }
            }
        }
    }

    companion object

}
