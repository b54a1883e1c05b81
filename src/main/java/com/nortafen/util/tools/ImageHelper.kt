package com.nortafen.util.tools

import android.app.Activity
import android.graphics.drawable.Drawable

/***
 *
 * <p>ImageHelper returns Drawables from a file</p>
 * <p>stored in app storage</p>
 *
 */
class ImageHelper {
    companion object {
        /**
         * Retrieves a Drawable image from app storage given its filename
         * @param activity Public app Activity
         * @param filename File path
         * @return Drawable from file, or null if it can't be decoded
         */
        @Suppress("unused")
        fun loadDrawableFromFile(activity: Activity, filename: String) :Drawable? {
            // getFileStreamPath resolves the name inside the app's private files directory.
            // createFromPath returns null for a missing or undecodable file.
            val path = activity.getFileStreamPath(filename).path
            return Drawable.createFromPath(path)
        }
    }
}
