// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: a tracking event of an ad;
// only named in Ad's signature.
package com.brightcove.ssai.tracking;

public class TrackingEvent {
}
