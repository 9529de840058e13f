/*
 * Gson-mapped question and answer that can be parcelled; the answer may be null, so it is written
 * as-is and read back without assertion.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FaqItem(@SerializedName("question") val question: String,
                   @SerializedName("answer") val answer: String?
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(question)
        out.writeString(answer)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FaqItem> {
            override fun createFromParcel(parcel: Parcel): FaqItem {
                // The question is read first, matching writeToParcel, and only the question is
                // asserted non-null.
                return FaqItem(parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<FaqItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
