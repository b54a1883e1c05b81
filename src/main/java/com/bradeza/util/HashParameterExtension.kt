/*
 * Lets any ViewModel build an MD5 hash of the API key, the current user id and a given field,
 * joined by colons.
 */
package com.bradeza.util

import androidx.lifecycle.ViewModel
import com.bradeza.app.Constants
import com.bradeza.app.redesign.CheckPointsApp

fun ViewModel.buildHashParameter(field: String): String =
    MessageDigestUtil.md5Hash("${Constants.apiKey}:${CheckPointsApp.userId}:$field")
