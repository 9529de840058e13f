package ads.omid.bridge;

/**
 * Describes possible VAST Tracking Quartile states.
 */
public enum PlaybackQuartile {

	/**
	 * The VAST Tracking Quartile is unknown.
	 */
	UNKNOWN,

	/**
	 * The VAST Tracking Quartile is at start.
	 */
	START,

	/**
	 * The VAST Tracking Quartile is at 25%.
	 */
	FIRST,

	/**
	 * The VAST Tracking Quartile is at 50%.
	 */
	SECOND,

	/**
	 * The VAST Tracking Quartile is at 75%.
	 */
	THIRD
}
