package com.nortafen.util.permissionprompts

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Content of the permission prompts screen, passed as the "permissionsPromptsConfig" extra. Each
 * explanation dialog has an icon flag, a title (used when its HasTitle flag is set), a message
 * and confirm/cancel texts; the background dialog also has the texts shown right after a
 * foreground grant. The image paths name files in the app's private files directory, and
 * doneDelay is the time in ms from a full score to closing the screen.
 */
class PermissionsPromptsConfig(
    val headerText: String,
    val logoImagePath: String?,
    val backgroundImagePath: String?,
    val showWaves: Boolean,
    val overrideColorConfig: PermissionsPromptsOverrideColorConfig,
    val notificationExplanationText: String,
    val notificationDialogHasTitle: Boolean,
    val notificationDialogIcon: Boolean,
    val notificationDialogTitle: String,
    val notificationDialogMessage: String,
    val notificationDialogConfirmText: String,
    val notificationDialogCancelText: String,
    val locationExplanationText: String,
    val locationDialogHasTitle: Boolean,
    val locationDialogIcon: Boolean,
    val locationDialogTitle: String,
    val locationDialogMessage: String,
    val locationDialogConfirmText: String,
    val locationDialogCancelText: String,
    val backgroundDialogIcon: Boolean,
    val backgroundDialogTitle: String,
    val backgroundDialogMessage: String,
    val backgroundDialogConfirmText: String,
    val backgroundDialogCancelText: String,
    val backgroundRequestConfirmText: String,
    val backgroundRequestCancelText: String,
    val showLegalLinks: Boolean,
    val privacyPolicyText: String,
    val privacyPolicyUrl: String,
    val termsOfUseText: String,
    val termsOfUseUrl: String,
    val doneDelay: Long
) : Parcelable, Serializable {

    override fun describeContents() = 0

    /** Only Strings, Booleans, a Long and the Serializable colour config: one Serializable. */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PermissionsPromptsConfig> {
            override fun createFromParcel(parcel: Parcel) = parcel.readSerializable() as PermissionsPromptsConfig
            override fun newArray(size: Int) = arrayOfNulls<PermissionsPromptsConfig>(size)
        }
    }
}
