/*
 * Groups FAQ items under a section title. Parcelling writes the title and then the questions as a
 * typed list, and the Parcel constructor reads them back in that order, rebuilding each item
 * through FaqItem.CREATOR.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Models a help FAQ section presentable as dedicates lists/pages
 */
public class FaqSection implements Parcelable {

    @SerializedName("title")
    public final String title;

    /**
     * HelpContent.getOrganisedFaqs adds this list directly, so it must be non-null when sections
     * are flattened there.
     */
    @SerializedName("questions")
    public final List<FaqItem> questions;

    public FaqSection(String title, List<FaqItem> questions) {
        this.title = title;
        this.questions = questions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.questions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected FaqSection(Parcel in) {
        this.title = in.readString();
        this.questions = in.createTypedArrayList(FaqItem.CREATOR);
    }

    public static final Creator<FaqSection> CREATOR = new Creator<FaqSection>() {
        @Override
        public FaqSection createFromParcel(Parcel source) {
            return new FaqSection(source);
        }

        @Override
        public FaqSection[] newArray(int size) {
            return new FaqSection[size];
        }
    };

}
