package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

/**
 * Package Private Class
 *
 * Dispatches the events for the public APIs to the {@link EventHub}.
 */
class Core {
	EventHub eventHub;
	private static final String logTag = "Core";
	/**
	 * Set by the first start() and never cleared, so every later call only logs and returns
	 * without touching the hub.
	 */
	private boolean started;

	/**
	 * Constructor to initialize the Core using the provided {@link PlatformServices}.
	 *
	 * @param platformServices required to configure {@link EventHub} and {@link Extension}s
	 */
	Core(final PlatformServices platformServices) {
		// Without an appId, the literal "undefined" goes to both the EventHub and the
		// Configuration module details.
		this(platformServices, "undefined");
	}

	/**
	 * Constructor to initialize the Core using the provided @{@link PlatformServices} and the passed [appId]
	 *
	 * @param platformServices required to configure {@link EventHub} and {@link Extension}s
	 * @param appId       a {@code String}, passed to the {@link EventHub} and the Configuration extension
	 */
	Core(final PlatformServices platformServices, final String appId) {
		Log.e(platformServices.g());

		eventHub = new EventHub("AMSEventHub", platformServices, appId);

		// A registration failure is logged, not rethrown, so construction still completes, though
		// without the Configuration extension.
		try {
			eventHub.N(ConfigurationExtension.class,
					   new ConfigurationModuleDetails(appId));
		} catch (final InvalidModuleException e) {
			Log.b(logTag,
				   "Failed to register Configuration extension (%s)", e);
		}

		Log.f(logTag,
			   "Core initialization was successful");
	}

	/**
	 * Constructor to initialize the Core using the provided @{@link EventHub}
	 *
	 * @param eventHub required to configure {@link Extension}s
	 */
	Core(final PlatformServices platformServices, final EventHub eventHub) {
		Log.e(platformServices.g());

		// Unlike the other constructors, this one registers no Configuration extension; the given
		// hub is used as it is.
		this.eventHub = eventHub;

		Log.f(logTag,
			   "Core initialization was successful");
	}

	/**
	 * Interface to dispatch {@link Event} through the public APIs to be processed by {@link Extension}s
	 *
	 * @param event the {@link Event} to be dispatched
	 * @param callback for handling the error returned from the EventHub
	 */
	boolean dispatchEvent(final Event event, final ExtensionErrorCallback<ExtensionError> callback) {
		// A null event is never handed to the hub. The callback, when given, hears of the failure
		// and false is returned. True only means the event was passed on.
		if (event == null) {
			Log.a(logTag,
				   "%s (Core.dispatchEvent) - The event was not dispatched",
				   "Unexpected Null Value");

			if (callback != null) {
				callback.a(ExtensionError.k);
			}

			return false;
		}

		eventHub.y(event);
		return true;
	}

	/**
	 * Interface for invoking {@link EventHub#M} to register {@link Extension}s
	 *
	 * @param extensionClass {@link Class} that must extend {@link Extension}
	 * @param callback for handling the error returned from the EventHub
	 */
	void registerExtension(final Class<? extends Extension> extensionClass, final ExtensionErrorCallback<ExtensionError> callback) {
		// The callback is invoked only when registration throws; success is silent.
		try {
			eventHub.M(extensionClass);
		} catch (final InvalidModuleException e) {
			Log.a(logTag,
				   "Core.registerExtension - Failed to register extension class %s (%s)",
				   extensionClass.getSimpleName(), e);

			if (callback != null) {
				callback.a(ExtensionError.f);
			}
		}
	}

	/**
	 * Interface for invoking {@link EventHub#z} to start the EventHub and process the events.
	 * Only the first call has an effect.
	 *
	 * @param callback passed to the {@code EventHub} when it is started
	 */
	void start(final AdobeCallback callback) {
		if (started) {
			Log.a(logTag, "Can't start Core more than once.");
			return;
		}
		// The flag is set before the hub call, so even if that call throws, start() will not run
		// it again.
		started = true;

		eventHub.z(callback);
	}

	/**
	 * Dispatches an event to track a given action with provided context data.
	 * The event is dispatched to all {@link Extension}s.
	 *
	 * @param action to be tracked
	 * @param data to be tracked along with the action; provide {@code null} if there is no context data to track
	 */
	void trackAction(final String action, final Map<String, String> data) {
		final EventData eventData = new EventData();
		eventData.L("action", action);
		// A null map becomes an empty HashMap, so "contextdata" is always present in the event
		// data.
		eventData.M("contextdata", null == data ? new HashMap<String, String>() : data);

		// create and dispatch an event with new EventData as the Map
		final Event event = new Event.Builder("Analytics Track", EventType.n, EventSource.f).b(eventData).a();
		eventHub.y(event);
	}

	/**
	 * Dispatches an event to track a given state with provided context data.
	 * The event is dispatched to all {@link Extension}s.
	 *
	 * @param state to be tracked
	 * @param data to be tracked along with the state; provide {@code null} if there is no context data to track
	 */
	void trackState(final String state, final Map<String, String> data) {
		final EventData eventData = new EventData();
		eventData.L("state", state);
		eventData.M("contextdata", null == data ? new HashMap<String, String>() : data);

		final Event event = new Event.Builder("Analytics Track", EventType.n, EventSource.f).b(eventData).a();
		eventHub.y(event);
	}

	/**
	 * Dispatches an event to update configuration with provided context data.
	 * The event is dispatched to all {@link Extension}s.
	 *
	 * @param configData the configuration data to be updated.
	 */
	void updateConfiguration(final Map<String, Object> configData) {
		final HashMap<String, Variant> configMap = new HashMap<String, Variant>();
		// The whole map is wrapped as one value under the single key "config.update"; keys are not
		// copied one by one.
		configMap.put("config.update", Variant.n(configData, PermissiveVariantSerializer.a));

		final EventData eventData = new EventData(configMap);
		final Event event = new Event.Builder("Configuration Update", EventType.g, EventSource.f).b(eventData).a();
		eventHub.y(event);
	}

	/**
	 * Dispatches an event with provided advertising identifier/IDFA
	 * The event is dispatched to all {@link Extension}s.
	 *
	 * @param advertisingIdentifier the advertising identifier to be set
	 */
	void setAdvertisingIdentifier(final String advertisingIdentifier) {
		final EventData eventData = new EventData();
		eventData.L("advertisingidentifier", advertisingIdentifier);
		final Event event = new Event.Builder("SetAdvertisingIdentifier", EventType.p, EventSource.f).b(eventData).a();
		eventHub.y(event);
	}

	/**
	 * Dispatches a configuration update to set the {@link MobilePrivacyStatus}.
	 *
	 * @param status {@code MobilePrivacyStatus} value to set
	 */
	void setPrivacyStatus(final MobilePrivacyStatus status) {
		final Map<String, Object> data = new HashMap<String, Object>();
		// A null status still puts the "global.privacy" key, with a null value, rather than
		// leaving it out.
		data.put("global.privacy", null == status ? null : status.b());
		updateConfiguration(data);
	}

	/**
	 * Dispatches an event to Lifecycle to signal that the application has been paused/deactivated/backgrounded
	 */
	void lifecyclePause() {
		final EventData eventData = new EventData();
		eventData.L("action", "pause");
		final Event event = new Event.Builder("LifecyclePause", EventType.o, EventSource.f).b(eventData).a();
		eventHub.y(event);
	}

	/**
	 * Dispatches an event to Lifecycle to signal that the application has been resumed/activated/launched
	 *
	 * @param data to be tracked along with the lifecycle action; provide {@code null} if there is no context data to track
	 */
	void lifecycleResume(final Map<String, String> data) {
		final EventData eventData = new EventData();
		eventData.L("action", "start");
		// Unlike trackAction and trackState, a null map is passed on as it is, not replaced by an
		// empty one.
		eventData.M("additionalcontextdata", data);
		final Event event = new Event.Builder("LifecycleResume", EventType.o, EventSource.f).b(eventData).a();
		eventHub.y(event);
	}

	/**
	 * @param data to be dispatched in a generic data event; nothing is dispatched if it is null or empty
	 */
	void collectData(final Map<String, Object> data) {
		// Null and empty input are both dropped with only a log entry; no event is dispatched.
		if (null == data || data.isEmpty()) {
			Log.a(logTag,
				   "collectData: Could not dispatch generic data event, data is null or empty.");
			return;
		}

		// The map is given to the builder directly instead of being wrapped in EventData.
		final Event event = new Event.Builder("CollectData", EventType.q, EventSource.e).c(data).a();
		eventHub.y(event);
		Log.f(logTag,
			   "collectData: generic data OS event dispatched.");
	}

	/**
	 * Dispatches an event with a configuration request that includes the provided appId
	 *
	 * @param appId {@link String} containing the ID of the application to be configured
	 */
	void configureWithAppId(final String appId) {
		// When this check holds, nothing is dispatched; the log text treats that case as a null or
		// empty appId.
		if (StringUtils.a(appId)) {
			Log.g("Configuration",
				   "Unable to configure with null or empty AppID");
			return;
		}

		final EventData eventData = new EventData();
		eventData.L("config.appId", appId);
		final Event event = new Event.Builder("Configure with AppID", EventType.g, EventSource.f).b(eventData).a();
		eventHub.y(event);
	}
}
