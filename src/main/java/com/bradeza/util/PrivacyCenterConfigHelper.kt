/*
 * Builds the PrivacyCenterConfig that drives the privacy center. Every explanatory title, subtitle
 * and button label comes from the app's string resources and is resolved through the supplied
 * context at the moment of the call. Each consent area, namely email, push, location, background
 * location, camera and account deletion, gets its own block of text plus a flag for whether an
 * animation is shown. Only the bypass type comes from the caller; every other setting is fixed
 * here. Strings are read once while the config is built, so a later locale or resource change
 * shows up only after the config is built again.
 */
package com.bradeza.util

import android.content.Context
import com.bradeza.app.R
import com.nortafen.util.privacycenter.PrivacyCenterConfig

/**
 * Holds no state of its own. Nothing is cached between calls, so each call reads all the strings
 * again and returns a newly constructed config object. Callers that keep a config across
 * configuration changes therefore keep text resolved for the old configuration.
 */
class PrivacyCenterConfigHelper {

    /**
     * The single builder sits in the companion object, so callers reach it as
     * PrivacyCenterConfigHelper.buildPrivacyCenterConfig without creating an instance of the
     * helper.
     */
    companion object {
        /**
         * Passes the context straight to PrivacyCenterConfig and fills its parameters by name, so
         * their order here does not matter, but any parameter renamed or removed on the config
         * side stops compilation. Animations are on only for the push opt-out screen, the camera
         * opt-out screen, the delete warning and the default delete outcome; every other show
         * flag, including showEmailViewRequiredEvents, is false. presentWithdrawalOutcomeDirectly
         * is true, deletionReasonEncoding is the fixed value privacyCenterDeleteEncodingNone, and
         * delete_bypass_type is forwarded unchanged as bypassType. accentColor receives a colour
         * resource id, not a resolved colour value.
         */
        fun buildPrivacyCenterConfig(
            context: Context,
            delete_bypass_type: String
        ) = PrivacyCenterConfig(
            context,

            /*
             * email
             */
            showEmailViewRequiredEvents = false,

            /*
             * push
             */
            pushInitialExplanationTitle =
                context.getString(R.string.explanation_push_initial_title),
            pushInitialExplanationSubtitle =
                context.getString(R.string.explanation_push_initial_subtitle),
            pushInitialExplanationPositiveButton =
                context.getString(R.string.explanation_push_initial_positive_button),
            showPushInitialExplanationAnimation = false,

            pushOptInExplanationTitle =
                context.getString(R.string.explanation_push_opt_in_title),
            pushOptInExplanationSubtitle =
                context.getString(R.string.explanation_push_opt_in_subtitle),
            pushOptInExplanationPositiveButton =
                context.getString(R.string.explanation_push_opt_in_positive_button),
            showPushOptInExplanationAnimation = false,

            pushOptOutExplanationTitle =
                context.getString(R.string.explanation_push_opt_out_title),
            pushOptOutExplanationSubtitle =
                context.getString(R.string.explanation_push_opt_out_subtitle),
            pushOptOutExplanationPositiveButton =
                context.getString(R.string.explanation_push_opt_out_positive_button),
            showPushOptOutExplanationAnimation = true,

            /*
             * location
             */
            locationInitialExplanationTitle =
                context.getString(R.string.explanation_location_initial_title),
            locationInitialExplanationSubtitle =
                context.getString(R.string.explanation_location_initial_subtitle),
            locationInitialExplanationPositiveButton =
                context.getString(R.string.explanation_location_initial_positive_button),
            showLocationInitialExplanationAnimation = false,

            locationOptInExplanationTitle =
                context.getString(R.string.explanation_location_opt_in_title),
            locationOptInExplanationSubtitle =
                context.getString(R.string.explanation_location_opt_in_subtitle),
            locationOptInExplanationPositiveButton =
                context.getString(R.string.explanation_location_opt_in_positive_button),
            showLocationOptInExplanationAnimation = false,

            locationOptOutExplanationTitle =
                context.getString(R.string.explanation_location_opt_out_title),
            locationOptOutExplanationSubtitle =
                context.getString(R.string.explanation_location_opt_out_subtitle),
            locationOptOutExplanationPositiveButton =
                context.getString(R.string.explanation_location_opt_out_positive_button),
            showLocationOptOutExplanationAnimation = false,

            /*
             * background location
             */
            backgroundLocationPermissionExplanationTitle =
                context.getString(R.string.explanation_background_location_permission_title),
            backgroundLocationPermissionExplanationSubtitle =
                context.getString(R.string.explanation_background_location_permission_subtitle),
            backgroundLocationPermissionExplanationPositiveButton =
                context.getString(R.string.explanation_background_location_permission_button_positive),
            showBackgroundLocationPermissionExplanationAnimation = false,

            /*
             * Camera
             */
            cameraInitialExplanationTitle =
                context.getString(R.string.explanation_camera_initial_title),
            cameraInitialExplanationSubtitle =
                context.getString(R.string.explanation_camera_initial_subtitle),
            cameraInitialExplanationPositiveButton =
                context.getString(R.string.explanation_camera_initial_positive_button),
            showCameraInitialExplanationAnimation = false,

            cameraOptInExplanationTitle =
                context.getString(R.string.explanation_camera_opt_in_title),
            cameraOptInExplanationSubtitle =
                context.getString(R.string.explanation_camera_opt_in_subtitle),
            cameraOptInExplanationPositiveButton =
                context.getString(R.string.explanation_camera_opt_in_positive_button),
            showCameraOptInExplanationAnimation = false,

            cameraOptOutExplanationTitle =
                context.getString(R.string.explanation_camera_opt_out_title),
            cameraOptOutExplanationSubtitle =
                context.getString(R.string.explanation_camera_opt_out_subtitle),
            cameraOptOutExplanationPositiveButton =
                context.getString(R.string.explanation_camera_opt_out_positive_button),
            showCameraOptOutExplanationAnimation = true,

            /*
              * Delete
              */
            deleteAccountWarningTitle =
                context.getString(R.string.explanation_delete_account_warning_title),
            deleteAccountWarningSubtitle =
                context.getString(R.string.explanation_delete_account_warning_subtitle),
            deleteAccountWarningPositiveButton =
                context.getString(R.string.explanation_delete_account_warning_positive_button),
            deleteAccountWarningPasswordHint =
                context.getString(R.string.explanation_delete_account_confirm_hint),
            showDeleteAccountWarningExplanationAnimation = true,


            deleteAccountConfirmEmailExplanationTitle =
                context.getString(R.string.explanation_delete_account_confirm_email_title),
            deleteAccountConfirmEmailExplanationSubtitle =
                context.getString(R.string.explanation_delete_account_confirm_email_subtitle),
            deleteAccountConfirmEmailUnverifiedExplanationPositiveButton =
                context.getString(R.string.explanation_delete_account_confirm_email_button_positive),

            /*
             * Delete Account
             */
            deleteAccountSuccessTitle =
                context.getString(R.string.explanation_delete_account_success_title),
            deleteAccountSuccessPositiveButton =
                context.getString(R.string.explanation_delete_account_success_button_positive),

            deleteAccountFailureTitle =
                context.getString(R.string.explanation_delete_account_failure_title),
            deleteAccountFailurePositiveButton =
                context.getString(R.string.explanation_delete_account_failure_button_positive),

            deleteAccountSuccessDefaultSubtitle =
                context.getString(R.string.explanation_delete_account_default_success_subtitle),
            deleteAccountFailureDefaultSubtitle =
                context.getString(R.string.explanation_delete_account_default_failure_subtitle),
            showDeleteAccountDefaultAnimation = true,

            /*
             * Custom Delete/Withwrawal Flow server responses
             */
            successfulDeleteMessage =
                context.getString(R.string.privacy_center_delete_successful_default),
            failureDeleteMessage =
                context.getString(R.string.privacy_center_delete_failure_default),

            presentWithdrawalOutcomeDirectly = true,

            /*
             * Encoding of data that we pass in server calls
             */
            deletionReasonEncoding = "privacyCenterDeleteEncodingNone",
            bypassType = delete_bypass_type,

            /*
             * General Config
             */
            accentColor = R.color.primaryColor
        )

    }
}
