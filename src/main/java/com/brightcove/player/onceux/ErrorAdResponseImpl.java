/*
 * Represents a failed ad request as an AdResponse whose hasError always returns true. The
 * constructor chosen fixes the error message, and the exception, timeline and binding stay null.
 */
package com.brightcove.player.onceux;

public class ErrorAdResponseImpl implements AdResponse {

    private static final String TAG = ErrorAdResponseImpl.class.getSimpleName();

    private String errorUrl;
    private String errorMessage;
    private Exception errorException;

    // The timeline and binding are only there to satisfy the interface; for this error implementation, they are always null.
    private Timeline timeline;
    private Object binding;

    /**
     * With no URL to report, getErrorUrl returns null and only the message explains the failure.
     */
    public ErrorAdResponseImpl() {
        this.errorException = null;
        this.errorUrl = null;
        this.errorMessage = "No metadata URL provided!";
        this.timeline = null;
        this.binding = null;
    }

    /**
     * Keeps the rejected URL so getErrorUrl can report it alongside the protocol message.
     */
    public ErrorAdResponseImpl(String url) {
        this.errorException = null;
        this.errorUrl = url;
        this.errorMessage = "Undefined or unsupported protocol";
        this.timeline = null;
        this.binding = null;
    }

    @Override
    public Exception getErrorException() {
        return errorException;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorUrl() {
        return errorUrl;
    }

    @Override
    public Timeline getTimeline() {
        return timeline;
    }

    @Override
    public Object getBinding() {
        return binding;
    }

    @Override
    public boolean hasError() {
        // Constant, so callers can branch on it without inspecting the message.
        return true;
    }

}
