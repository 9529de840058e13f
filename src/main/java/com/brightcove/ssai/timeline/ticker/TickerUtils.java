/*
 * Holds a static helper taking a Ticker and the player's current position.
 */
package com.brightcove.ssai.timeline.ticker;

public final class TickerUtils {

    public static void startTicker(Ticker ticker, long playerCurrentPosition) {
    }
}
