package com.brightcove.onceux.event;

import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

/**
 * Event listener that records the VMAP segment index carried by progress events.
 */
public class ProgressEventHandler implements EventListener {
    private static final String TAG = ProgressEventHandler.class.getSimpleName();

    /**
     * The segment of the current break being played, set from the events' vmapSegmentIndex property.
     */
    private int segmentIndex = -1;

    /**
     * State token, -1 when unset.
     */
    private int token = -1;

    /**
     * Constructor for ProgressEventHandler
     */
    public ProgressEventHandler() {
    }

    /**
     * Returns the state token.
     *
     * @return the state token.
     */
    public int getToken() {
        return token;
    }

    /**
     * Sets the state token.
     *
     * @param token the state token.
     */
    public void setToken(int token) {
        this.token = token;
    }

    /**
     * Returns the segmentIndex representing the current segment within the current ad break being
     * played.
     *
     * @return the current segmentIndex within the current ad break being played.
     */
    public int getSegmentIndex() {
        return segmentIndex;
    }

    /**
     * Sets the segmentIndex representing the current segment within the current ad break being
     * played.
     *
     * @param segmentIndex the current segmentIndex within the current ad break being played.
     */
    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void resetSegmentIndex() {
        // Sets 0, which differs from the unset value -1 used elsewhere.
        this.segmentIndex = 0;
    }

    @Default
    @Override
    public void processEvent(Event event) {
        // Each event this listener receives overwrites the index with its vmapSegmentIndex
        // property.
        segmentIndex = event.getIntegerProperty("vmapSegmentIndex");
    }
}
