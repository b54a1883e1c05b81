/*
 * Holds the consent flow's texts and resource ids in two flat arrays, a 35-slot String array and a
 * 29-slot int array, and each getter reads one fixed slot. The companion's create packs its
 * arguments into those slots in parameter order. It then fills each null text from the string
 * resource at the same slot of TEXT_DEFAULTS and each 0 id from the same slot of
 * RESOURCE_DEFAULTS. Getters, parameters and both default tables must therefore keep one ordering.
 * The Context given to create is used only to resolve text defaults and is not kept. Parcels carry
 * the whole object as a single Serializable.
 */
package com.nortafen.util.consentflow

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.nortafen.util.R
import java.io.Serializable

/**
 * Texts and resources of the consent flow: landing, push ("notification"), location and "always
 * allow" steps, and the modals shown by the location, always and push steps. Build it with
 * [create], where a null text or a 0 resource takes the library default. The colour, theme and
 * drawable values are resource ids shared by all steps unless the name says which step.
 */
class ConsentFlowConfig private constructor(
    private val texts: Array<String>,
    private val resources: IntArray,
    val waveEnabled: Boolean
) : Parcelable, Serializable {
    /**
     * Slots 0–34 of texts, in the order create packs them. A new text has to go in at the same
     * position in the getters, the create parameters, the texts array and TEXT_DEFAULTS, or every
     * later getter returns its neighbour's value.
     */
    val landingTitle: String get() = texts[0]
    val landingBody1Text: String get() = texts[1]
    val landingBody2Text: String get() = texts[2]
    val landingButtonText: String get() = texts[3]
    val notificationTitleText: String get() = texts[4]
    val notificationBodyText: String get() = texts[5]
    val notificationPositiveButtonText: String get() = texts[6]
    val notificationNegativeButtonText: String get() = texts[7]
    val pushModalTitle: String get() = texts[8]
    val pushModalBody: String get() = texts[9]
    val pushModalPositiveButtonText: String get() = texts[10]
    val pushModalNegativeButtonText: String get() = texts[11]
    val locationTitleText: String get() = texts[12]
    val locationBody1Text: String get() = texts[13]
    val locationBody2Text: String get() = texts[14]
    val locationOption1Text: String get() = texts[15]
    val locationOption2Text: String get() = texts[16]
    val locationOption3Text: String get() = texts[17]
    val locationPositiveButtonText: String get() = texts[18]
    val locationNegativeButtonText: String get() = texts[19]
    /**
     * locationTitle, locationBody and locationButtonText (slots 20–22) fall back to the
     * consent_location_opt_in strings and are separate from the location step texts in slots
     * 12–19.
     */
    val locationTitle: String get() = texts[20]
    val locationBody: String get() = texts[21]
    val locationButtonText: String get() = texts[22]
    /**
     * Slots 23–31 fall back to the consent_one_thing step strings, and slots 32–34 below fall back
     * to its modal strings.
     */
    val alwaysTitleText: String get() = texts[23]
    val alwaysBody1Text: String get() = texts[24]
    val alwaysBody2Text: String get() = texts[25]
    val alwaysOption1Text: String get() = texts[26]
    val alwaysOption2Text: String get() = texts[27]
    val alwaysOption3Text: String get() = texts[28]
    val alwaysOption4Text: String get() = texts[29]
    val alwaysPositiveButtonText: String get() = texts[30]
    val alwaysNegativeButtonText: String get() = texts[31]
    val alwaysDialogTitle: String get() = texts[32]
    val alwaysDialogBody: String get() = texts[33]
    val alwaysDialogButtonText: String get() = texts[34]

    /**
     * Slots 0–28 of resources, each a resource id rather than a resolved colour or drawable value.
     * Because create replaces every 0 with the default at that slot, a caller cannot pass 0 to
     * leave a value unset.
     */
    val themeRes: Int get() = resources[0]
    val logoDrawable: Int get() = resources[1]
    val backgroundColor: Int get() = resources[2]
    val logoBackgroundDrawable: Int get() = resources[3]
    val titleTextColor: Int get() = resources[4]
    val bodyTextColor: Int get() = resources[5]
    val positiveButtonTextColor: Int get() = resources[6]
    val negativeButtonTextColor: Int get() = resources[7]
    val positiveButtonBackground: Int get() = resources[8]
    val negativeButtonBackground: Int get() = resources[9]
    val navActiveDrawable: Int get() = resources[10]
    val navInactiveDrawable: Int get() = resources[11]
    val statusBarColor: Int get() = resources[12]
    val dialogTitleColor: Int get() = resources[13]
    val dialogBodyColor: Int get() = resources[14]
    val dialogButtonTextColor: Int get() = resources[15]
    val dialogNegativeButtonTextColor: Int get() = resources[16]
    val dialogButtonBackground: Int get() = resources[17]
    val dialogNegativeButtonBackground: Int get() = resources[18]
    /**
     * These two fall back to different colours: R.color.system_blue for slot 19 and
     * R.color.medium_grey for slot 20.
     */
    val demoItem1TextColor: Int get() = resources[19]
    val demoItemTextColor: Int get() = resources[20]
    val radioActiveTint: Int get() = resources[21]
    val landingBodyBackground: Int get() = resources[22]
    val landingBody1Image: Int get() = resources[23]
    val landingBody2Image: Int get() = resources[24]
    val notificationBodyBackground: Int get() = resources[25]
    val notificationBodyImage: Int get() = resources[26]
    val bodyBackground: Int get() = resources[27]
    val demoModalBackground: Int get() = resources[28]

    /**
     * 0 declares that no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /** Only Strings, ints and a Boolean, so the whole object travels as one Serializable. */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    /**
     * Both default tables are indexed by the same slot as the arrays built in create, and their
     * sizes, 35 and 29, match those arrays. A shorter table would make create fail with an index
     * error.
     */
    companion object {
        // Defaults in parameter order of create.
        private val TEXT_DEFAULTS = intArrayOf(
            R.string.consent_landing_title, R.string.consent_landing_body_text_1, R.string.consent_landing_body_text_2,
            R.string.consent_landing_positive_button,
            R.string.consent_push_title, R.string.consent_push_body_text, R.string.consent_push_positive_button,
            R.string.consent_push_negative_button, R.string.consent_push_modal_title, R.string.consent_push_modal_body,
            R.string.consent_push_modal_positive_button, R.string.consent_push_modal_negative_button,
            R.string.consent_location_title, R.string.consent_location_body_text_1, R.string.consent_location_body_text_2,
            R.string.consent_location_permission_option_1, R.string.consent_location_permission_option_2,
            R.string.consent_location_permission_option_3, R.string.consent_location_positive_button,
            R.string.consent_location_negative_button, R.string.consent_location_opt_in_title,
            R.string.consent_location_opt_in_body, R.string.consent_location_opt_in_positive_button,
            R.string.consent_one_thing_title, R.string.consent_one_thing_body_text_1, R.string.consent_one_thing_body_text_2,
            R.string.consent_one_thing_permission_option_1, R.string.consent_one_thing_permission_option_2,
            R.string.consent_one_thing_permission_option_3, R.string.consent_one_thing_permission_option_4,
            R.string.consent_one_thing_positive_button, R.string.consent_one_thing_negative_button,
            R.string.consent_one_thing_modal_title, R.string.consent_one_thing_modal_body,
            R.string.consent_one_thing_modal_positive_button
        )
        // Resource ids by slot. For example, slot 0 (themeRes) falls back to R.style.ConsentTheme,
        // and slots 10 and 11 fall back to R.drawable.dot_active and R.drawable.dot_inactive.
        private val RESOURCE_DEFAULTS = intArrayOf(
            R.style.ConsentTheme, R.drawable.oom_words, R.color.white, R.color.white, R.color.black, R.color.black,
            R.color.white, R.color.oom_orange, R.drawable.btn_oom_orange_rounded,
            R.drawable.btn_white_oom_orange_stroke_rounded, R.drawable.dot_active, R.drawable.dot_inactive,
            R.color.primary_dark, R.color.black, R.color.black, R.color.white, R.color.oom_orange,
            R.drawable.btn_oom_orange_rounded, R.drawable.btn_white_oom_orange_stroke_rounded, R.color.system_blue,
            R.color.medium_grey, R.color.system_blue, R.drawable.background_white_rounded, R.drawable.bell,
            R.drawable.pin, R.drawable.background_white_rounded, R.drawable.bell, R.drawable.background_white_rounded,
            R.drawable.background_white_rounded
        )

        // Every parameter is positional and required except waveEnabled. Java callers must pass
        // that one too, since Kotlin default arguments are not visible from Java without
        // @JvmOverloads. The parameter type decides the fallback: a String? falls back when null,
        // an Int when 0. Example: null for landingTitle and 0 for titleTextColor give
        // getString(R.string.consent_landing_title) and R.color.black. Any non-null string, even a
        // blank one, is kept as given.
        fun create(
            context: Context,
            landingTitle: String?,
            landingBody1Text: String?,
            landingBody2Text: String?,
            landingButtonText: String?,
            notificationTitleText: String?,
            notificationBodyText: String?,
            notificationPositiveButtonText: String?,
            notificationNegativeButtonText: String?,
            pushModalTitle: String?,
            pushModalBody: String?,
            pushModalPositiveButtonText: String?,
            pushModalNegativeButtonText: String?,
            locationTitleText: String?,
            locationBody1Text: String?,
            locationBody2Text: String?,
            locationOption1Text: String?,
            locationOption2Text: String?,
            locationOption3Text: String?,
            locationPositiveButtonText: String?,
            locationNegativeButtonText: String?,
            locationTitle: String?,
            locationBody: String?,
            locationButtonText: String?,
            alwaysTitleText: String?,
            alwaysBody1Text: String?,
            alwaysBody2Text: String?,
            alwaysOption1Text: String?,
            alwaysOption2Text: String?,
            alwaysOption3Text: String?,
            alwaysOption4Text: String?,
            alwaysPositiveButtonText: String?,
            alwaysNegativeButtonText: String?,
            alwaysDialogTitle: String?,
            alwaysDialogBody: String?,
            alwaysDialogButtonText: String?,
            themeRes: Int,
            logoDrawable: Int,
            backgroundColor: Int,
            logoBackgroundDrawable: Int,
            titleTextColor: Int,
            bodyTextColor: Int,
            positiveButtonTextColor: Int,
            negativeButtonTextColor: Int,
            positiveButtonBackground: Int,
            negativeButtonBackground: Int,
            navActiveDrawable: Int,
            navInactiveDrawable: Int,
            statusBarColor: Int,
            dialogTitleColor: Int,
            dialogBodyColor: Int,
            dialogButtonTextColor: Int,
            dialogNegativeButtonTextColor: Int,
            dialogButtonBackground: Int,
            dialogNegativeButtonBackground: Int,
            demoItem1TextColor: Int,
            demoItemTextColor: Int,
            radioActiveTint: Int,
            landingBodyBackground: Int,
            landingBody1Image: Int,
            landingBody2Image: Int,
            notificationBodyBackground: Int,
            notificationBodyImage: Int,
            bodyBackground: Int,
            demoModalBackground: Int,
            waveEnabled: Boolean = false
        ): ConsentFlowConfig {
            // Arguments in slot order. This array is Array<String?> until the defaults replace its
            // nulls below.
            val texts = arrayOf(
                landingTitle, landingBody1Text, landingBody2Text, landingButtonText, notificationTitleText,
                notificationBodyText, notificationPositiveButtonText, notificationNegativeButtonText, pushModalTitle, pushModalBody,
                pushModalPositiveButtonText, pushModalNegativeButtonText, locationTitleText, locationBody1Text, locationBody2Text,
                locationOption1Text, locationOption2Text, locationOption3Text, locationPositiveButtonText, locationNegativeButtonText,
                locationTitle, locationBody, locationButtonText, alwaysTitleText, alwaysBody1Text,
                alwaysBody2Text, alwaysOption1Text, alwaysOption2Text, alwaysOption3Text, alwaysOption4Text,
                alwaysPositiveButtonText, alwaysNegativeButtonText, alwaysDialogTitle, alwaysDialogBody, alwaysDialogButtonText
            )
            // The slot order here fixes which RESOURCE_DEFAULTS entry replaces a 0.
            val resources = intArrayOf(
                themeRes, logoDrawable, backgroundColor, logoBackgroundDrawable, titleTextColor,
                bodyTextColor, positiveButtonTextColor, negativeButtonTextColor, positiveButtonBackground, negativeButtonBackground,
                navActiveDrawable, navInactiveDrawable, statusBarColor, dialogTitleColor, dialogBodyColor,
                dialogButtonTextColor, dialogNegativeButtonTextColor, dialogButtonBackground, dialogNegativeButtonBackground, demoItem1TextColor,
                demoItemTextColor, radioActiveTint, landingBodyBackground, landingBody1Image, landingBody2Image,
                notificationBodyBackground, notificationBodyImage, bodyBackground, demoModalBackground
            )
            // Builds fresh arrays while applying the defaults, so the stored text array holds no
            // nulls. getString runs at this point, so text defaults follow the Context's
            // configuration at this moment. They are stored as plain strings and do not change if
            // the language changes later.
            return ConsentFlowConfig(
                Array(texts.size) { texts[it] ?: context.getString(TEXT_DEFAULTS[it]) },
                IntArray(resources.size) { if (resources[it] != 0) resources[it] else RESOURCE_DEFAULTS[it] },
                waveEnabled
            )
        }

        // @JvmField puts CREATOR on the class as a static field, which is where Parcel looks it up
        // by reflection.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConsentFlowConfig> {
            // Mirrors writeToParcel by reading the one Serializable back and casting it. Java
            // deserialization rebuilds texts and resources without going through create, so no
            // defaults are applied again. With no serialVersionUID declared, the reader needs the
            // same class definition as the writer.
            override fun createFromParcel(parcel: Parcel) = parcel.readSerializable() as ConsentFlowConfig
            // Used when a typed array of configs is read from a Parcel; its slots start as null.
            override fun newArray(size: Int) = arrayOfNulls<ConsentFlowConfig>(size)
        }
    }
}
