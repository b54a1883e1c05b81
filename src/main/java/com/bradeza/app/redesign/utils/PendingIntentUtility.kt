package com.bradeza.app.redesign.utils

import android.net.Uri
import logging.AppLogger

/*
This object is responsible for saving / resolving pending intents.
* It stores a deep link intent uri and resolves its target.
* */
object PendingIntentUtility {
    /**
     * Holds at most one pending deep link, in memory only. A new value replaces the old one, and
     * the link is lost if the process dies.
     */
    private var intentUri: String? = null
    fun setPendingUri(uri: String?) {
        intentUri = uri
    }

    fun clearPendingUri() {
        intentUri = null
    }

    fun isPrivacyCenterPending(): Boolean {
        return (intentUri == "myapp://app.example/q?target=${Targets.PRIVACY_CENTER.value}")
    }

    /**
     * Maps the "target" query parameter to a fixed code; privacy_center opens the More tab, whose
     * account screen then launches the pending privacy center and clears the link. Any other
     * value, a missing parameter, or no pending link gives null.
     */
    fun resolveTargetCode(): Int? {
        val uri = Uri.parse(intentUri ?: return null)
        val targetParamValue = uri.getQueryParameter("target")
        AppLogger.i("target:$targetParamValue")
        return when (targetParamValue) {
            Targets.IN_STORE.value -> 0
            Targets.SURVEY.value -> 1
            Targets.REWARDS.value -> 2
            Targets.SETTINGS.value, Targets.PRIVACY_CENTER.value -> 3
            else -> null
        }
    }

    fun buildTargetUri(target: Targets) =
        "myapp://app.example/q?target=${target.value}"
}
