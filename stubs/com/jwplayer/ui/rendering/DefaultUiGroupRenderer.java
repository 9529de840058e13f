// Stand-in for the JW Player Android SDK (not served here): the renderer the player controls use
// unless told otherwise; the stand-in draws nothing.
package com.jwplayer.ui.rendering;

public class DefaultUiGroupRenderer implements UiGroupRenderer {
}
