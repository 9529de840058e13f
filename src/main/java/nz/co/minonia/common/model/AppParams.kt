/*
 * Holds app configuration that Gson fills in by the serialized names, and carries it between
 * Android components as a Parcelable. writeToParcel and the nested Creator must visit the fields
 * in the same order. Each nullable Int, Boolean or nested configuration sits behind a 0/1 presence
 * flag, so adding or moving a field means changing both methods. The version checks compare the
 * installed build number with the minimum and recommended build numbers, and -1 means the build is
 * unknown and no update is asked for.
 */
package nz.co.minonia.common.model

import android.content.Context
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AppParams(
        @SerializedName("minimumUpdateMessage") val minUpdateMsg: String?,
        @SerializedName("recommendedUpdateMessage") val recommendedUpdateMsg: String?,
        @SerializedName("termsVersion") val termsVersion: Int?,
        @SerializedName("fullRegistration") val fullRegistration: Boolean?,
        @SerializedName("termsUrl") val termsUrl: String?,
        @SerializedName("videoPlayer") val videoPlayer: String?,
        @SerializedName("analyticsConfiguration") val analyticsConfiguration: AnalyticsConfiguration?,
        @SerializedName("geoblock") val geoBlock: Boolean?,
        @SerializedName("canCast") val canCast: Boolean?,
        @SerializedName("canPlayVideo") val canPlayVideo: Boolean?,
        @SerializedName("appAccessGranted") val appAccessGranted: Boolean?,
        @SerializedName("platformGroup") val platformGroup: String?,
        @SerializedName("adBeaconModel") val adBeaconModel: String?,
        @SerializedName("playbackUrl") val playbackUrl: String?,
        @SerializedName("minimumBuildNumber") val minBuildNum: Int = 0,
        @SerializedName("recommendedBuildNumber") val recommendedBuildNum: Int = 0,
        @SerializedName("updateUrl") val updateUrl: String? ) : Parcelable {

    /**
     * Returns false when the analytics configuration is missing or its flag is not exactly true.
     */
    fun enableStaticTracking(): Boolean =
        analyticsConfiguration?.enableStaticTracking == true

    fun enableVideoTracking(): Boolean =
        analyticsConfiguration?.enableVideoTracking == true

    override fun describeContents(): Int = 0

    /**
     * Each nullable field is written as one int flag (0 for null, 1 for present), then its value
     * only when present. A Boolean value is written as int 1 or 0, so a non-null false becomes the
     * pair 1, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.minUpdateMsg)
        out.writeString(this.recommendedUpdateMsg)
        if (this.termsVersion == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.termsVersion)
        }

        if (this.fullRegistration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (fullRegistration) 1 else 0)
        }

        out.writeString(this.termsUrl)
        out.writeString(this.videoPlayer)

        // The nested configuration writes its own fields inline here, and Creator reads them back
        // at the same position through AnalyticsConfiguration.CREATOR.
        if (this.analyticsConfiguration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            analyticsConfiguration.writeToParcel(out, flags)
        }

        if (this.geoBlock == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.geoBlock) 1 else 0)
        }

        if (this.canCast == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.canCast) 1 else 0)
        }

        if (this.canPlayVideo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.canPlayVideo) 1 else 0)
        }

        if (this.appAccessGranted == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.appAccessGranted) 1 else 0)
        }

        out.writeString(this.platformGroup)
        out.writeString(this.adBeaconModel)
        out.writeString(this.playbackUrl)
        // The build numbers are non-null with default 0, so they are written bare with no presence
        // flag.
        out.writeInt(this.minBuildNum)
        out.writeInt(this.recommendedBuildNum)
        out.writeString(this.updateUrl)
    }

    /**
     * Reads the versionCode of this app's own package. If the package manager cannot find it, the
     * build number becomes -1, which the overload below always maps to NO_UPDATE.
     */
    fun getAppVersionStatus(context: Context): AppVersionStatus {
        val appContext = context.applicationContext

        return try {
            val info = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            getAppVersionStatus(info.versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            getAppVersionStatus(-1)
        }
    }

    fun getAppVersionStatus(buildNumber: Int): AppVersionStatus {

        // The mandatory check runs first, so a build below both thresholds is mandatory. With
        // minimum 100 and recommended 120, build 90 gives MANDATORY_UPDATE, 110 gives
        // OPTIONAL_UPDATE and 120 gives NO_UPDATE.
        if (buildNumber!= -1 && buildNumber < this.minBuildNum) {
            return AppVersionStatus.MANDATORY_UPDATE
        } else if (buildNumber != -1 && buildNumber < this.recommendedBuildNum) {
            return AppVersionStatus.OPTIONAL_UPDATE
        }
        return AppVersionStatus.NO_UPDATE
    }

    enum class AppVersionStatus {
        NO_UPDATE,
        OPTIONAL_UPDATE,
        MANDATORY_UPDATE
    }

    class Creator : Parcelable.Creator<AppParams> {
        override fun createFromParcel(`in`: Parcel): AppParams {
            // Kotlin evaluates arguments left to right, so each flag is read before its value,
            // matching the order writeToParcel used. A flag of 0 yields null and skips the value
            // read.
            return AppParams(`in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else `in`.readInt(),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else AnalyticsConfiguration.CREATOR.createFromParcel(`in`),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readString())
        }

        override fun newArray(size: Int): Array<AppParams?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up to rebuild instances
         * from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AppParams> = Creator()
    }
}
