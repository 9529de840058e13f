// Stand-in for the JW Player Android SDK (not served here): the groups of its player controls.
package com.jwplayer.pub.api;

public enum UiGroup {
    CONTROLBAR, ERROR, SETTINGS_CAPTIONS_SUBMENU, SETTINGS_AUDIOTRACKS_SUBMENU
}
