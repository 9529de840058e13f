/*
 * Holds app settings parsed from JSON: build-number thresholds with update messages and URL, terms
 * version and URL, geoblock and cast flags, and nested configuration and analytics objects.
 * getAppVersionStatus compares the installed versionCode against the two thresholds to choose
 * between no update, an optional update or a mandatory update. The tracking accessors return false
 * when the analytics object is absent. Fields are parcelled in a fixed order that the Parcel
 * constructor mirrors.
 */
package nz.co.valralor.vod.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nz.co.valralor.vod.MediaApp;

public class AppParams implements Parcelable {
    /**
     * Installed builds below this number get MANDATORY_UPDATE from getAppVersionStatus.
     */
    @SerializedName("minimumBuildNumber")
    public final int minBuildNum;

    /**
     * Builds at or above minBuildNum but below this number get OPTIONAL_UPDATE.
     */
    @SerializedName("recommendedBuildNumber")
    public final int recommendedBuildNum;

    @SerializedName("minimumUpdateMessage")
    public final String minUpdateMsg;

    @SerializedName("recommendedUpdateMessage")
    public final String recommendedUpdateMsg;

    @SerializedName("updateUrl")
    public final String updateUrl;

    @SerializedName("termsUrl")
    public final String termsUrl;

    @SerializedName("geoblock")
    public final boolean geoBlock;

    @SerializedName("termsVersion")
    public final int termsVersion;

    @SerializedName("configuration")
    public final Configuration configuration;

    @SerializedName("analyticsConfiguration")
    public final AnalyticsConfiguration analyticsConfiguration;

    @SerializedName("canCast")
    public final boolean canCast;

    /**
     * In the parameter list, termsVersion comes before termsUrl and geoBlock, which differs from
     * the field declaration order. Check argument positions when calling.
     */
    public AppParams(int minBuildNum, int recommendedBuildNum, String minUpdateMsg,
            String recommendedUpdateMsg, String updateUrl, int termsVersion, String termsUrl, boolean geoBlock,
            Configuration configuration, AnalyticsConfiguration analyticsConfiguration, boolean canCast) {
        this.minBuildNum = minBuildNum;
        this.recommendedBuildNum = recommendedBuildNum;
        this.minUpdateMsg = minUpdateMsg;
        this.recommendedUpdateMsg = recommendedUpdateMsg;
        this.updateUrl = updateUrl;
        this.termsUrl = termsUrl;
        this.geoBlock = geoBlock;
        this.termsVersion = termsVersion;
        this.configuration = configuration;
        this.analyticsConfiguration = analyticsConfiguration;
        this.canCast = canCast;
    }

    /**
     * Returns false when no analytics configuration was supplied, so a missing
     * "analyticsConfiguration" key turns detailed video tracking off.
     */
    public boolean enableVideoTracking() {
        return analyticsConfiguration != null && analyticsConfiguration.enableVideoTracking;
    }

    public boolean enableStaticTracking() {
        return analyticsConfiguration != null && analyticsConfiguration.enableStaticTracking;
    }

    public enum AppVersionStatus {
        NO_UPDATE,
        OPTIONAL_UPDATE,
        MANDATORY_UPDATE
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, including termsVersion before termsUrl, must match the read order
        // in the Parcel constructor field for field.
        dest.writeInt(this.minBuildNum);
        dest.writeInt(this.recommendedBuildNum);
        dest.writeString(this.minUpdateMsg);
        dest.writeString(this.recommendedUpdateMsg);
        dest.writeString(this.updateUrl);
        dest.writeByte(this.geoBlock ? (byte) 1 : (byte) 0);
        dest.writeInt(this.termsVersion);
        dest.writeString(this.termsUrl);
        // writeParcelable records the nested object's class so that readParcelable can rebuild it
        // with the given class loader. A null value is written and read back as null.
        dest.writeParcelable(this.configuration, 0);
        dest.writeParcelable(this.analyticsConfiguration, 0);
        dest.writeByte(this.canCast ? (byte) 1 : (byte) 0);
    }

    protected AppParams(Parcel in) {
        this.minBuildNum = in.readInt();
        this.recommendedBuildNum = in.readInt();
        this.minUpdateMsg = in.readString();
        this.recommendedUpdateMsg = in.readString();
        this.updateUrl = in.readString();
        this.geoBlock = in.readByte() != 0;
        this.termsVersion = in.readInt();
        this.termsUrl = in.readString();
        this.configuration = in.readParcelable(Configuration.class.getClassLoader());
        this.analyticsConfiguration = in.readParcelable(AnalyticsConfiguration.class.getClassLoader());
        this.canCast = in.readByte() != 0;
    }

    /**
     * Looks up the installed versionCode through the package manager. If the lookup fails,
     * versionCode stays -1 and the result is NO_UPDATE. Otherwise, with minBuildNum 50 and
     * recommendedBuildNum 60, version 45 gives MANDATORY_UPDATE, 55 gives OPTIONAL_UPDATE, and 60
     * or above gives NO_UPDATE. When both thresholds are 0, every version gets NO_UPDATE.
     */
    public AppVersionStatus getAppVersionStatus() {
        Context context = MediaApp.requireApp();
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The -1 check comes first because -1 is below any positive threshold and would otherwise
        // be reported as MANDATORY_UPDATE.
        if (versionCode == -1) {
            return AppVersionStatus.NO_UPDATE;
        } else if (versionCode < this.minBuildNum) {
            return AppVersionStatus.MANDATORY_UPDATE;
        } else if (versionCode < this.recommendedBuildNum) {
            return AppVersionStatus.OPTIONAL_UPDATE;
        }
        return AppVersionStatus.NO_UPDATE;

    }

    public static final Parcelable.Creator<AppParams> CREATOR = new Parcelable.Creator<AppParams>() {
        public AppParams createFromParcel(Parcel source) {
            return new AppParams(source);
        }

        public AppParams[] newArray(int size) {
            return new AppParams[size];
        }
    };
}
