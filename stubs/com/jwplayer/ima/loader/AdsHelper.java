// Stand-in for the JW Player Android SDK's IMA module (not served here): a helper of the ads
// entitlement check.
package com.jwplayer.ima.loader;

public class AdsHelper {
}
