// Stand-in for Google's IMA SDK (not served here): a request for a stream with ads put in.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public class StreamRequest {
    public enum StreamFormat {
        HLS, DASH
    }

    /**
     * The format is ignored here; IMA keeps it and returns it from getFormat.
     */
    public void setFormat(StreamFormat format) {
    }

    public void setAdTagParameters(Map<String, String> parameters) {
    }
}
