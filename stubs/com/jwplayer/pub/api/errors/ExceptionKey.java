// Stand-in for the JW Player Android SDK (not served here): the kinds of error the player reports.
package com.jwplayer.pub.api.errors;

public enum ExceptionKey {
    UNKNOWN
}
