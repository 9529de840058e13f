/*
 * Holds one titled row of shows, parsed by Gson from the title, items, callToAction and
 * presentationStyle keys, and passes it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same fields in the same order, and the nested CallToAction
 * goes into the Parcel as a Parcelable of its own. CallToAction carries a title, an action name
 * and a parameter map. Callers test the action with isBrowseGenre and read one value with
 * getFirstParameter.
 */
package nz.co.minonia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.google.gson.annotations.SerializedName;

import nz.co.valralor.vod.models.Show;

import java.util.List;

public class Section implements Parcelable {

    @SerializedName("title")
    public final String title;

    @SerializedName("items")
    public final List<Show> shows;

    @SerializedName("callToAction")
    public final CallToAction callToAction;

    @SerializedName("presentationStyle")
    private final String presentationStyle;

    public Section(String title, List<Show> shows, CallToAction callToAction, String presentationStyle) {
        this.title = title;
        this.shows = shows;
        this.callToAction = callToAction;
        this.presentationStyle = presentationStyle;
    }

    /**
     * Only the style tile-horizontal, in any letter case, counts as a belt. A null or any other
     * style returns false.
     */
    public boolean displaysAsBelt() {
        return "tile-horizontal".equalsIgnoreCase(presentationStyle);
    }

    @Override
    public String toString() {
        return "Section{" +
                "title='" + title + '\'' +
                '}';
    }
    
    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four fields are written in the order the Parcel constructor reads them, so
        // reordering either side shifts every later read.
        dest.writeString(this.title);
        dest.writeTypedList(this.shows);
        dest.writeParcelable(this.callToAction, flags);
        dest.writeString(this.presentationStyle);
    }

    protected Section(Parcel in) {
        this.title = in.readString();
        // Reads back the list written by writeTypedList, building each Show through its CREATOR.
        this.shows = in.createTypedArrayList(Show.CREATOR);
        // Uses the class loader of CallToAction so the nested Parcelable's class can be found
        // while unmarshalling.
        this.callToAction = in.readParcelable(CallToAction.class.getClassLoader());
        this.presentationStyle = in.readString();
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
    //endregion

    public static final class CallToAction implements Parcelable {

        @SerializedName("title")
        public final String title;

        @SerializedName("action")
        public final String action;

        @SerializedName("parameters")
        private final ArrayMap<String, Object> parameters;

        public CallToAction(String title, String action, ArrayMap<String, Object> parameters) {
            this.title = title;
            this.action = action;
            this.parameters = parameters;
        }

        /**
         * Returns null when the map is missing or empty. Otherwise it returns the value at index
         * 0, converted with toString. ArrayMap orders its entries by key hash, so index 0 need not
         * be the first parameter that was parsed.
         */
        public String getFirstParameter() {
            return parameters != null && !parameters.isEmpty() ? parameters.valueAt(0).toString() : null;
        }

        public boolean isBrowseGenre() {
            return "browse-genre".equalsIgnoreCase(action);
        }

        //region Parcelable
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.action);
            dest.writeMap(this.parameters);
        }

        protected CallToAction(Parcel in) {
            this.title = in.readString();
            this.action = in.readString();
            // Starts from an empty ArrayMap, so parameters is never null after unparceling, and a
            // map written as null comes back empty.
            this.parameters = new ArrayMap<>();
            in.readMap(this.parameters, String.class.getClassLoader());
        }

        public static final Parcelable.Creator<CallToAction> CREATOR = new Parcelable.Creator<CallToAction>() {
            @Override
            public CallToAction createFromParcel(Parcel source) {
                return new CallToAction(source);
            }

            @Override
            public CallToAction[] newArray(int size) {
                return new CallToAction[size];
            }
        };
        //endregion
    }
}
