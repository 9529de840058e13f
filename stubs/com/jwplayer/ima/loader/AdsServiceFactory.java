// Stand-in for the JW Player Android SDK's IMA module (not served here): what makes the ad
// service for the IMA bridge.
package com.jwplayer.ima.loader;

public class AdsServiceFactory {
}
