/*
 * Wraps a list of policy text strings read from the JSON content field and parcels it as a string
 * list.
 */
package nz.co.minonia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivacyPolicy implements Parcelable {
    @SerializedName("content")
    public final List<String> privacyPolicies;

    public PrivacyPolicy(List<String> privacyPolicies) {
        this.privacyPolicies = privacyPolicies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a string list so the Parcel constructor can rebuild it with
        // createStringArrayList, which returns an ArrayList whatever list type was written.
        dest.writeStringList(this.privacyPolicies);
    }

    protected PrivacyPolicy(Parcel in) {
        // A null list written by writeStringList comes back as null here.
        this.privacyPolicies = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PrivacyPolicy> CREATOR =
        new Parcelable.Creator<PrivacyPolicy>() {
            @Override
            public PrivacyPolicy createFromParcel(Parcel source) {
                return new PrivacyPolicy(source);
            }

            @Override
            public PrivacyPolicy[] newArray(int size) {
                return new PrivacyPolicy[size];
            }
        };
}
