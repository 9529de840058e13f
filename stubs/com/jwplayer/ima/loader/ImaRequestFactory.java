// Stand-in for the JW Player Android SDK's IMA module (not served here): what makes IMA requests
// for the IMA bridge.
package com.jwplayer.ima.loader;

public class ImaRequestFactory {
}
