package com.brightcove.ssai.timeline.ticker;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.display.VideoDisplayComponent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Polls current time held by Brightcove and notify listeners the new position of playhead.
 *
 * Not thread-safe.
 */
class BrightcoveTicker implements Ticker {

    /**
     * 20 ms between polls means at most about 50 position checks per second.
     */
    private static final int POLL_INTERVAL_MS = 20;

    /**
     * Handler to update playhead periodically.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Runnable that polls the current time provided by Player.
     */
    private Runnable mTickRunnable = new Runnable() {

        @Override
        public void run() {

            // A runnable already queued when stop runs does nothing and is not posted again.
            if (mIsStarted) {

                tick();

                // The next poll is posted after the tick finishes, so the gap is 20 ms plus the
                // time spent in observers.
                mMainThreadHandler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    /**
     * The set of {@link TickerObserver} instances
     */
    private final Set<TickerObserver> mTickerObservers;

    /**
     * Flag indicating whether the {@link Ticker#start(long)} method is running.
     * {@link Ticker#stop()} method changes the value to <code>false</code>.
     */
    private boolean mIsStarted;

    /**
     * BrightcoveTicker carries its own playhead even when playhead of Player is not updated yet.
     */
    private long mCurrentPlayheadPositionMillis;

    private VideoDisplayComponent mVideoDisplayComponent;

    /**
     * Constructor
     */
    BrightcoveTicker(VideoDisplayComponent videoDisplayComponent) {

        // CopyOnWriteArraySet lets observers register or unregister inside onTick without an
        // exception. The loop in progress works on the set as it was when the loop began.
        mTickerObservers = new CopyOnWriteArraySet<>();

        mVideoDisplayComponent = videoDisplayComponent;
    }

    /**
     * Stops polling the current time only.
     */
    private void internalStop() {
        mIsStarted = false;

        mMainThreadHandler.removeCallbacks(mTickRunnable);
    }

    /**
     * It's invoked when playback complete.
     * In this case, the ticker is stopped after informing listeners the last updated position of
     * playhead. It can not inform the end position of playhead to listeners if playhead is updated
     * periodically and the ticker is stopped immediately.
     */
    private void tickAndStop() {
        // Ticking first delivers the final player position before polling stops.
        tick();

        internalStop();
    }

    @Override
    public void registerObserver(TickerObserver observer) {
        mTickerObservers.add(observer);
    }

    @Override
    public void reset() {
        // Reset also drops every observer, so they must register again afterwards.
        internalStop();

        mCurrentPlayheadPositionMillis = 0L;

        mTickerObservers.clear();
    }

    @Override
    public void start(Position startPosition) {

        switch (startPosition) {
            case TICKER:
                // TICKER resumes from this ticker's own last reported position. PLAYER resumes
                // from the player's current position.
                start(mCurrentPlayheadPositionMillis);
                break;
            case PLAYER:
                start(mVideoDisplayComponent.getPlayerCurrentPosition());
                break;
        }
    }

    @Override
    public void stop() {
        tickAndStop();
    }

    @Override
    public void tick() {

        // save the current playhead in local variable in case of it may be polled again.
        long currentPlayerPlayhead = mVideoDisplayComponent.getPlayerCurrentPosition();

        // Negative positions are dropped, and so are positions not ahead of the last reported one,
        // so observers only ever see strictly increasing values. For example, after a seek from
        // 5,000 back to 4,980 no tick fires until start(long) resets the stored position.
        if (currentPlayerPlayhead >= 0 &&
                currentPlayerPlayhead > mCurrentPlayheadPositionMillis) {

            long previousPlayhead = mCurrentPlayheadPositionMillis;
            mCurrentPlayheadPositionMillis = currentPlayerPlayhead;

            for (TickerObserver tickerObserver : mTickerObservers) {
                tickerObserver.onTick(previousPlayhead, mCurrentPlayheadPositionMillis);
            }
        }
    }

    @Override
    public void unregisterObserver(TickerObserver observer) {
        mTickerObservers.remove(observer);
    }

    @Override
    public void start(final long startPositionMillis) {

        // stop the latest polling before starting another one.
        internalStop();

        // This is set before posting, so the first tick is compared against the start position.
        mCurrentPlayheadPositionMillis = startPositionMillis;

        // If the post is rejected, the ticker stays stopped and no polling happens.
        mIsStarted = mMainThreadHandler.post(mTickRunnable);
    }
}
