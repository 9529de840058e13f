/*
 * FAQ content parsed by Gson from the content key as sections, parcelled as a count followed by
 * each section, and flattenable into a single list.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HelpContent(@SerializedName("content") val allFaqSections: List<FaqSection>): Parcelable {
    /**
     * Each section title becomes an item with a null answer, followed by that section's questions;
     * sections of 2 and 3 questions yield 7 items.
     */
    fun getOrganisedFaqs(): List<FaqItem> {
        val faqItems: MutableList<FaqItem> = mutableListOf()
        allFaqSections.forEach{
            val title = it.title
            val questions = it.questions
            faqItems.add(FaqItem(title, null))
            faqItems.addAll(questions)
        }
        return faqItems
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count comes first so the creator knows how many sections to read.
        out.writeInt(allFaqSections.size)
        allFaqSections.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HelpContent> {
            override fun createFromParcel(parcel: Parcel): HelpContent {
                val size = parcel.readInt()
                val sections: MutableList<FaqSection> = mutableListOf()
                (0 until size).forEach { sections.add(FaqSection.CREATOR.createFromParcel(parcel))}
                return HelpContent(sections)
            }

            override fun newArray(size: Int): Array<HelpContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
