/*
 * Sends a login name through a non-suspending call that returns nothing.
 */
package com.bradeza.app.redesign.domain.repository

interface IM2mRepository {
    fun sendLoginName(loginName: String)
}
