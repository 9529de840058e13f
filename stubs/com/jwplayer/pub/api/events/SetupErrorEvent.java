// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it cannot be set up.
package com.jwplayer.pub.api.events;

public class SetupErrorEvent {
    private final String message;
    private final int code;

    public SetupErrorEvent(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
