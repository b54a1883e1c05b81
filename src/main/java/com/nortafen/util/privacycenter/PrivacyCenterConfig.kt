/*
 * Collects every text, flag and colour id the privacy center reads as constructor properties of
 * one object. The Context parameter is used only inside default expressions, where each omitted
 * String is read with getString at construction. Context is therefore not stored as a field, the
 * object serializes whole, and strings keep the language in force at that moment. Defaults are
 * evaluated in parameter order, so passing only bypassType = "privacyCenterDeleteNetwork" gives
 * customDelete = true unless customDelete is passed too. accentColor and backgroundColor hold
 * colour resource ids such as R.color.primary, not colour values.
 */
package com.nortafen.util.privacycenter

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.nortafen.util.R
import java.io.Serializable

/**
 * Texts, colours and delete behaviour of the privacy center. Every value not passed takes the
 * library default from the util resources. The explanation modals are numbered by permission
 * (1xx push, 2xx location, 3xx camera, 400 background location) and step (x00 initial request,
 * x01 opt-in after a denial, x02 opt-out).
 */
class PrivacyCenterConfig(
    context: Context,
    val showEmailViewRequiredEvents: Boolean = false,
    // push
    val pushInitialExplanationTitle: String = context.getString(R.string.explanation_push_initial_title),
    val pushInitialExplanationSubtitle: String = context.getString(R.string.explanation_push_initial_subtitle),
    val pushInitialExplanationPositiveButton: String = context.getString(R.string.explanation_push_initial_button_positive),
    val showPushInitialExplanationAnimation: Boolean = false,
    val pushOptInExplanationTitle: String = context.getString(R.string.explanation_push_opt_in_title),
    val pushOptInExplanationSubtitle: String = context.getString(R.string.explanation_push_opt_in_subtitle),
    val pushOptInExplanationPositiveButton: String = context.getString(R.string.explanation_push_opt_in_button_positive),
    val showPushOptInExplanationAnimation: Boolean = false,
    val pushOptOutExplanationTitle: String = context.getString(R.string.explanation_push_opt_out_title),
    val pushOptOutExplanationSubtitle: String = context.getString(R.string.explanation_push_opt_out_subtitle),
    val pushOptOutExplanationPositiveButton: String = context.getString(R.string.explanation_push_opt_out_button_positive),
    val showPushOptOutExplanationAnimation: Boolean = false,
    // location
    val locationInitialExplanationTitle: String = context.getString(R.string.explanation_location_initial_title),
    val locationInitialExplanationSubtitle: String = context.getString(R.string.explanation_location_initial_subtitle),
    val locationInitialExplanationPositiveButton: String = context.getString(R.string.explanation_location_initial_button_positive),
    val showLocationInitialExplanationAnimation: Boolean = false,
    val locationOptInExplanationTitle: String = context.getString(R.string.explanation_location_opt_in_title),
    val locationOptInExplanationSubtitle: String = context.getString(R.string.explanation_location_opt_in_subtitle),
    val locationOptInExplanationPositiveButton: String = context.getString(R.string.explanation_location_opt_in_button_positive),
    val showLocationOptInExplanationAnimation: Boolean = false,
    val locationOptOutExplanationTitle: String = context.getString(R.string.explanation_location_opt_out_title),
    val locationOptOutExplanationSubtitle: String = context.getString(R.string.explanation_location_opt_out_subtitle),
    val locationOptOutExplanationPositiveButton: String = context.getString(R.string.explanation_location_opt_out_button_positive),
    val showLocationOptOutExplanationAnimation: Boolean = false,
    // background location
    val backgroundLocationPermissionExplanationTitle: String = context.getString(R.string.explanation_background_location_permission_title),
    val backgroundLocationPermissionExplanationSubtitle: String = context.getString(R.string.explanation_background_location_permission_subtitle),
    val backgroundLocationPermissionExplanationPositiveButton: String = context.getString(R.string.explanation_background_location_permission_positive_button),
    val showBackgroundLocationPermissionExplanationAnimation: Boolean = false,
    // camera
    val cameraInitialExplanationTitle: String = context.getString(R.string.explanation_camera_initial_title),
    val cameraInitialExplanationSubtitle: String = context.getString(R.string.explanation_camera_initial_subtitle),
    val cameraInitialExplanationPositiveButton: String = context.getString(R.string.explanation_camera_initial_button_positive),
    val showCameraInitialExplanationAnimation: Boolean = false,
    val cameraOptInExplanationTitle: String = context.getString(R.string.explanation_camera_opt_in_title),
    val cameraOptInExplanationSubtitle: String = context.getString(R.string.explanation_camera_opt_in_subtitle),
    val cameraOptInExplanationPositiveButton: String = context.getString(R.string.explanation_camera_opt_in_button_positive),
    val showCameraOptInExplanationAnimation: Boolean = false,
    val cameraOptOutExplanationTitle: String = context.getString(R.string.explanation_camera_opt_out_title),
    val cameraOptOutExplanationSubtitle: String = context.getString(R.string.explanation_camera_opt_out_subtitle),
    val cameraOptOutExplanationPositiveButton: String = context.getString(R.string.explanation_camera_opt_out_button_positive),
    val showCameraOptOutExplanationAnimation: Boolean = false,
    // delete: warning (500), password (501), result (503 success, 502 failure)
    val deleteAccountWarningTitle: String = context.getString(R.string.explanation_delete_account_warning_title),
    val deleteAccountWarningSubtitle: String = context.getString(R.string.explanation_delete_account_warning_subtitle),
    val deleteAccountWarningPositiveButton: String = context.getString(R.string.explanation_delete_account_warning_positive_button),
    val deleteAccountWarningPasswordHint: String = context.getString(R.string.explanation_delete_account_confirm_hint),
    val showDeleteAccountWarningExplanationAnimation: Boolean = false,
    val deleteAccountConfirmEmailExplanationTitle: String = context.getString(R.string.explanation_delete_account_confirm_email_title),
    val deleteAccountConfirmEmailExplanationSubtitle: String = context.getString(R.string.explanation_delete_account_confirm_email_subtitle),
    val deleteAccountConfirmEmailUnverifiedExplanationPositiveButton: String = context.getString(R.string.explanation_delete_account_confirm_email_button_positive),
    val deleteAccountSuccessTitle: String = context.getString(R.string.explanation_delete_account_success_title),
    val deleteAccountSuccessPositiveButton: String = context.getString(R.string.explanation_delete_account_success_button_positive),
    val deleteAccountFailureTitle: String = context.getString(R.string.explanation_delete_account_failure_title),
    val deleteAccountFailurePositiveButton: String = context.getString(R.string.explanation_delete_account_failure_button_positive),
    val deleteAccountSuccessDefaultSubtitle: String = context.getString(R.string.explanation_delete_account_default_success_subtitle),
    val deleteAccountFailureDefaultSubtitle: String = context.getString(R.string.explanation_delete_account_default_failure_subtitle),
    val showDeleteAccountDefaultAnimation: Boolean = false,
    // messages of a delete the app runs itself
    val successfulDeleteMessage: String = context.getString(R.string.privacy_center_delete_successful_default),
    val failureDeleteMessage: String = context.getString(R.string.privacy_center_delete_failure_default),
    val presentWithdrawalOutcomeDirectly: Boolean = false,
    /** "privacyCenterDeleteEncoding" + Md5, Sha1 or None: how the password reaches onValidation. */
    val deletionReasonEncoding: String = "privacyCenterDeleteEncodingNone",
    /** "privacyCenterDeletePassword" or "privacyCenterDeleteNetwork": the step the app runs itself. */
    val bypassType: String = "",
    /** True when the app runs the delete itself, so no delete request is sent from here. */
    val customDelete: Boolean = bypassType.isNotEmpty(),
    val hideDeleteResultCancelButton: Boolean = false,
    val accentColor: Int = R.color.primary,
    val backgroundColor: Int = R.color.white,
    val toolbarTitle: String = context.getString(R.string.privacy_center_title),
    val cancelButtonText: String = context.getString(R.string.explanation_button_cancel),
    val permissionsTitle: String = context.getString(R.string.privacy_center_permissions_title),
    val locationTitle: String = context.getString(R.string.privacy_center_location_title),
    val notificationTitle: String = context.getString(R.string.privacy_center_push_title),
    val cameraTitle: String = context.getString(R.string.privacy_center_camera_title),
    val resourcesTitle: String = context.getString(R.string.privacy_center_resources_title),
    val updateSettingsText: String = context.getString(R.string.privacy_center_update_text),
    val deleteTitle: String = context.getString(R.string.privacy_center_delete_title),
    // a disabled modal is skipped as if confirmed
    val deleteConfirmEnabled: Boolean = true,
    val deletePasswordEnabled: Boolean = true,
    val modal100Enabled: Boolean = true,
    val modal101Enabled: Boolean = true,
    val modal102Enabled: Boolean = true,
    val modal200Enabled: Boolean = true,
    val modal201Enabled: Boolean = true,
    val modal202Enabled: Boolean = true,
    val modal300Enabled: Boolean = true,
    val modal301Enabled: Boolean = true,
    val modal302Enabled: Boolean = true,
    val modal400Enabled: Boolean = true
) : Parcelable, Serializable {

    // 0 declares that no file descriptors are written into the parcel.
    override fun describeContents() = 0

    /** Every property is a String, Boolean or Int, so the whole object travels as one Serializable. */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    // Holds the factory and the Parcelable creator; neither keeps state, so nothing here is part
    // of the serialized form.
    companion object {
        // Builds a config with every default, resolving all default strings from context. Kotlin
        // default arguments are not visible to Java without @JvmOverloads, so this is the
        // one-argument path for Java code, called as
        // PrivacyCenterConfig.Companion.create(context). With the defaults, every modal flag and
        // both delete steps are enabled, every animation flag is off, and deletionReasonEncoding
        // is privacyCenterDeleteEncodingNone.
        fun create(context: Context) = PrivacyCenterConfig(context)

        // Parcelable needs a static CREATOR field on the class. @JvmField puts it there instead of
        // behind a companion getter, and Parcel finds it by reflection when reading a
        // PrivacyCenterConfig written by writeToParcel.
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrivacyCenterConfig> {
            // Java deserialization restores the stored field values without running the Kotlin
            // constructor, so no Context is needed and no default is resolved again. With no
            // serialVersionUID declared, the reader needs the same class definition as the writer.
            // A different Serializable at this position fails the cast with ClassCastException.
            override fun createFromParcel(parcel: Parcel) = parcel.readSerializable() as PrivacyCenterConfig
            // Used when a typed array of configs is read from a Parcel; its slots start as null.
            override fun newArray(size: Int) = arrayOfNulls<PrivacyCenterConfig>(size)
        }
    }
}
