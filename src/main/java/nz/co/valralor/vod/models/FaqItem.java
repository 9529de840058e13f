/*
 * One help question and its answer, parcelled as two strings in the order the Parcel constructor
 * reads them. HelpContent also builds instances with only a question and a null answer, to act as
 * section headers.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model a help FAQ item
 */
public class FaqItem implements Parcelable {

    @SerializedName("question")
    public final String question;

    @SerializedName("answer")
    public final String answer;

    public FaqItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    /**
     * The order must match the Parcel constructor: question, then answer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.question);
        dest.writeString(this.answer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Includes only the question; the answer is left out.
     */
    @Override
    public String toString() {
        return "FaqItem{" +
                "question='" + question + '\'' +
                '}';
    }

    protected FaqItem(Parcel in) {
        this.question = in.readString();
        this.answer = in.readString();
    }

    public static final Creator<FaqItem> CREATOR = new Creator<FaqItem>() {
        @Override
        public FaqItem createFromParcel(Parcel source) {
            return new FaqItem(source);
        }

        @Override
        public FaqItem[] newArray(int size) {
            return new FaqItem[size];
        }
    };

}
