/*
 * Carries out one seek as a sequence: it seeks to each selected ad pod in turn, then lands on the
 * target. The constructor fixes the positions and asks the strategy for the pod queue. start
 * registers a ticker observer and seeks to the first pod. Each tick past the current pod's end
 * moves to the next pod. Once the queue is empty, the task seeks to the end position and
 * completes.
 */
package com.brightcove.ssai.seek;

import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.ticker.Ticker;
import com.brightcove.ssai.timeline.ticker.TickerObserver;

import java.util.Queue;

class SeekTask {

    private long mAbsoluteEndPosition;
    private long mAbsoluteContentLength;
    private long mAbsoluteStartPosition;
    private long mRelativeEndPosition;
    private final Queue<AdPod> mAdPodQueue;
    private AdPod mCurrentAdPod;
    private Seekable mSeekable;
    private Ticker mTicker;
    private TickerObserver mTickerObserver = new TickerObserver() {
        @Override
        public void onTick(long relativeContentPosition, long absolutePosition) {
            // The comparison is strict; for example, a pod at 30000 lasting 15000 advances only
            // once a tick reports more than 45000.
            if (mCurrentAdPod != null && absolutePosition >
                    mCurrentAdPod.getAbsoluteStartPosition() + mCurrentAdPod.getDuration()) {
                processAdPodFromQueue();
            }
        }
    };

    SeekTask(Timeline timeline, AdSelectionStrategy strategy, Seekable seekable,
             long startPosition, long endPosition) {
        mSeekable = seekable;
        mAbsoluteStartPosition = startPosition;
        mAbsoluteEndPosition = endPosition;
        mRelativeEndPosition = timeline.getContentPlayheadPosition(endPosition);
        // Pods starting at or beyond this absolute content end are handled as the final stop of
        // the seek.
        mAbsoluteContentLength = timeline.getAbsolutePlayheadPosition(timeline.getContentLength());
        mAdPodQueue = strategy.selectAdPods(timeline, startPosition, endPosition);
    }

    private void onComplete() {
        mSeekable.onComplete(SeekTask.this);
        mTicker.unregisterObserver(mTickerObserver);
    }

    private void processAdPodFromQueue() {
        mCurrentAdPod = mAdPodQueue.poll();
        if (mCurrentAdPod != null) {
            mSeekable.seekTo(mCurrentAdPod.getAbsoluteStartPosition(), mRelativeEndPosition);
            // A pod at or after the content end completes the task right after seeking to it, with
            // no final seek to the end position.
            if (mCurrentAdPod.getAbsoluteStartPosition() >= mAbsoluteContentLength) {
                onComplete();
            }
        } else {
            mSeekable.seekTo(mAbsoluteEndPosition, mRelativeEndPosition);
            onComplete();
        }
    }

    long getAbsoluteEndPosition() {
        return mAbsoluteEndPosition;
    }

    long getAbsoluteStartPosition() {
        return mAbsoluteStartPosition;
    }

    /**
     * The ticker must be set before processAdPodFromQueue, because an empty queue completes the
     * task, and onComplete unregisters from mTicker, all inside this call.
     */
    void start(Ticker ticker) {
        mTicker = ticker;
        mTicker.registerObserver(mTickerObserver);
        processAdPodFromQueue();
    }

    interface Seekable {

        void onComplete(SeekTask seekTask);

        void seekTo(long absolutePosition, long relativePosition);
    }
}
