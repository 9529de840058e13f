/*
 * Builds Braze event properties for playback from an episode (content type "vod") or a broadcast
 * (content type "linear"), and maps an account into BrazeBasicAttributes. Both property builders
 * write the same seven keys, so Braze receives one shape for either content type.
 */
package app.braze

import com.braze.models.outgoing.BrazeProperties
import app.ui2.isNotEmpty
import ui.TextUtils2
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.minonia.common.model.Broadcast
import nz.co.minonia.common.model.Episode
import org.json.JSONObject

object BrazeMapper {
    // When both are given, the broadcast's properties win.
    fun toBrazeProperties(userId: String?, episode: Episode?, broadcast: Broadcast?): BrazeProperties? {
        // Stays null when both episode and broadcast are null, so callers must handle a null
        // result.
        var ret: BrazeProperties? = null
        episode?.let {
            // org.json's putOpt skips a key whose value is null, so an empty field is left out of
            // the payload rather than sent as an empty value.
            val jsonObject = JSONObject()
                .putOpt("external_id", if (userId.isNotEmpty) userId else null)
                .putOpt("show_name", if (it.showTitle.isNotEmpty) it.showTitle else null)
                .putOpt("genre", if (it.genres.isNotEmpty) it.genres else null)
                .putOpt("content_type", "vod")
                .putOpt("episode_id", if (it.extId.isNotEmpty) it.extId else null)
                .putOpt("episode_name", if (it.name.isNotEmpty) it.name else null)
                .putOpt("content_channel", if (it.channel.isNotEmpty) it.channelDisplayName else null)

            ret = BrazeProperties(jsonObject)
        }
        // This block must run after the episode block, because its assignment replaces ret.
        broadcast?.let { broadcastModel ->
            val brazeJsonDataObj: JSONObject =
                JSONObject()
                    .putOpt("external_id", if (userId.isNotEmpty) userId else null)
                    .putOpt("show_name", if (broadcastModel.title.isNotEmpty) broadcastModel.title else null)
                    .putOpt(
                        "genre",
                        if (broadcastModel.getGenreIDsForTracking().isNotEmpty)
                            TextUtils2.toJsonArray(broadcastModel.getGenreIDsForTracking().split(","))
                        else null
                    )
                    .putOpt("content_type", "linear")
                    .putOpt("episode_id", if (broadcastModel.episodeId.isNotEmpty) broadcastModel.episodeId else null)
                    .putOpt("episode_name", if (broadcastModel.episodeName.isNotEmpty) broadcastModel.episodeName else null)
                    .putOpt(
                        "content_channel",
                        if (broadcastModel.channelId.isNotEmpty) broadcastModel.channelDisplayName else null
                    )

            ret = BrazeProperties(brazeJsonDataObj)
        }

        return ret
    }

    /**
     * The account's genderShort becomes the gender code that BrazeBasicAttributes maps into a
     * Braze Gender.
     */
    fun toBasicAttributes(account: MWAccount): BrazeBasicAttributes = with(account) {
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
}
