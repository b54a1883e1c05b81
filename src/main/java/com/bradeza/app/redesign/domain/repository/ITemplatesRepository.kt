/*
 * Fetches templates for a Long timestamp; nothing is returned to the caller.
 */
package com.bradeza.app.redesign.domain.repository

interface ITemplatesRepository {
    suspend fun fetchTemplate(timestamp: Long)
}
