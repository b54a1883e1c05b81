package com.bradeza.app.redesign.data.repository

import logging.AppLogger
import kotlin.coroutines.cancellation.CancellationException
import com.bradeza.app.network.BitBurstApi
import com.bradeza.app.redesign.domain.entities.bitburst.SurveyEntity
import com.bradeza.app.redesign.domain.repository.ISurveyRepository



class SurveyRepository(

    private val api: BitBurstApi,

    private val userRepository: UpdatePointsRepository

) : ISurveyRepository {







    override suspend fun fetchSurveys(): List<SurveyEntity> {

        try {

            val username=userRepository.fetchPoints()?.login_name

            val playerId =  userRepository.fetchPoints()?.player_id ?: ""

            // Without a login name the survey API is never called and an empty list comes back.
            username?.let {

                // The second parameter keeps its default value; the player id goes in the X-User-Id header.
                return api.getBitBurstSurvey(it, userId = playerId).data.surveys.also {

                    AppLogger.log("surveys: $it")

                }

            }

            AppLogger.log("surveys: username == null")

            return listOf()

        } catch (e: Exception) {

            if (e is CancellationException) throw e

            // Other failures yield an empty list, so callers cannot tell an error from no surveys.
            AppLogger.log("surveys: ${e.message}")


            return listOf()

        }

    }

}
