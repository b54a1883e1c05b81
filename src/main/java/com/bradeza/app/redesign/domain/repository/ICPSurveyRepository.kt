/*
 * Suspending lookup of a location's survey URL; the result may be null.
 */
package com.bradeza.app.redesign.domain.repository

interface ICPSurveyRepository {
    suspend fun fetchCPSurveyUrl(locationId: String): String?
}
