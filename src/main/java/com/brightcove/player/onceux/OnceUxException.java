package com.brightcove.player.onceux;

/**
 * An exception to indicate an error in this library.
 */
public class OnceUxException extends Exception {

    /**
     * Constructor that accepts an error message.
     *
     * @param message the error message.
     */
    public OnceUxException(String message) {
        super(message);
    }

    /**
     * Constructor that accepts an error message and underlying exception.
     *
     * @param message the error message.
     * @param cause the underlying cause.
     */
    public OnceUxException(String message, Throwable cause) {
        // The cause is kept so that the original failure, such as an unparsable content length,
        // stays in the stack trace.
        super(message, cause);
    }

}
