/*
 * Holds one question and its answer, filled by Gson and flattened into a Parcel through the
 * hand-written Parcelable code.
 */
package com.galrarix.challenge.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SingleQuestionAnswer(
    @SerializedName("answer") var answer: String? = "",
    @SerializedName("question") var question: String? = ""
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes answer before question, and createFromParcel reads them back by position in that
     * order, so both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(answer)
        writeString(question)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleQuestionAnswer> =
            object : Parcelable.Creator<SingleQuestionAnswer> {
                // readString may return null, which the nullable fields accept, and the defaults
                // do not apply here.
                override fun createFromParcel(source: Parcel): SingleQuestionAnswer =
                    SingleQuestionAnswer(source.readString(), source.readString())


                override fun newArray(size: Int): Array<SingleQuestionAnswer?> =
                    arrayOfNulls(size)

            }
    }
}
