// Stand-in for the JW Player Android SDK's IMA module (not served here): what makes ad requests
// for the entitlement manager.
package com.jwplayer.ima.loader;

public class AdsRequestFactory {
}
