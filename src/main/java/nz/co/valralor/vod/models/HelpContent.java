/*
 * Holds the help screen's FAQ sections and can flatten them into one list in which each section's
 * title appears as a header item ahead of its questions. Parcelling writes the sections as a typed
 * list, rebuilt through FaqSection.CREATOR.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Models the Help content
 */
public class HelpContent implements Parcelable {

    @SerializedName("content")
    public final List<FaqSection> allFaqSections;

    public HelpContent(List<FaqSection> allFaqSections) {
        this.allFaqSections = allFaqSections;
    }

    /**
     * For example, sections A with two questions and B with one give five items: A header, A's two
     * questions, B header, B's question. Header items carry the title as the question and a null
     * answer. Expects allFaqSections and every section's questions to be non-null, because both
     * are iterated or added directly.
     */
    public List<FaqItem> getOrganisedFaqs() {
        List<FaqItem> newFaqs = new ArrayList<>();
        for(FaqSection section : this.allFaqSections) {
            //Header
            newFaqs.add(new FaqItem(section.title, null));
            //Following items
            newFaqs.addAll(section.questions);
        }
        return newFaqs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.allFaqSections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected HelpContent(Parcel in) {
        this.allFaqSections = in.createTypedArrayList(FaqSection.CREATOR);
    }

    public static final Creator<HelpContent> CREATOR = new Creator<HelpContent>() {
        @Override
        public HelpContent createFromParcel(Parcel source) {
            return new HelpContent(source);
        }

        @Override
        public HelpContent[] newArray(int size) {
            return new HelpContent[size];
        }
    };

}
