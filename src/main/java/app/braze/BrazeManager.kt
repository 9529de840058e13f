/*
 * Sends user profile updates, signup, and stream start and completion events to the Braze SDK, and
 * sends a one-time quality event once a stream has been watched for five minutes.
 * trackStreamStarted records the live or VOD stream in liveStreamData or vodStreamData. It then
 * launches a polling coroutine that checks every second. All polling shares one job, which is
 * cancelled when a new check starts, when the quality event fires, when a stream completes, or
 * when cancelJob is called. Stream events pass through logEvent, which drops them while tracking
 * is disabled or media is casting; trackSignup calls the SDK directly and skips both checks.
 */
package app.braze

import com.braze.Braze
import com.braze.BrazeUser
import com.braze.enums.NotificationSubscriptionType
import com.braze.models.outgoing.BrazeProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ads.logging.AdLogger
import ads.logging.tagOf
import nz.co.valralor.vod.MediaApp
import nz.co.minonia.common.model.Broadcast
import nz.co.minonia.common.model.Episode
import org.json.JSONObject
import tracking.TrackingPolicy
import app.ui2.isNotEmpty

object BrazeManager {

    private val tag = tagOf("BrazeManager")
    private val app get() = MediaApp.requireApp()

    /**
     * Live and VOD checks share this single job, so starting one check cancels the other.
     */
    private var job: Job? = null

    /**
     * The polling loops run on the main dispatcher; delay suspends the loop without blocking the
     * thread.
     */
    private val scope = MainScope()
    /**
     * Each of these holds the last stream started and is replaced, never cleared, in this object;
     * trackStreamCompleted matches against it.
     */
    private var liveStreamData: LiveStreamData? = null
    private var vodStreamData: VodStreamData? = null

    private fun startLiveQualityCheck() {
        job?.cancel()
        job = scope.launch {
            // The new scope carries the outer coroutine's Job, so the loop is its child and
            // cancelling job also stops the loop.
            CoroutineScope(coroutineContext).launch {
                // The loop ends once the flag is cleared, either below after the event fires or by
                // startVodQualityCheck.
                while (liveStreamData?.trackedQualityStreamEvent == true) {
                    // Clearing the VOD flag on every tick means only the live stream can produce
                    // the quality event.
                    vodStreamData?.trackedQualityStreamEvent = false
                    liveStreamData?.let {
                        // Integer division truncates; for example, a start at 10_000 ms checked at
                        // 310_900 ms gives 300 seconds, so the event fires.
                        val totalWatchInSeconds =
                            ((System.currentTimeMillis() - it.startWatchTimestamp) / 1000)
                        // Quality event fires once the stream has been watched for five minutes
                        if (totalWatchInSeconds >= 300) {
                            // The flag is cleared before tracking so the loop exits and the event
                            // is sent only once per stream start.
                            liveStreamData?.trackedQualityStreamEvent = false
                            // This cancels job, which is this loop's own parent, so the loop stops
                            // at its next delay.
                            trackQualityStreamStarted(
                                broadcast = liveStreamData?.broadcast
                            )
                        }
                    }
                    delay(1000)
                }
            }
        }
        job?.start()
    }

    private fun startVodQualityCheck() {
        job?.cancel()
        job = scope.launch {
            CoroutineScope(coroutineContext).launch {
                while (vodStreamData?.trackedQualityStreamEvent == true) {
                    // Clearing the live flag mirrors the live check, so only the VOD stream can
                    // fire.
                    liveStreamData?.trackedQualityStreamEvent = false
                    vodStreamData?.let {
                        val totalWatchInSeconds =
                            ((System.currentTimeMillis() - it.startVodStreamTimestamp) / 1000)
                        // Quality event fires once the stream has been watched for five minutes
                        if (totalWatchInSeconds >= 300) {
                            vodStreamData?.trackedQualityStreamEvent = false
                            trackQualityStreamStarted(episode = vodStreamData?.episode)
                        }
                    }
                    delay(1000)
                }
            }
        }
        job?.start()
    }

    private fun trackQualityStreamStarted(
        episode: Episode? = null,
        broadcast: Broadcast? = null
    ) {
        job?.cancel()
        logEvent(
            name = "quality_stream_started",
            properties = BrazeMapper.toBrazeProperties(
                userId = getUserId(),
                episode = episode,
                broadcast = broadcast
            )
        )
    }

    private fun getBraze(): Braze = Braze.getInstance(app)

    private fun getUserId(): String? = getCurrentUser()?.userId

    /**
     * Events are dropped silently while tracking is disabled or the media handler reports casting;
     * the debug log is written only when an event is actually sent.
     */
    private fun logEvent(name: String, properties: BrazeProperties?) {
        if (TrackingPolicy.isTrackingDisabled(app).not()) {
            if (MediaApp.requireApp().getMediaHandler().peekMediaState().isCasting.not()) {
                if (1 >= AdLogger.minLevel) {
                    AdLogger.output(
                        1,
                        tag,
                        "Tracking event: '$name' with properties:\n${
                            properties?.forJsonPut()?.toString(2)
                        }",
                        null
                    )
                }
                getBraze().logCustomEvent(name, properties)
            }
        }
    }

    /**
     * A null id is ignored; otherwise later getCurrentUser calls act on the user switched to here.
     */
    fun setExternalUserId(externalId: String?) {
        externalId?.let {
            getBraze().changeUser(userId = it)
            if (1 >= AdLogger.minLevel) {
                AdLogger.output(1, tag, "Change user externalId to $it", null)
            }
        }
    }

    /**
     * Name and email are set only when they pass isNotEmpty. Gender is always set. Year of birth
     * is stored as the custom attribute "yob" only when it is non-null. Each setter fetches the
     * current user again and is skipped if there is none, but the log line is still written.
     */
    fun setUserProfile(attributes: BrazeBasicAttributes?) {
        attributes?.let {
            if (it.firstName.isNotEmpty) {
                getCurrentUser()?.setFirstName(it.firstName)
                if (1 >= AdLogger.minLevel) {
                    AdLogger.output(1, tag, "Set firstName: ${it.firstName}", null)
                }
            }
            if (it.lastName.isNotEmpty) {
                getCurrentUser()?.setLastName(lastName = it.lastName)
                if (1 >= AdLogger.minLevel) {
                    AdLogger.output(1, tag, "Set lastName: ${it.lastName}", null)
                }
            }
            if (it.email.isNotEmpty) {
                getCurrentUser()?.setEmail(it.email)
                if (1 >= AdLogger.minLevel) {
                    AdLogger.output(1, tag, "Set email: ${it.email}", null)
                }
            }
            getCurrentUser()?.setGender(it.brazeGender)
            if (1 >= AdLogger.minLevel) {
                AdLogger.output(1, tag, "Set gender: ${it.brazeGender}", null)
            }
            it.yearOfBirth?.let { yob ->
                getCurrentUser()?.setCustomUserAttribute("yob", yob)
                if (1 >= AdLogger.minLevel) {
                    AdLogger.output(1, tag, "Set yearOfBirth: ${it.yearOfBirth}", null)
                }
            }
            // Only an explicit true opts the user into email notifications; any other value leaves
            // the subscription unchanged.
            if (it.setSubscriptionRole == true) {
                getCurrentUser()?.setEmailNotificationSubscriptionType(
                    NotificationSubscriptionType.OPTED_IN
                )
                if (1 >= AdLogger.minLevel) {
                    AdLogger.output(
                        1,
                        tag,
                        "Set EmailNotificationSubscriptionType: ${
                            NotificationSubscriptionType.OPTED_IN
                        }",
                        null
                    )
                }
            }
            if (it.setSubscriptionGroupId == true) {
                getCurrentUser()?.addToSubscriptionGroup(it.attributeId)
                if (1 >= AdLogger.minLevel) {
                    AdLogger.output(1, tag, "Set subscriptionGroupId: ${it.attributeId}", null)
                }
            }
        }
    }

    fun cancelJob() {
        job?.cancel()
    }

    /**
     * The quality job is cancelled first, so a stream that completes before five minutes never
     * sends the quality event.
     */
    fun trackStreamCompleted(
        episode: Episode? = null,
        broadcast: Broadcast? = null
    ) {
        job?.cancel()
        if (episode != null) {
            val episodeId = episode.extId
            val matchedEpisodeId = vodStreamData?.episode?.extId
            // The event is logged only if the episode extId equals that of the last VOD started.
            // The return stops a matching episode from also logging a broadcast completion.
            if (episodeId == matchedEpisodeId) {
                logEvent(
                    name = "stream_completed",
                    properties = BrazeMapper.toBrazeProperties(
                        userId = getUserId(),
                        episode = episode,
                        broadcast = null
                    )
                )
                return
            }
        }

        if (broadcast != null) {
            val broadcastShowId = broadcast.showId
            val matchedBroadcastId = liveStreamData?.broadcast?.showId
            // Broadcasts are matched by showId against the last live stream started.
            if (broadcastShowId == matchedBroadcastId) {
                logEvent(
                    name = "stream_completed",
                    properties = BrazeMapper.toBrazeProperties(
                        userId = getUserId(),
                        episode = null,
                        broadcast = broadcast
                    )
                )
            }
        }
    }

    /**
     * If both an episode and a broadcast are given, the VOD check starts second, cancels the live
     * job, and clears the live flag, so only the VOD stream is timed.
     */
    fun trackStreamStarted(
        episode: Episode? = null,
        broadcast: Broadcast? = null
    ) {
        // Properties are built before any stream state changes, from the arguments as passed.
        val properties = BrazeMapper.toBrazeProperties(
            userId = getUserId(),
            episode = episode,
            broadcast = broadcast
        )

        broadcast?.let {
            liveStreamData = LiveStreamData(
                broadcast = it,
                startWatchTimestamp = System.currentTimeMillis(),
                trackedQualityStreamEvent = true
            )
            startLiveQualityCheck()
        }

        episode?.let {
            vodStreamData = VodStreamData(
                episode = it,
                startVodStreamTimestamp = System.currentTimeMillis(),
                trackedQualityStreamEvent = true
            )
            startVodQualityCheck()
        }

        logEvent(
            name = "stream_started",
            properties = properties
        )
    }

    fun trackSignup(externalId: String?, attributes: BrazeBasicAttributes?) {
        attributes?.let {
            // putOpt skips a null value, so missing fields are left out of the JSON instead of
            // being stored as null.
            val properties = JSONObject()
                .putOpt("external_id", externalId)
                .putOpt("first_name", it.firstName)
                .putOpt("last_name", it.lastName)
                .putOpt("email", it.email)
                .putOpt("gender", it.brazeGender)
                .putOpt("yob", it.yearOfBirth)

            val brazeProperties = BrazeProperties(properties)
            if (it.setSubscriptionGroupId == true) {
                brazeProperties.addProperty("subscription_group_id", it.attributeId)
            }

            if (it.setSubscriptionRole == true) {
                brazeProperties.addProperty(
                    "subscription_state",
                    NotificationSubscriptionType.OPTED_IN
                )
            }

            // This call skips logEvent, so the signup event is sent even while tracking is
            // disabled or media is casting.
            getBraze().logCustomEvent("user_signup_completed", brazeProperties)

            if (1 >= AdLogger.minLevel) {
                AdLogger.output(
                    1,
                    tag,
                    "Tracking event: 'user_signup_completed' with properties:\n${
                        brazeProperties.forJsonPut().toString(2)
                    }",
                    null
                )
            }
        }
    }

    private fun getCurrentUser(): BrazeUser? {
        return getBraze().currentUser
    }

    fun setPushSubscriptionType(
        notificationSubscriptionType: NotificationSubscriptionType
    ) {
        // The log line is written even when there is no current user to update.
        getCurrentUser()?.setPushNotificationSubscriptionType(
            notificationSubscriptionType
        )
        if (1 >= AdLogger.minLevel) {
            AdLogger.output(
                1,
                tag,
                "Set PushNotificationSubscriptionType: $notificationSubscriptionType",
                null
            )
        }
    }
}
