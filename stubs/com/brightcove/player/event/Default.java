// Stand-in for the Brightcove player SDK's marker of a listener's default event handling method.
package com.brightcove.player.event;

public @interface Default {
}
