// Stand-in for the JW Player Android SDK's internals (not served here): what hands out the current
// media provider.
package com.jwplayer.core.providers;

import media.MediaProvider;

public interface PlayerSupplier {
    MediaProvider get();
}
