package app.braze

import com.braze.models.outgoing.BrazeProperties
import app.ui2.CollectionChecks
import app.ui2.TextChecks
import ui.TextUtils2
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.minonia.common.model.Broadcast
import nz.co.minonia.common.model.Episode
import org.json.JSONObject

object BrazeMapper {
    // When both are given, the broadcast's properties win.
    fun toBrazeProperties(mwid: String?, episodeModel: Episode?, brdecastModel: Broadcast?): BrazeProperties? {
        // Stays null when both models are null; otherwise holds the properties of the last
        // non-null model handled below.
        var ret: BrazeProperties? = null
        episodeModel?.let {
            // putOpt skips null values, so blank fields are left out of the event rather than sent
            // as null. content_channel is included only when channel is set, but its value is
            // channelDisplayName.
            val jsonObject = JSONObject()
                .putOpt("external_id", if (TextChecks.isNotEmpty(mwid)) mwid else null)
                .putOpt("show_name", if (TextChecks.isNotEmpty(it.showTitle)) it.showTitle else null)
                .putOpt("genre", if (CollectionChecks.isNotEmpty(it.genres)) it.genres else null)
                .putOpt("content_type", "vod")
                .putOpt("episode_id", if (TextChecks.isNotEmpty(it.extId)) it.extId else null)
                .putOpt("episode_name", if (TextChecks.isNotEmpty(it.name)) it.name else null)
                .putOpt("content_channel", if (TextChecks.isNotEmpty(it.channel)) it.channelDisplayName else null)

            ret = BrazeProperties(jsonObject)
        }
        // genreIDsForTracking is split on commas before conversion, so "12,7" yields two genre
        // entries.
        brdecastModel?.let { broadcastModel ->
            val brazeJsonDataObj: JSONObject =
                JSONObject()
                    .putOpt("external_id", if (TextChecks.isNotEmpty(mwid)) mwid else null)
                    .putOpt("show_name", if (TextChecks.isNotEmpty(broadcastModel.title)) broadcastModel.title else null)
                    .putOpt(
                        "genre",
                        if (TextChecks.isNotEmpty(broadcastModel.genreIDsForTracking))
                            TextUtils2.toJsonArray(broadcastModel.genreIDsForTracking.split(","))
                        else null
                    )
                    .putOpt("content_type", "linear")
                    .putOpt("episode_id", if (TextChecks.isNotEmpty(broadcastModel.episodeId)) broadcastModel.episodeId else null)
                    .putOpt("episode_name", if (TextChecks.isNotEmpty(broadcastModel.episodeName)) broadcastModel.episodeName else null)
                    .putOpt(
                        "content_channel",
                        if (TextChecks.isNotEmpty(broadcastModel.channelId)) broadcastModel.channelDisplayName else null
                    )

            ret = BrazeProperties(brazeJsonDataObj)
        }

        return ret
    }

    /**
     * Both subscription flags take the same value from hasSubscribedNewsletter.
     */
    fun MWAccount.toBasicAttributes(): BrazeBasicAttributes =
        BrazeBasicAttributes(
            firstName = firstName,
            lastName = lastName,
            email = email,
            gender = genderShort,
            yearOfBirth = yearOfBirth,
            setSubscriptionGroupId = hasSubscribedNewsletter,
            setSubscriptionRole = hasSubscribedNewsletter
        )
}
