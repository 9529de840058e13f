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
		Log.setLoggingService(platformServices.getLoggingService());

		eventHub = new EventHub("AMSEventHub", platformServices, appId);

		// A registration failure is logged, not rethrown, so construction still completes, though
		// without the Configuration extension.
		try {
			eventHub.registerModule(ConfigurationExtension.class,
					   new ConfigurationModuleDetails(appId));
		} catch (final InvalidModuleException e) {
			Log.error(logTag,
				   "Failed to register Configuration extension (%s)", e);
		}

		Log.trace(logTag,
			   "Core initialization was successful");
	}

	/**
	 * Constructor to initialize the Core using the provided @{@link EventHub}
	 *
	 * @param eventHub required to configure {@link Extension}s
	 */
	Core(final PlatformServices platformServices, final EventHub eventHub) {
		Log.setLoggingService(platformServices.getLoggingService());

		// Unlike the other constructors, this one registers no Configuration extension; the given
		// hub is used as it is.
		this.eventHub = eventHub;

		Log.trace(logTag,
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
			Log.warning(logTag,
				   "%s (Core.dispatchEvent) - The event was not dispatched",
				   "Unexpected Null Value");

			if (callback != null) {
				callback.error(ExtensionError.UNEXPECTED_NULL_VALUE);
			}

			return false;
		}

		eventHub.dispatch(event);
		return true;
	}

	/**
	 * Interface for invoking {@link EventHub#registerExtension} to register {@link Extension}s
	 *
	 * @param extensionClass {@link Class} that must extend {@link Extension}
	 * @param callback for handling the error returned from the EventHub
	 */
	void registerExtension(final Class<? extends Extension> extensionClass, final ExtensionErrorCallback<ExtensionError> callback) {
		// The callback is invoked only when registration throws; success is silent.
		try {
			eventHub.registerExtension(extensionClass);
		} catch (final InvalidModuleException e) {
			Log.warning(logTag,
				   "Core.registerExtension - Failed to register extension class %s (%s)",
				   extensionClass.getSimpleName(), e);

			if (callback != null) {
				callback.error(ExtensionError.REGISTRATION_FAILED);
			}
		}
	}

	/**
	 * Interface for invoking {@link EventHub#start} to start the EventHub and process the events.
	 * Only the first call has an effect.
	 *
	 * @param callback passed to the {@code EventHub} when it is started
	 */
	void start(final AdobeCallback callback) {
		if (started) {
			Log.warning(logTag, "Can't start Core more than once.");
			return;
		}
		// The flag is set before the hub call, so even if that call throws, start() will not run
		// it again.
		started = true;

		eventHub.start(callback);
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
		eventData.putString("action", action);
		// A null map becomes an empty HashMap, so "contextdata" is always present in the event
		// data.
		eventData.putStringMap("contextdata", null == data ? new HashMap<String, String>() : data);

		// create and dispatch an event with new EventData as the Map
		final Event event = new Event.Builder("Analytics Track", EventType.ANALYTICS, EventSource.REQUEST_CONTENT).setData(eventData).build();
		eventHub.dispatch(event);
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
		eventData.putString("state", state);
		eventData.putStringMap("contextdata", null == data ? new HashMap<String, String>() : data);

		final Event event = new Event.Builder("Analytics Track", EventType.ANALYTICS, EventSource.REQUEST_CONTENT).setData(eventData).build();
		eventHub.dispatch(event);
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
		configMap.put("config.update", Variant.fromObject(configData, PermissiveVariantSerializer.DEFAULT));

		final EventData eventData = new EventData(configMap);
		final Event event = new Event.Builder("Configuration Update", EventType.CONFIGURATION, EventSource.REQUEST_CONTENT).setData(eventData).build();
		eventHub.dispatch(event);
	}

	/**
	 * Dispatches an event with provided advertising identifier/IDFA
	 * The event is dispatched to all {@link Extension}s.
	 *
	 * @param advertisingIdentifier the advertising identifier to be set
	 */
	void setAdvertisingIdentifier(final String advertisingIdentifier) {
		final EventData eventData = new EventData();
		eventData.putString("advertisingidentifier", advertisingIdentifier);
		final Event event = new Event.Builder("SetAdvertisingIdentifier", EventType.GENERIC_IDENTITY, EventSource.REQUEST_CONTENT).setData(eventData).build();
		eventHub.dispatch(event);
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
		data.put("global.privacy", null == status ? null : status.getValue());
		updateConfiguration(data);
	}

	/**
	 * Dispatches an event to Lifecycle to signal that the application has been paused/deactivated/backgrounded
	 */
	void lifecyclePause() {
		final EventData eventData = new EventData();
		eventData.putString("action", "pause");
		final Event event = new Event.Builder("LifecyclePause", EventType.GENERIC_LIFECYCLE, EventSource.REQUEST_CONTENT).setData(eventData).build();
		eventHub.dispatch(event);
	}

	/**
	 * Dispatches an event to Lifecycle to signal that the application has been resumed/activated/launched
	 *
	 * @param data to be tracked along with the lifecycle action; provide {@code null} if there is no context data to track
	 */
	void lifecycleResume(final Map<String, String> data) {
		final EventData eventData = new EventData();
		eventData.putString("action", "start");
		// Unlike trackAction and trackState, a null map is passed on as it is, not replaced by an
		// empty one.
		eventData.putStringMap("additionalcontextdata", data);
		final Event event = new Event.Builder("LifecycleResume", EventType.GENERIC_LIFECYCLE, EventSource.REQUEST_CONTENT).setData(eventData).build();
		eventHub.dispatch(event);
	}

	/**
	 * @param data to be dispatched in a generic data event; nothing is dispatched if it is null or empty
	 */
	void collectData(final Map<String, Object> data) {
		// Null and empty input are both dropped with only a log entry; no event is dispatched.
		if (null == data || data.isEmpty()) {
			Log.warning(logTag,
				   "collectData: Could not dispatch generic data event, data is null or empty.");
			return;
		}

		// The map is given to the builder directly instead of being wrapped in EventData.
		final Event event = new Event.Builder("CollectData", EventType.GENERIC_DATA, EventSource.OS).setEventData(data).build();
		eventHub.dispatch(event);
		Log.trace(logTag,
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
		if (StringUtils.isNullOrEmpty(appId)) {
			Log.debug("Configuration",
				   "Unable to configure with null or empty AppID");
			return;
		}

		final EventData eventData = new EventData();
		eventData.putString("config.appId", appId);
		final Event event = new Event.Builder("Configure with AppID", EventType.CONFIGURATION, EventSource.REQUEST_CONTENT).setData(eventData).build();
		eventHub.dispatch(event);
	}
}
