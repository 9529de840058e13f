/*
 * Carries two analytics switches from the "detailedVideoTracking" and "detailedStaticTracking"
 * JSON keys and passes them through parcels as one byte each. AppParams exposes them through its
 * enableVideoTracking and enableStaticTracking methods.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

class AnalyticsConfiguration implements Parcelable {
    @SerializedName("detailedVideoTracking")
    public final boolean enableVideoTracking;

    @SerializedName("detailedStaticTracking")
    public final boolean enableStaticTracking;

    AnalyticsConfiguration(boolean enableVideoTracking, boolean enableStaticTracking) {
        this.enableVideoTracking = enableVideoTracking;
        this.enableStaticTracking = enableStaticTracking;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as a byte, 1 for true and 0 for false, with the video flag first.
        // The Parcel constructor reads the flags in the same order.
        dest.writeByte(enableVideoTracking ? (byte) 1 : (byte) 0);
        dest.writeByte(enableStaticTracking ? (byte) 1 : (byte) 0);
    }

    protected AnalyticsConfiguration(Parcel in) {
        // Any nonzero byte reads back as true.
        this.enableVideoTracking = in.readByte() != 0;
        this.enableStaticTracking = in.readByte() != 0;
    }

    public static final Creator<AnalyticsConfiguration> CREATOR = new Creator<AnalyticsConfiguration>() {
        @Override public AnalyticsConfiguration createFromParcel(Parcel source) {
            return new AnalyticsConfiguration(source);
        }

        @Override public AnalyticsConfiguration[] newArray(int size) {
            return new AnalyticsConfiguration[size];
        }
    };
}
