/*
 * Holds a division that screens pass to each other through a Parcel, and builds the global
 * division, whose labels come from string resources.
 */
package ui

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.gartalor.mobile.R

/** A tournament division (gender and age category); the global one takes in every player. */
data class DivisionModel(
    val id: Int = 0,
    val gender: String = "",
    val ageCategory: String = "",
    val isGlobal: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the reads in createFromParcel: id, gender, ageCategory, then
     * isGlobal as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(gender)
        dest.writeString(ageCategory)
        dest.writeInt(if (isGlobal) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DivisionModel> {
            // The !! relies on both strings having been written from non-null properties.
            override fun createFromParcel(source: Parcel) =
                DivisionModel(source.readInt(), source.readString()!!, source.readString()!!, source.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<DivisionModel>(size)
        }

        /**
         * The global division keeps the default id 0.
         */
        fun createGlobalDivision(resources: Resources) = DivisionModel(
            gender = resources.getString(R.string.division_global_gender),
            ageCategory = resources.getString(R.string.division_global_age_category),
            isGlobal = true
        )
    }
}
