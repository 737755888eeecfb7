package com.gartalor.base.data.network.result.ibm

import android.os.Parcel
import android.os.Parcelable

/** An in-bay photo frame of a site, as the server sends it: its art for the 16:9 ([image916]) and 5:4 ([image45]) photos. */
data class InBayModeImageFilter(
    val id: String,
    val imageFileType: ImageFileType?,
    val image916: String,
    val image45: String,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The type travels by its enum name, or as null when there is none.
        dest.writeString(imageFileType?.name)
        dest.writeString(image916)
        dest.writeString(image45)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InBayModeImageFilter> {
        /**
         * Read in the order written; valueOf throws on a name ImageFileType lacks.
         */
        override fun createFromParcel(source: Parcel) = InBayModeImageFilter(
            source.readString()!!,
            source.readString()?.let(ImageFileType::valueOf),
            source.readString()!!,
            source.readString()!!,
        )

        override fun newArray(size: Int) = arrayOfNulls<InBayModeImageFilter>(size)
    }
}
