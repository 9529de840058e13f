package ads.omid.bridge;

import com.jwplayer.pub.api.media.ads.AdPosition;

import media.AdPositionType;

/**
 * Helper class which converts {@link AdPosition}.
 */
public final class AdPositions {
	/**
	 * Converts from {@link AdPosition} to {@link AdPositionType}.
	 */
	public static AdPositionType toPosition(final AdPosition position) {
		// Positions other than PRE, MID and POST map to STANDALONE. A null position throws
		// NullPointerException at the switch.
		AdPositionType result = AdPositionType.STANDALONE;
		switch (position) {
			case PRE: result = AdPositionType.PREROLL; break;
			case MID: result = AdPositionType.MIDROLL; break;
			case POST: result = AdPositionType.POSTROLL; break;
		}
		return result;
	}
}
