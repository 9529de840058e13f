// Stand-in for Google's IMA SDK (not served here): what went wrong with an ad, and its code.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public enum AdErrorCode {
        ADS_REQUEST_NETWORK_ERROR, FAILED_TO_REQUEST_ADS, INTERNAL_ERROR, INVALID_ARGUMENTS,
        PLAYLIST_NO_CONTENT_TRACKING, UNKNOWN_AD_RESPONSE, UNKNOWN_ERROR
    }

    private final AdErrorCode errorCode;
    private final int errorCodeNumber;

    public AdError(AdErrorCode errorCode, int errorCodeNumber, String message) {
        super(message);
        this.errorCode = errorCode;
        this.errorCodeNumber = errorCodeNumber;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeNumber() {
        return errorCodeNumber;
    }
}
