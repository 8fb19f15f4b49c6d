/*
 * Holds one price with its day count and its status flags, all as strings, so that Gson can read
 * it and it can travel in a Parcel.
 */
package com.galrarix.challenge.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor. Gson can then use it,
 * which leaves startFromGoLiveDate at "0" and isActive at "1" when those keys are missing.
 */
data class SingleValidityPrice(
    @SerializedName("price") var price: String? = "",
    @SerializedName("noOfDays") var noOfDays: String? = "",
    @SerializedName("startFromGoLiveDate") var startFromGoLiveDate: String? = "0",
    @SerializedName("isActive") var isActive: String? = "1",
    @SerializedName("createdBy") var createdBy: String? = ""
) : Parcelable {

    override fun describeContents() = 0

    /**
     * These five writes fix the Parcel layout. createFromParcel reads them by position in the same
     * order, so reordering either side swaps the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(price)
        writeString(noOfDays)
        writeString(startFromGoLiveDate)
        writeString(isActive)
        writeString(createdBy)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleValidityPrice> =
            object : Parcelable.Creator<SingleValidityPrice> {
                override fun createFromParcel(source: Parcel): SingleValidityPrice =
                    SingleValidityPrice(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                    )


                override fun newArray(size: Int): Array<SingleValidityPrice?> =
                    arrayOfNulls(size)

            }
    }
}
