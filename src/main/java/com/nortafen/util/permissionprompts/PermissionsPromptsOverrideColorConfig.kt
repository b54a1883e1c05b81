/*
 * Carries eleven colour ints for the permission prompts, and can travel in an Intent or Bundle
 * either as a Parcelable or as a Serializable.
 */
package com.nortafen.util.permissionprompts

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PermissionsPromptsOverrideColorConfig(
    val doneColor: Int,
    val titleColor: Int,
    val powerBarColor: Int,
    val powerTrackColor: Int,
    val powerPercentColor: Int,
    val powerLabelColor: Int,
    val switchExplanationColor: Int,
    val switchColor: Int,
    val titleBarColor: Int,
    val frameColor: Int,
    val backgroundColor: Int
) : Parcelable, Serializable {
    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order, and createFromParcel reads them back positionally
     * into the constructor, so both lists must change together whenever a field is added or moved.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(doneColor)
            writeInt(titleColor)
            writeInt(powerBarColor)
            writeInt(powerTrackColor)
            writeInt(powerPercentColor)
            writeInt(powerLabelColor)
            writeInt(switchExplanationColor)
            writeInt(switchColor)
            writeInt(titleBarColor)
            writeInt(frameColor)
            writeInt(backgroundColor)
        }
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up when unparcelling this class.
     */
    companion object CREATOR : Parcelable.Creator<PermissionsPromptsOverrideColorConfig> {
        override fun createFromParcel(parcel: Parcel): PermissionsPromptsOverrideColorConfig {
            return with(parcel) {
                PermissionsPromptsOverrideColorConfig(
                    readInt(), readInt(), readInt(), readInt(), readInt(), readInt(), readInt(),
                    readInt(), readInt(), readInt(), readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<PermissionsPromptsOverrideColorConfig?> {
            return arrayOfNulls(size)
        }
    }
}
