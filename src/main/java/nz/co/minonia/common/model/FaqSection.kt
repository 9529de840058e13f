/*
 * Titled group of FAQ items, mapped by Gson and parcelled by hand: the title, then a count, then
 * each item's fields inline, so the reader must walk the same layout.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FaqSection(@SerializedName("title") val title: String,
                      @SerializedName("questions") val questions: List<FaqItem>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        // The count tells the reader how many items follow; items are written inline rather than
        // with writeParcelable, so no class name precedes them and FaqItem.CREATOR reads them
        // directly.
        out.writeInt(questions.size)
        questions.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FaqSection> {
            override fun createFromParcel(parcel: Parcel): FaqSection {
                val title = parcel.readString()!!
                val size = parcel.readInt()
                val questions: MutableList<FaqItem> = mutableListOf()
                (0 until size).forEach { questions.add(FaqItem.CREATOR.createFromParcel(parcel))}
                return FaqSection(title, questions)
            }

            override fun newArray(size: Int): Array<FaqSection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
