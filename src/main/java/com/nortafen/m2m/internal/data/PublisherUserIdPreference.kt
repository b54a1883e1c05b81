/*
 * Saves the publisher user id in the preference store and forces an SDK re-init when the id
 * changes. setPublisherUserId reads the stored id in a GlobalScope coroutine and compares it with
 * the new one. On any difference it writes the new id and calls M2MServiceUtil.doInit, passing the
 * two private callbacks, which only log.
 */
package com.nortafen.m2m.internal.data

import com.nortafen.m2m.internal.M2MServiceUtil
import com.nortafen.m2m.internal.State
import com.nortafen.m2m.internal.log.Log
import com.nortafen.m2m.internal.preferences.PreferenceDataStoreConstants
import com.nortafen.m2m.internal.preferences.PreferenceDataStoreHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class PublisherUserIdPreference {

    companion object {
        private const val TAG = "PublisherUserIdPreference"

        fun setPublisherUserId(publisherUserId: String) {
            val context = State.getInstance().context
            val preferences = PreferenceDataStoreHelper(context)

            // The read, compare and write run in the coroutine, so the call returns before the
            // stored id is updated.
            GlobalScope.launch {
                val storedUserIdFlow =
                    preferences.getPreference(PreferenceDataStoreConstants.publisherUserIdKey(), "")

                val oldUserId: String = storedUserIdFlow.first()

                Log.d(
                    TAG,
                    "old publisher userId:${oldUserId} new publisherID:${publisherUserId}"
                )

                // The stored default counts as different from any real id, so the first id ever
                // set also triggers the write and the init.
                if (oldUserId == (publisherUserId)) {
                    Log.d(TAG, "publisher user id hasn't change, nothing to do.")
                } else {
                    Log.d(TAG, "publisher user id not set or changed, has to force init.")
                    // The new id is written before doInit is called.
                    preferences.putPreference(PreferenceDataStoreConstants.publisherUserIdKey(), publisherUserId)
                    M2MServiceUtil.doInit(
                        State.getInstance().context,
                        ::onForceInitSuccess,
                        ::onForceInitFailure
                    )
                }

            }
        }

        private fun onForceInitSuccess() {
            Log.d(TAG, "publisher Successful force init.")
        }

        private fun onForceInitFailure(e: M2MError) {
            Log.d(TAG, "publisher failure in force init.")
        }
    }

}
