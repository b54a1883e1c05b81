/*
 * Bundles the resource ids, texts, colors and force-show flag that style the star dialog and the
 * feedback dialog, so one value can be handed to the dialogs and parcelled. Callers build it
 * through create, whose defaults supply library resources and strings resolved from a Context.
 * writeToParcel and Creator then move it across a Parcel field by field in one fixed order.
 */
package com.nortafen.util.rateus

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.nortafen.util.R

/**
 * The constructor is private, so outside code gets instances from create or from a Parcel through
 * CREATOR.
 */
class RateUsConfig private constructor(
    @DrawableRes val starDialogIconId: Int,
    @DrawableRes val starDialogBackgroundId: Int,
    val starDialogTitleText: String,
    @ColorRes val starDialogTitleTextColor: Int,
    @ColorRes val starDialogStarColorChecked: Int,
    @ColorRes val starDialogStarColorUnchecked: Int,
    val starDialogButtonText: String,
    @ColorRes val starDialogButtonTextColor: Int,
    @DrawableRes val starDialogButtonDrawableId: Int,
    @DrawableRes val feedbackDialogIconId: Int,
    @DrawableRes val feedbackDialogBackgroundId: Int,
    val feedbackDialogTitleText: String,
    @ColorRes val feedbackDialogTitleTextColor: Int,
    @ColorRes val feedbackDialogEditTextBackgroundId: Int,
    val feedbackDialogButtonText: String,
    @ColorRes val feedbackDialogButtonTextColor: Int,
    @DrawableRes val feedbackDialogButtonDrawableId: Int,
    val forceShow: Boolean
): Parcelable {

    /**
     * No special objects such as file descriptors are written, so the content flags are zero.
     */
    override fun describeContents() = 0

    /**
     * Fields go out in declaration order: star dialog first, then feedback dialog, then the flag.
     * createFromParcel must read them in exactly this order, because a Parcel carries no field
     * names and a swap would silently put one int into another field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(starDialogIconId)
        out.writeInt(starDialogBackgroundId)
        out.writeString(starDialogTitleText)
        out.writeInt(starDialogTitleTextColor)
        out.writeInt(starDialogStarColorChecked)
        out.writeInt(starDialogStarColorUnchecked)
        out.writeString(starDialogButtonText)
        out.writeInt(starDialogButtonTextColor)
        out.writeInt(starDialogButtonDrawableId)
        out.writeInt(feedbackDialogIconId)
        out.writeInt(feedbackDialogBackgroundId)
        out.writeString(feedbackDialogTitleText)
        out.writeInt(feedbackDialogTitleTextColor)
        out.writeInt(feedbackDialogEditTextBackgroundId)
        out.writeString(feedbackDialogButtonText)
        out.writeInt(feedbackDialogButtonTextColor)
        out.writeInt(feedbackDialogButtonDrawableId)
        // The Boolean is written as an int, 1 for true and 0 for false.
        out.writeInt(if (forceShow) 1 else 0)
    }

    class Creator: Parcelable.Creator<RateUsConfig> {
        /**
         * Any nonzero int read for the last field counts as true, so a forceShow written as 1
         * comes back true. Each readString!! throws if it reads null, which cannot happen for a
         * parcel from writeToParcel because these Strings are non-null.
         */
        override fun createFromParcel(parcel: Parcel): RateUsConfig {
            return RateUsConfig(
                starDialogIconId = parcel.readInt(),
                starDialogBackgroundId = parcel.readInt(),
                starDialogTitleText = parcel.readString()!!,
                starDialogTitleTextColor = parcel.readInt(),
                starDialogStarColorChecked = parcel.readInt(),
                starDialogStarColorUnchecked = parcel.readInt(),
                starDialogButtonText = parcel.readString()!!,
                starDialogButtonTextColor = parcel.readInt(),
                starDialogButtonDrawableId = parcel.readInt(),
                feedbackDialogIconId = parcel.readInt(),
                feedbackDialogBackgroundId = parcel.readInt(),
                feedbackDialogTitleText = parcel.readString()!!,
                feedbackDialogTitleTextColor = parcel.readInt(),
                feedbackDialogEditTextBackgroundId = parcel.readInt(),
                feedbackDialogButtonText = parcel.readString()!!,
                feedbackDialogButtonTextColor = parcel.readInt(),
                feedbackDialogButtonDrawableId = parcel.readInt(),
                forceShow = parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<RateUsConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field on RateUsConfig, which is where the Android
         * Parcelable machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RateUsConfig> = Creator()

        /**
         * Every parameter has a default, so callers name only the ones they change. The four text
         * defaults are read from the given context's string resources at call time, so they follow
         * that context's configuration. For example, create(context, forceShow = true) keeps all
         * library styling and only sets the flag.
         */
        fun create(
            context: Context,
            @DrawableRes starDialogIconId: Int = R.drawable.ic_baseline_star_48,
            @DrawableRes starDialogBackgroundId: Int = R.color.black_40,
            starDialogTitleText: String = context.getString(R.string.star_dialog_title_text),
            @ColorRes starDialogTitleTextColor: Int = R.color.white,
            @ColorRes starDialogStarColorChecked: Int = R.color.red,
            @ColorRes starDialogStarColorUnchecked: Int = R.color.light_grey,
            starDialogButtonText: String = context.getString(R.string.star_dialog_button_text),
            @ColorRes starDialogButtonTextColor: Int = R.color.secondary,
            @DrawableRes starDialogButtonDrawableId: Int = R.drawable.btn_star_dialog,
            @DrawableRes feedbackDialogIconId: Int = R.drawable.ic_baseline_star_48,
            @DrawableRes feedbackDialogBackgroundId: Int = R.color.black_40,
            feedbackDialogTitleText: String = context.getString(R.string.feedback_dialog_title_text),
            @ColorRes feedbackDialogTitleTextColor: Int = R.color.white,
            @ColorRes feedbackDialogEditTextBackgroundId: Int = R.color.black_40,
            feedbackDialogButtonText: String = context.getString(R.string.feedback_dialog_button_text),
            @ColorRes feedbackDialogButtonTextColor: Int = R.color.secondary,
            @DrawableRes feedbackDialogButtonDrawableId: Int = R.drawable.btn_star_dialog,
            forceShow: Boolean = false
        ): RateUsConfig {
            // Arguments are passed by position, so their order must match the constructor's
            // parameter list.
            return RateUsConfig(
                starDialogIconId,
                starDialogBackgroundId,
                starDialogTitleText,
                starDialogTitleTextColor,
                starDialogStarColorChecked,
                starDialogStarColorUnchecked,
                starDialogButtonText,
                starDialogButtonTextColor,
                starDialogButtonDrawableId,
                feedbackDialogIconId,
                feedbackDialogBackgroundId,
                feedbackDialogTitleText,
                feedbackDialogTitleTextColor,
                feedbackDialogEditTextBackgroundId,
                feedbackDialogButtonText,
                feedbackDialogButtonTextColor,
                feedbackDialogButtonDrawableId,
                forceShow
            )
        }

    }
}
