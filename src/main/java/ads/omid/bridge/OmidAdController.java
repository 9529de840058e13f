package ads.omid.bridge;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.jwplayer.core.setup.events.SetupEvents;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.api.configuration.ads.OmidConfig;
import com.jwplayer.pub.api.configuration.ads.VerificationVendor;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import res.ResourceIds;

import org.json.JSONObject;

import adsession.AdEvents;
import adsession.AdSession;
import adsession.AdSessionConfiguration;
import adsession.AdSessionContext;
import adsession.ContentOwner;
import adsession.CreativeType;
import adsession.ImpressionOwner;
import adsession.ImpressionType;
import adsession.OmAdSession;
import adsession.Partner;
import adsession.VerificationScript;

import events.AdEventBus;
import events.CastMenuState;
import eventbus.CastState;
import events.ErrorState;

import eventtypes.AdEventType;
import eventtypes.FullscreenEventType;
import eventtypes.PlayerEventType;
import eventtypes.VolumeMuteEventType;

import media.AdPositionType;
import media.InteractionType;
import media.MediaEvents;
import media.PlayerStateType;
import media.VastProperties;

import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleEventDispatcher;

import lifecycleevents.LifecycleEvent;
import lifecycleevents.LifecycleListener;

import omsdk.OmSdk;
import bridge.DeviceVolumeProvider;
import bridge.OmidService;
import util.JsonUtils;
import util.OmidHelper;
import webview.WebViewRef;

/**
 * Controller which tracks OMID.
 */
public final class OmidAdController implements SetupEvents.OnSetupListener, AdvertisingEvents.OnAdClickListener, AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdImpressionListener, AdvertisingEvents.OnAdPauseListener, AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdSkippedListener, AdvertisingEvents.OnAdTimeListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnVolumeListener, LifecycleListener {
	// The OMID partner.
	private final Partner partner;

	// The actions queued until the ad session has started.
	private final List<Runnable> pendingActions;

	// The Android context used to load OMSDK and start the activation process.
	private Context context;

	// The OMSDK script.
	private String omSdkScript;

	// The reason code sent when verifications are not executed (3 when the OMSDK script is missing).
	private int trackingReason = 1;

	// The playback quartile.
	private PlaybackQuartile state = PlaybackQuartile.UNKNOWN;

	// Whether the player autostarts.
	private boolean autoStart = false;

	// A flag denoting if the impression is sent.
	private boolean impressed = false;

	// A flag denoting if the session is started.
	private boolean sessionStarted = false;

	// The current volume.
	private float volume = 1.0F;

	// Whether the player is muted.
	private boolean muted = false;

	// The OMID configuration.
	private OmidConfig omidConfig;

	// The AdSession.
	private OmAdSession adSession;

	// The OMID VAST media events.
	private MediaEvents mediaEvents;

	// The OMID VAST ad events.
	private AdEvents adEvents;

	// An auxiliary flag denoting whether verifications exist.
	private boolean hasVerifications = false;

	// The SDK view.
	private View view;

	// The AdEventBus.
	private AdEventBus adEventBus;

	// The PlayerEvents.
	private CastMenuState playerEvents;

	// The FullscreenEvents.
	private CastState fullscreenEvents;

	// The SetupEventListener.
	private ErrorState setupEvents;

	// The tracker for verifications that are not executed.
	private VolleyTracker tracker;

	/**
	 * Creates an OMID ad controller which tracks ads VAST controlled through OMID.
	 * @param view The SDK view.
	 * @param version The SDK version.
	 * @param context The context.
	 * @param adEventBus The adEventBus.
	 * @param playerEvents The PlayerEvents.
	 * @param fullscreenEvents The FullscreenEvents.
	 * @param setupEvents The SetupEventListener.
	 * @param tracker The tracker for verifications that are not executed.
	 * @param owner The player lifecycle owner.
	 */
	public OmidAdController(View view, String version, Context context, AdEventBus adEventBus, CastMenuState playerEvents, CastState fullscreenEvents, ErrorState setupEvents, VolleyTracker tracker, LifecycleEventDispatcher owner) {
		// Store SDK view.
		this.view = view;

		// Store context.
		this.context = context;

		// Store the adEventBus and subscribe to events.
		this.adEventBus = adEventBus;
		// Subscriptions made here are removed one by one in onDestroy, so the two lists must stay
		// in step.
		adEventBus.subscribe(AdEventType.AD_PLAY, this);
		adEventBus.subscribe(AdEventType.AD_PAUSE, this);
		adEventBus.subscribe(AdEventType.AD_CLICK, this);
		adEventBus.subscribe(AdEventType.AD_IMPRESSION, this);
		adEventBus.subscribe(AdEventType.AD_TIME, this);
		adEventBus.subscribe(AdEventType.AD_COMPLETE, this);
		adEventBus.subscribe(AdEventType.AD_SKIPPED, this);

		// Store the playerEvents and subscribe to events.
		this.playerEvents = playerEvents;
		playerEvents.subscribe(VolumeMuteEventType.VOLUME, this);
		playerEvents.subscribe(VolumeMuteEventType.MUTE, this);

		// Store the fullscreenEvents and subscribe to events.
		this.fullscreenEvents = fullscreenEvents;
		fullscreenEvents.subscribe(FullscreenEventType.FULLSCREEN, this);

		// Store the setupEvents and subscribe to events.
		this.setupEvents = setupEvents;
		// Each setup event calls onSetup(...), which resets per-ad state and reads the OMID
		// configuration.
		setupEvents.subscribe(PlayerEventType.SETUP, this);

		// Store the tracker.
		this.tracker = tracker;

		// Subscribe as Lifecycle observer.
		owner.addListener(LifecycleEvent.ON_DESTROY, this);

		// Create pending actions.
		pendingActions = new ArrayList<>();

		// Load OMSDK.
		loadOmSdkScript();

		// Start the activation process of the OMSDK JS library.
		OmSdk.activate(this.context);

		// String.valueOf turns a null version into "android-null"; version "x" gives "android-x".
		final String partnerVersion = "android-".concat(String.valueOf(version));
		if (TextUtils.isEmpty("Jwplayer")) {
			throw new IllegalArgumentException("Name is null or empty");
		}
		if (TextUtils.isEmpty(partnerVersion)) {
			throw new IllegalArgumentException("Version is null or empty");
		}
		// Create the OMID partner.
		partner = new Partner("Jwplayer", partnerVersion);
	}

	/* DISPATCHERS */

	private void dispatchAdClick(final AdClickEvent event) {
		// Dispatchers re-enter the public handlers, so a replayed event is checked again against
		// canTrackOmid and sessionStarted.
		onAdClick(event);
	}

	private void dispatchAdComplete(final AdCompleteEvent event) {
		onAdComplete(event);
	}

	private void dispatchAdPause(final AdPauseEvent event) {
		onAdPause(event);
	}

	private void dispatchAdPlay(final AdPlayEvent event) {
		onAdPlay(event);
	}

	private void dispatchAdSkipped(final AdSkippedEvent event) {
		onAdSkipped(event);
	}

	private void dispatchAdTime(final AdTimeEvent event) {
		onAdTime(event);
	}

	private void dispatchFullscreen(final FullscreenEvent event) {
		onFullscreen(event);
	}

	private void dispatchMute(final MuteEvent event) {
		onMute(event);
	}

	private void dispatchVolume(final VolumeEvent event) {
		onVolume(event);
	}

	/** The method loads the OMSDK resource. */
	private void loadOmSdkScript() {
		final Resources resources = this.context.getResources();
		// If an IOException occurs, omSdkScript keeps its previous value (null on the first load)
		// and trackingReason becomes 3, the reason sent with not-executed trackers.
		try (InputStream omidSdkInputStream = resources.openRawResource(ResourceIds.OMSDK_SCRIPT)) {
			// The resource is read in one call sized by available(), and only the bytes actually
			// read are decoded as UTF-8. An empty resource yields an empty script, which counts as
			// unusable.
			final byte[] buffer = new byte[omidSdkInputStream.available()];
			final int read = omidSdkInputStream.read(buffer);
			omSdkScript = new String(buffer, 0, read, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Mark the OMSDK script as invalid.
			trackingReason = 3;
		}
	}

	/* HELPER METHODS */

	/** The method determines whether we can track OMID or not. */
	private boolean canTrackOmid() {
		// Every condition is needed: verifications from the last impression, a non-empty script,
		// and an OMID-enabled config from the last setup. Handlers that get false drop their event
		// instead of queueing it.
		return hasVerifications && omSdkScript != null && !omSdkScript.isEmpty() && omidConfig != null && omidConfig.isOmidEnabled();
	}

	/** The method resets the state to the default values. */
	private void reset() {
		// An open session is first sent a skipped event and then finished, so it ends on a
		// terminal media event. mediaEvents is set together with adSession in onAdImpression.
		if (adSession != null) {
			// Dispatch skipped event to conclude playback.
			mediaEvents.skipped();

			// Finishes the adSession.
			adSession.finish();

			// Remove session, VAST events, and ad events.
			adSession = null;
			mediaEvents = null;
			adEvents = null;
		}

		// Reset variables.
		state = PlaybackQuartile.UNKNOWN;
		// hasVerifications, omSdkScript and partner survive a reset. Everything tied to one ad or
		// one setup returns to its default.
		impressed = false;
		sessionStarted = false;
		volume = 1.0F;
		muted = false;
		omidConfig = null;
		// The reason is 1 when a usable script is loaded and 3 otherwise, the same value
		// loadOmSdkScript sets on failure.
		trackingReason = omSdkScript != null && !omSdkScript.isEmpty() ? 1 : 3;
		autoStart = false;

		// Reset pending actions.
		pendingActions.clear();
	}

	/* EVENTS */

	@Override
	public final void onAdClick(AdClickEvent adClickEvent) {
		if (!canTrackOmid())
			return;

		// Until onAdImpression has started a session, events are queued and replayed in arrival
		// order.
		if (sessionStarted) {
			// Dispatch click event to OMID.
			final MediaEvents clickMediaEvents = mediaEvents;
			final InteractionType interactionType = InteractionType.CLICK;
			if (interactionType == null) {
				throw new IllegalArgumentException("InteractionType is null");
			}
			OmidHelper.checkSession(clickMediaEvents.adSession);
			final JSONObject interactionData = new JSONObject();
			JsonUtils.put(interactionData, "interactionType", interactionType);
			final WebViewRef clickWebViewRef = clickMediaEvents.adSession.webViewRef;
			OmidService.getInstance().publishMediaEvent(clickWebViewRef.webView.get(), "adUserInteraction", interactionData);
		} else {
			// Add click event to pending actions.
			pendingActions.add(() -> dispatchAdClick(adClickEvent));
		}
	}

	@Override
	public final void onAdComplete(AdCompleteEvent adCompleteEvent) {
		// impressed is cleared even when tracking is off, so later fullscreen, mute and volume
		// events are dropped until the next impression or time event.
		impressed = false;
		if (!canTrackOmid())
			return;

		if (sessionStarted) {
			// Dispatch complete event to conclude OMID tracking.
			final MediaEvents completeMediaEvents = mediaEvents;
			OmidHelper.checkSession(completeMediaEvents.adSession);
			final WebViewRef completeWebViewRef = completeMediaEvents.adSession.webViewRef;
			OmidService.getInstance().publishMediaEvent(completeWebViewRef.webView.get(), "complete", null);

			// Finish the AdSession.
			adSession.finish();

			// Reset variables.
			adSession = null;
			// With sessionStarted false, later events for this ad are queued until the next
			// impression starts a new session.
			state = PlaybackQuartile.UNKNOWN;
			impressed = false;
			sessionStarted = false;
		} else {
			// Add complete event to pending actions.
			pendingActions.add(() -> dispatchAdComplete(adCompleteEvent));
		}
	}

	@Override
	public final void onAdImpression(AdImpressionEvent adImpressionEvent) {
		// Store we have impressed.
		impressed = true;

		// Determine if any verifications exist.
		List<VerificationVendor> adVerifications = adImpressionEvent.getAdVerifications();
		// hasVerifications is overwritten on every impression, so an ad without verifications
		// turns tracking off in every handler until the next impression.
		hasVerifications = adVerifications != null && !adVerifications.isEmpty();

		// Return early if no verifications exist.
		if (!hasVerifications)
			return;

		OmidConfig omidConfig = this.omidConfig;
		// When OMID cannot run, all not-executed trackers of every vendor are sent with
		// trackingReason and no session is created.
		if (omidConfig == null || !omidConfig.isOmidEnabled() || omSdkScript == null || omSdkScript.isEmpty()) {
			// Send fallback trackers.
			for (final VerificationVendor verificationVendor : adVerifications) {
				for (final String trackingUrl : verificationVendor.getVerificationNotExecutedTrackers()) {
					tracker.sendTracker(trackingUrl, trackingReason);
				}
			}
			return;
		}

		// Create verification scripts from vendors while also sending fallback trackers onError.
		List<VerificationScript> verificationScripts = new ArrayList<>();
		List<String> allowedVendorKeys = omidConfig.getAllowedVendors();
		// Vendors are walked from last to first, so verification scripts are collected in reverse
		// order.
		for (int i = adVerifications.size()-1; i >= 0; i--) {
			VerificationVendor vendor = adVerifications.get(i);
			// A null or empty allow list permits every vendor. A vendor outside a non-empty list
			// gets its not-executed trackers with reason 1 and is left out.
			if (allowedVendorKeys != null && !allowedVendorKeys.isEmpty() && !allowedVendorKeys.contains(vendor.getVendorName())) {
				// Send not allowed trackers
				for (String trackingUrl : vendor.getVerificationNotExecutedTrackers()) {
					tracker.sendTracker(trackingUrl, 1);
				}
				continue;
			}

			URL url;
			try {
				// An unparsable script URL sends reason 3 for that vendor only and skips it, while
				// the other vendors are still processed.
				url = new URL(vendor.getJsResource());
			} catch (MalformedURLException e) {
				for (String trackingUrl : vendor.getVerificationNotExecutedTrackers()) {
					tracker.sendTracker(trackingUrl, 3);
				}
				continue;
			}
			String params = vendor.getVerificationParameters();
			// Vendor key and parameters are passed only together. A vendor that has parameters but
			// an empty name makes this handler throw IllegalArgumentException.
			if (params != null && !params.isEmpty()) {
				String vendorKey = vendor.getVendorName();
				if (TextUtils.isEmpty(vendorKey)) {
					throw new IllegalArgumentException("VendorKey is null or empty");
				}
				if (TextUtils.isEmpty(params)) {
					throw new IllegalArgumentException("VerificationParameters is null or empty");
				}
				verificationScripts.add(new VerificationScript(vendorKey, url, params));
			} else {
				verificationScripts.add(new VerificationScript(null, url, null));
			}
		}

		// Create the adSession configuration.
		final CreativeType creativeType = CreativeType.VIDEO;
		final ImpressionType impressionType = ImpressionType.VIEWABLE;
		final ImpressionOwner impressionOwner = ImpressionOwner.NATIVE;
		if (creativeType == null) {
			throw new IllegalArgumentException("CreativeType is null");
		}
		if (impressionType == null) {
			throw new IllegalArgumentException("ImpressionType is null");
		}
		if (impressionOwner == null) {
			throw new IllegalArgumentException("Impression owner is null");
		}
		if (impressionOwner == ImpressionOwner.NONE) {
			throw new IllegalArgumentException("Impression owner is none");
		}
		if (creativeType == CreativeType.DEFINED_BY_JAVASCRIPT) {
			throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
		}
		if (impressionType == ImpressionType.DEFINED_BY_JAVASCRIPT) {
			throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
		}
		// The media events check below requires the session's media events owner to equal
		// impressionOwner, and both owner arguments here are NATIVE.
		AdSessionConfiguration adSessionConfiguration = new AdSessionConfiguration(creativeType, impressionType, impressionOwner, impressionOwner);

		// Create the adSession context with the verifications.
		final String customReferenceData = omidConfig.getCustomReferenceData();
		if (this.partner == null) {
			throw new IllegalArgumentException("Partner is null");
		}
		if (omSdkScript == null) {
			throw new IllegalArgumentException("OM SDK JS script content is null");
		}
		// At most 256 characters are allowed, so 256 passes and 257 throws. A null value is
		// accepted.
		if (customReferenceData != null && customReferenceData.length() > 256) {
			throw new IllegalArgumentException("CustomReferenceData is greater than 256 characters");
		}
		AdSessionContext adSessionContext = new AdSessionContext(this.partner, null, omSdkScript, verificationScripts, null, customReferenceData, ContentOwner.NATIVE);

		// Create the adSession and finish with an error if it cannot be created!
		if (!OmSdk.isActive()) {
			throw new IllegalStateException("Method called before OM SDK activation");
		}
		// Requires the activation started in the constructor to have taken effect, or the check
		// above throws.
		final AdSession omAdSession = new AdSession(adSessionConfiguration, adSessionContext);
		this.adSession = omAdSession;

		// Create the MediaEvents for this adSession, register them and store for later consumption.
		if (impressionOwner != omAdSession.configuration.mediaEventsOwner) {
			throw new IllegalStateException("Cannot create MediaEvents for JavaScript AdSession");
		}
		if (omAdSession.started) {
			throw new IllegalStateException("AdSession is started");
		}
		if (omAdSession.finished) {
			throw new IllegalStateException("AdSession is finished");
		}
		if (omAdSession.webViewRef.mediaEvents != null) {
			throw new IllegalStateException("MediaEvents already exists for AdSession");
		}
		// MediaEvents and AdEvents are each attached to the session's webViewRef and kept here.
		// Attaching a second one to the same session throws.
		final MediaEvents createdMediaEvents = new MediaEvents(omAdSession);
		omAdSession.webViewRef.mediaEvents = createdMediaEvents;
		mediaEvents = createdMediaEvents;

		// Create the AdEvents for this adSession, register them and store for later consumption.
		final OmAdSession eventsSession = this.adSession;
		final AdSession eventsAdSession = (AdSession) eventsSession;
		if (eventsSession == null) {
			throw new IllegalArgumentException("AdSession is null");
		}
		if (eventsAdSession.webViewRef.adEvents != null) {
			throw new IllegalStateException("AdEvents already exists for AdSession");
		}
		if (eventsAdSession.finished) {
			throw new IllegalStateException("AdSession is finished");
		}
		final AdEvents createdAdEvents = new AdEvents(eventsAdSession);
		eventsAdSession.webViewRef.adEvents = createdAdEvents;
		this.adEvents = createdAdEvents;

		// Register the SDK view and start the adSession.
		this.adSession.registerAdView(view);
		// The session is started here, so the START branch of onAdTime normally finds it running
		// and only publishes the impression.
		this.adSession.start();

		// Create Video properties as are prepared before the VAST sequence has started.
		Integer skipOffset = adImpressionEvent.getSkipOffset();
		VastProperties vastProperties;
		// A skip offset is passed as a float, so 5 gives 5.0F. A null offset marks the ad as
		// non-skippable.
		if (skipOffset != null) {
			// Skippable ad.
			final float offset = skipOffset.intValue();
			final AdPositionType skippablePosition = AdPositions.toPosition(adImpressionEvent.getAdPosition());
			if (skippablePosition == null) {
				throw new IllegalArgumentException("Position is null");
			}
			vastProperties = new VastProperties(true, offset, autoStart, skippablePosition);
		} else {
			// Non-skippable ad.
			final AdPositionType position = AdPositions.toPosition(adImpressionEvent.getAdPosition());
			if (position == null) {
				throw new IllegalArgumentException("Position is null");
			}
			vastProperties = new VastProperties(false, null, autoStart, position);
		}

		// Dispatch the loaded event.
		final AdEvents loadedAdEvents = this.adEvents;
		OmidHelper.checkSession(loadedAdEvents.adSession);
		OmidHelper.checkSessionOwner(loadedAdEvents.adSession);
		final AdSession loadedSession = loadedAdEvents.adSession;
		final JSONObject vastData = vastProperties.toJSON();
		// The loaded event, carrying the VAST properties, is sent once per session, before any
		// queued event is replayed.
		if (loadedSession.loadedSent) {
			throw new IllegalStateException("Loaded event can only be sent once");
		}
		final WebViewRef loadedWebViewRef = loadedSession.webViewRef;
		OmidService.getInstance().callMethod(loadedWebViewRef.webView.get(), "publishLoadedEvent", vastData);
		loadedSession.loadedSent = true;

		// Dispatch pending actions.
		sessionStarted = true;
		// sessionStarted is set first so replayed handlers take the live path instead of queueing
		// again. The list is copied and cleared so the replay never iterates a list it changes.
		final List<Runnable> actions = new ArrayList<>(pendingActions);
		pendingActions.clear();
		for (final Runnable action : actions) {
			action.run();
		}
	}

	@Override
	public final void onAdPause(AdPauseEvent adPauseEvent) {
		if (!canTrackOmid())
			return;

		if (sessionStarted) {
			// Dispatch pause event to OMID.
			final MediaEvents pauseMediaEvents = mediaEvents;
			OmidHelper.checkSession(pauseMediaEvents.adSession);
			final WebViewRef pauseWebViewRef = pauseMediaEvents.adSession.webViewRef;
			OmidService.getInstance().publishMediaEvent(pauseWebViewRef.webView.get(), "pause", null);
		} else {
			// Add pause event to pending actions.
			pendingActions.add(() -> dispatchAdPause(adPauseEvent));
		}
	}

	@Override
	public final void onAdPlay(AdPlayEvent adPlayEvent) {
		if (!canTrackOmid())
			return;

		if (sessionStarted) {
			// Only a play that follows PAUSED is reported, as resume. The first play is covered by
			// the start event from onAdTime.
			if (adPlayEvent.getOldState() == PlayerState.PAUSED) {
				// Dispatch resume event to OMID.
				final MediaEvents resumeMediaEvents = mediaEvents;
				OmidHelper.checkSession(resumeMediaEvents.adSession);
				final WebViewRef resumeWebViewRef = resumeMediaEvents.adSession.webViewRef;
				OmidService.getInstance().publishMediaEvent(resumeWebViewRef.webView.get(), "resume", null);
			}
		} else {
			// Add play event to pending actions.
			pendingActions.add(() -> dispatchAdPlay(adPlayEvent));
		}
	}

	@Override
	public final void onAdSkipped(AdSkippedEvent adSkippedEvent) {
		// As in onAdComplete, impressed is cleared before the tracking check.
		impressed = false;
		if (!canTrackOmid())
			return;

		if (sessionStarted) {
			// Dispatch skipped event to OMID.
			mediaEvents.skipped();

			// Finish the AdSession.
			adSession.finish();

			// Reset variables.
			adSession = null;
			state = PlaybackQuartile.UNKNOWN;
			impressed = false;
			sessionStarted = false;
		} else {
			// Add skipped event to pending actions.
			pendingActions.add(() -> dispatchAdSkipped(adSkippedEvent));
		}
	}

	@Override
	public final void onAdTime(AdTimeEvent adTimeEvent) {
		// Store we have impressed.
		impressed = true;

		// Return early if OMID cannot be tracked.
		if (!canTrackOmid())
			return;

		// Get the height between 0.0 and 1.0.
		final double duration = adTimeEvent.getDuration();
		// This is the fraction played; for example, position 7.5 of duration 30 gives 0.25. Double
		// division by zero yields infinity or NaN instead of throwing, and the check below then
		// returns.
		final double height = adTimeEvent.getPosition() / duration;
		if (duration == 0.0)
			return;

		// Get the quartile state the ad playback is within.
		PlaybackQuartile inQuartile = 0.0d - height > 1e-06 ?
				PlaybackQuartile.UNKNOWN : 0.25d - height > 1e-06 ?
				PlaybackQuartile.START : 0.5d - height > 1e-06 ?
				PlaybackQuartile.FIRST : 0.75d - height > 1e-06 ?
				PlaybackQuartile.SECOND : PlaybackQuartile.THIRD;
		// Bands use a 1e-6 tolerance: below 0 is UNKNOWN, below 0.25 START, below 0.5 FIRST, below
		// 0.75 SECOND, otherwise THIRD; 0.2499995 already counts as FIRST. Only a quartile later
		// than the stored one passes, so each is sent at most once per ad, skipped quartiles are
		// not filled in, and seeking back sends nothing.
		if (inQuartile == state || inQuartile.ordinal() <= state.ordinal())
			return;

		if (sessionStarted) {
			switch (inQuartile) {
				case START: {
					final AdEvents startAdEvents = adEvents;
					final AdSession startSession = startAdEvents.adSession;
					if (startSession.finished) {
						throw new IllegalStateException("AdSession is finished");
					}
					OmidHelper.checkSessionOwner(startSession);

					// Start the adSession if it is not running yet.
					final AdSession pendingSession = startAdEvents.adSession;
					// Start is retried only when the session is not running. A failure is
					// swallowed, and the check below then skips the impression.
					if (!(pendingSession.started && !pendingSession.finished)) {
						try {
							pendingSession.start();
						} catch (Exception e) {
							// Failures to start are ignored.
						}
					}

					// Dispatch the impression event once.
					final AdSession impressionSession = startAdEvents.adSession;
					if (impressionSession.started && !impressionSession.finished) {
						if (impressionSession.impressionSent) {
							throw new IllegalStateException("Impression event can only be sent once");
						}
						final WebViewRef impressionWebViewRef = impressionSession.webViewRef;
						OmidService.getInstance().callMethodNoArgs(impressionWebViewRef.webView.get(), "publishImpressionEvent");
						impressionSession.impressionSent = true;
					}

					// Dispatch the start event.
					final MediaEvents startMediaEvents = mediaEvents;
					final float mediaDuration = (float) duration;
					final float mediaVolume = muted ? 0.0F : volume;
					// Duration must be positive and the player volume within 0..1, otherwise the
					// handler throws. A volume event above 100 leads here to a throw.
					if (mediaDuration <= 0.0F) {
						throw new IllegalArgumentException("Invalid Media duration");
					}
					if (mediaVolume < 0.0F || mediaVolume > 1.0F) {
						throw new IllegalArgumentException("Invalid Media volume");
					}
					OmidHelper.checkSession(startMediaEvents.adSession);
					final JSONObject startData = new JSONObject();
					JsonUtils.put(startData, "duration", mediaDuration);
					JsonUtils.put(startData, "mediaPlayerVolume", mediaVolume);
					// The device volume is reported next to the player volume.
					JsonUtils.put(startData, "deviceVolume", DeviceVolumeProvider.getInstance().deviceVolume);
					final WebViewRef startWebViewRef = startMediaEvents.adSession.webViewRef;
					OmidService.getInstance().publishMediaEvent(startWebViewRef.webView.get(), "start", startData);
					break;
				}
				case FIRST: {
					final MediaEvents firstMediaEvents = mediaEvents;
					OmidHelper.checkSession(firstMediaEvents.adSession);
					final WebViewRef firstWebViewRef = firstMediaEvents.adSession.webViewRef;
					OmidService.getInstance().publishMediaEvent(firstWebViewRef.webView.get(), "firstQuartile", null);
					break;
				}
				case SECOND: {
					final MediaEvents secondMediaEvents = mediaEvents;
					OmidHelper.checkSession(secondMediaEvents.adSession);
					final WebViewRef secondWebViewRef = secondMediaEvents.adSession.webViewRef;
					OmidService.getInstance().publishMediaEvent(secondWebViewRef.webView.get(), "midpoint", null);
					break;
				}
				case THIRD: {
					final MediaEvents thirdMediaEvents = mediaEvents;
					OmidHelper.checkSession(thirdMediaEvents.adSession);
					final WebViewRef thirdWebViewRef = thirdMediaEvents.adSession.webViewRef;
					OmidService.getInstance().publishMediaEvent(thirdWebViewRef.webView.get(), "thirdQuartile", null);
					break;
				}
			}
		} else {
			// Add time event to pending actions.
			pendingActions.add(() -> dispatchAdTime(adTimeEvent));
			// state is not advanced for a queued event, so the replay performs the ordering check
			// when it runs.
			return;
		}

		// Update the quartile state.
		state = inQuartile;
	}

	@Override
	public final void onFullscreen(FullscreenEvent fullscreenEvent) {
		// Fullscreen, mute and volume also need an impression or time event since the last
		// complete or skip. Without one they are dropped, not queued.
		if (!canTrackOmid() || !impressed)
			return;

		if (sessionStarted) {
			final MediaEvents stateMediaEvents = mediaEvents;
			final PlayerStateType playerState = fullscreenEvent.getFullscreen() ? PlayerStateType.FULLSCREEN : PlayerStateType.NORMAL;
			if (playerState == null) {
				throw new IllegalArgumentException("PlayerState is null");
			}
			OmidHelper.checkSession(stateMediaEvents.adSession);
			final JSONObject stateData = new JSONObject();
			JsonUtils.put(stateData, "state", playerState);
			final WebViewRef stateWebViewRef = stateMediaEvents.adSession.webViewRef;
			OmidService.getInstance().publishMediaEvent(stateWebViewRef.webView.get(), "playerStateChange", stateData);
		} else {
			// Add fullscreen event to pending actions.
			pendingActions.add(() -> dispatchFullscreen(fullscreenEvent));
		}
	}

	@Override
	public final void onMute(MuteEvent muteEvent) {
		if (!canTrackOmid() || !impressed)
			return;

		if (sessionStarted) {
			// Muting reports volume 0, and unmuting reports the last stored player volume.
			muted = muteEvent.getMute();
			mediaEvents.volumeChange(muted ? 0.0F : volume);
		} else {
			// Add mute event to pending actions.
			pendingActions.add(() -> dispatchMute(muteEvent));
		}
	}

	@Override
	public final void onVolume(VolumeEvent volumeEvent) {
		if (!canTrackOmid() || !impressed)
			return;

		if (sessionStarted) {
			// Player volume arrives as 0 to 100 and is kept as 0..1, so 80 becomes 0.8. While
			// muted, the reported value stays 0.
			volume = volumeEvent.getVolume() / 100.0F;
			mediaEvents.volumeChange(muted ? 0.0F : volume);
		} else {
			// Add volume event to pending actions.
			pendingActions.add(() -> dispatchVolume(volumeEvent));
		}
	}

	/**
	 * reset runs before the references are cleared, so an open session is still skipped and
	 * finished.
	 */
	@Override
	public final void onDestroy() {
		// Reset the model.
		reset();

		// Remove references.
		view = null;
		context = null;

		// Unsubscribe from events.
		adEventBus.unsubscribe(AdEventType.AD_PLAY, this);
		adEventBus.unsubscribe(AdEventType.AD_PAUSE, this);
		adEventBus.unsubscribe(AdEventType.AD_CLICK, this);
		adEventBus.unsubscribe(AdEventType.AD_IMPRESSION, this);
		adEventBus.unsubscribe(AdEventType.AD_TIME, this);
		adEventBus.unsubscribe(AdEventType.AD_COMPLETE, this);
		adEventBus.unsubscribe(AdEventType.AD_SKIPPED, this);
		adEventBus = null;

		// Unsubscribe from events.
		playerEvents.unsubscribe(VolumeMuteEventType.VOLUME, this);
		playerEvents.unsubscribe(VolumeMuteEventType.MUTE, this);
		playerEvents = null;

		// Unsubscribe from events.
		fullscreenEvents.unsubscribe(FullscreenEventType.FULLSCREEN, this);
		fullscreenEvents = null;

		// Unsubscribe from events.
		setupEvents.unsubscribe(PlayerEventType.SETUP, this);
		setupEvents = null;

		tracker = null;
	}

	@Override
	public final void onSetup(final com.jwplayer.core.setup.events.SetupEvent setupEvent) {
		final PlayerConfig playerConfig = setupEvent.playerConfig;
		// The script is loaded again if an earlier load failed or gave nothing. This happens
		// before reset, so reset computes trackingReason from the result.
		if (omSdkScript == null || omSdkScript.isEmpty()) {
			loadOmSdkScript();
		}

		// reset comes before the new config values are applied; applying them first would let
		// reset overwrite them.
		reset();

		muted = playerConfig.getMute();

		autoStart = playerConfig.getAutostart();

		AdvertisingConfig advertisingConfig = playerConfig.getAdvertisingConfig();
		// omidConfig is set only for the VAST ad client. Any other client leaves it null, which
		// turns tracking off. The cast assumes a VAST config is an
		// AdvertisingWithVastCustomizations.
		if (advertisingConfig != null && advertisingConfig.getAdClient() == AdClient.VAST) {
			this.omidConfig = ((AdvertisingWithVastCustomizations) advertisingConfig).getOmidConfig();
		}
	}
}
