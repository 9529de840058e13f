// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an
// item cannot be played.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class ErrorEvent {
    private final JWPlayer player;
    private final String message;
    private final Exception exception;

    public ErrorEvent(JWPlayer player, String message, Exception exception) {
        this.player = player;
        this.message = message;
        this.exception = exception;
    }

    public JWPlayer getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ErrorEvent(" + message + ")";
    }
}
