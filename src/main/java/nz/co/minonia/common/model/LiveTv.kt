package nz.co.minonia.common.model

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.common.base.Charsets
import com.google.common.hash.Hashing
import com.google.gson.annotations.SerializedName
import ads.logging.AdRequestBuilder
import java.util.Date
import java.util.Locale

class LiveTv(
    @SerializedName("channelId")
    val channelId: String,

    @SerializedName("displayName")
    val displayName: String?,

    @SerializedName("logo")
    val logo: String?,

    @SerializedName("promoBeltImage")
    val promoBeltImage: String?,

    @SerializedName("spotlight")
    val spotlight: String?,

    @SerializedName("tile")
    val tile: String?,

    @SerializedName("videoRenditions")
    val videoRendition: VideoRenditions,

    @SerializedName("broadcasts")
    val broadcasts: List<Broadcast>?,

    @SerializedName("sponsor")
    val sponsor: Sponsor?
) {

  fun findLiveOrNearestFutureProgram() = findLiveOrNearestFutureProgram(Date())

  fun findLiveOrNearestFutureProgram(now: Date): Broadcast? {
    return Broadcast.findLiveOrIncoming(broadcasts, now)
  }

  fun findLiveAndNearestFutureProgram(now: Date): Pair<Broadcast?, Broadcast?> {
    // The end time plus one second is a moment after the current broadcast, so a second lookup
    // there finds the following one. With no current broadcast, the next one is null too.
    val currentLiveTimeEndInMillis = Broadcast.findLiveOrIncoming(broadcasts, now)?.endDate?.time?.plus(1000) // one second after the current broadcast ends
    val currentLive = Broadcast.findLiveOrIncoming(broadcasts, now)

    val nextLive = currentLiveTimeEndInMillis?.let { Broadcast.findLiveOrIncoming(broadcasts, Date(it)) }
    return Pair(currentLive, nextLive)
  }

  /**
   * Both bounds are inclusive. A missing start or end always counts as not live.
   */
  fun isLive(now: Date, start: Date?, end: Date?): Boolean {
    return if (start == null || end == null) false
    else now >= start && now <= end
  }

  /**
   * An ad parameter string that includes all of the targeting parameters for LiveTV ads.
   *
   * @param deviceIdentifier Device identifier, hashed with MD5 together with the device type
   * @param segments The current user's segments
   * @param applicationId Application id
   * @param adParams Ad parameters, must not be null
   * @param deviceType Device type
   * @param advertisingId Advertising Id
   * @return `String` A parameter string
   */
  fun getAdParamsString(
      deviceIdentifier: String?,
      segments: List<String>,
      applicationId: String,
      adParams: AdParams?,
      deviceType: String,
      advertisingId: AdvertisingIdClient.Info?
  ): String {

    // Upper-case MD5 hash of the device identifier joined with the device type, or empty without an identifier.
    val delimiter = "-"
    val md5DeviceIdSuffix = if (deviceIdentifier != null) {
      Hashing.md5().hashString(deviceIdentifier + delimiter + deviceType, Charsets.UTF_8).toString().uppercase(Locale.getDefault())
    } else {
        ""
    }

    // A missing or empty advertising id is replaced by a fixed placeholder. Limited ad tracking
    // counts as off when no info is given.
    val advertisingIdString = if (advertisingId?.id.isNullOrEmpty()) "00000000-0000-0000-0000-000000000000" else advertisingId?.id
    val advertisingId =
        AdvertisingId.create(advertisingIdString,
            advertisingId?.isLimitAdTrackingEnabled == true)


    // Throws NullPointerException when adParams is null. A null display name is sent as empty.
    return AdRequestBuilder.buildLiveTvAdQuery(adParams!!, md5DeviceIdSuffix, displayName ?: "", deviceType, segments,
        advertisingId, applicationId, this)
  }
}
