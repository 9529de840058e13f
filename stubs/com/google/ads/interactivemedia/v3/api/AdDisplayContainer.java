// Stand-in for Google's IMA SDK (not served here): where ads would be shown.
package com.google.ads.interactivemedia.v3.api;

public class AdDisplayContainer {
}
