// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the kind of a creative's
// tracking events; only named in Ad's signature.
package com.brightcove.ssai.ad;

public enum TrackingType {
}
