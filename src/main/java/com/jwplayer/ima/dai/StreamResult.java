package com.jwplayer.ima.dai;

// Minimal class to hold data for stream request callback.
@SuppressWarnings("WeakerAccess")
public final class StreamResult {

    /**
     * Built with success false on ad errors. The id is quoted into the JS callback.
     */
    String streamId;
    boolean success;

    public StreamResult(String streamId, boolean success) {
        this.streamId = streamId;
        this.success = success;
    }
}
