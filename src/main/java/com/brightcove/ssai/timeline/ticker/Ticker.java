package com.brightcove.ssai.timeline.ticker;

/**
 * Represents an interface that knows where the playhead is.
 */
public interface Ticker {

    /**
     * Registers a {@link TickerObserver} that is mainly interested in playhead updates.
     */
    void registerObserver(TickerObserver observer);

    /**
     * Resets the playhead value back to zero.
     */
    void reset();

    /**
     * Starts {@link Ticker} to check playhead with polling method.
     *
     * @param startPosition startPositionMillis which it begins from
     */
    void start(Position startPosition);

    /**
     * Starts {@link Ticker} to check playhead with polling method.
     *
     * @param startPositionMillis startPositionMillis
     */
    void start(long startPositionMillis);

    /**
     * Stops checking playhead.
     */
    void stop();

    /**
     * It's invoked when the current position is needed imperatively.
     */
    void tick();

    /**
     * Unregisters a {@link TickerObserver} that is no longer be interested in playhead updates.
     */
    void unregisterObserver(TickerObserver observer);

    /**
     * Defines the Position types.
     */
    enum Position {
        /**
         * A Tick is a clock.  This would be like saying that the next clock tick should be position 'x'
         */
        TICKER,
        /**
         * The location of the Underlying Player
         */
        PLAYER
    }
}
