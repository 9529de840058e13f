// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an
// item cannot be played.
package com.jwplayer.pub.api.events;

public class ErrorEvent {
    private final String message;
    private final Exception exception;

    public ErrorEvent(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    /** The stand-in's errors carry no code. */
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "ErrorEvent(" + message + ")";
    }
}
