/*
 * Downloads templates from the API and stores them in user preferences, then records the caller's
 * timestamp; any failure is logged and swallowed, so the caller cannot detect it.
 */
package com.bradeza.app.redesign.data.repository

import logging.AppLogger
import com.bradeza.app.network.CPApi
import com.bradeza.app.redesign.domain.repository.ITemplatesRepository

class TemplatesRepository(

    private val api: CPApi,

    private val userPreferencesRepository: UserPreferencesRepository

): ITemplatesRepository {

    override suspend fun fetchTemplate(timestamp: Long) {

        try {

            val response = api.fetchTemplates()

            AppLogger.log("template :$response")

            userPreferencesRepository.saveTemplates(response)

            // Runs only after saving succeeds, so a failed fetch or save leaves the earlier
            // timestamp unchanged.
            userPreferencesRepository.setTemplateTimestamp(timestamp)

        } catch (e: Exception) {

            e.printStackTrace()

            AppLogger.log("template :${e.message}")

        }

    }

}
