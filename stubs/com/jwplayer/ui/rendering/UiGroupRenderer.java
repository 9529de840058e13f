// Stand-in for the JW Player Android SDK (not served here): what draws the group views of the
// player controls.
package com.jwplayer.ui.rendering;

public interface UiGroupRenderer {
}
