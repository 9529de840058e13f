/*
 * Merges custom targeting key/value pairs into an IMA ads request's tag URL as one cust_params
 * query parameter. Each key and value is URL-encoded twice, so the pairs travel as a single
 * encoded value. When the tag already has cust_params, the new pairs are spliced in just after its
 * equals sign.
 */
package com.jwplayer.adrequest;

import com.google.ads.interactivemedia.v3.api.AdsRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class AdRequestParams {
    public static void addCustomParams(AdsRequest adsRequest, Map<String, String> customParams) {
        // Does nothing when the request or the map is null or the map is empty, so the tag never
        // gets an empty cust_params=.
        if (adsRequest != null && customParams != null && !customParams.isEmpty()) {
            String adTagUrl = adsRequest.getAdTagUrl();
            if (!adTagUrl.contains("cust_params=")) {
                StringBuilder sb = new StringBuilder();
                sb.append("&");
                sb.append("cust_params=");

                for (Map.Entry<String, String> entry : customParams.entrySet()) {
                    sb.append(encode(entry.getKey()));
                    sb.append("%3D");
                    sb.append(encode(entry.getValue()));
                    sb.append("%26");
                }
                // Trim the trailing URL-escaped ampersand
                sb.delete(sb.length() - 3, sb.length());

                adsRequest.setAdTagUrl(adTagUrl.concat(sb.toString()));
            } else {
                // 12 is the length of "cust_params=", so the index is the first character of the
                // existing value. Each inserted pair ends in %26 to join what follows, e.g. a=1
                // inserted before b=2 gives cust_params=a%3D1%26b%3D2. Every pair goes in at the
                // same index, so later entries land before earlier ones.
                int insertIndex = adTagUrl.indexOf("cust_params=") + 12;
                StringBuilder sb = new StringBuilder(adTagUrl);
                for (Map.Entry<String, String> entry : customParams.entrySet()) {
                    String toInsert = encode(entry.getKey()).concat("%3D")
                                           .concat(encode(entry.getValue())).concat("%26");
                    sb.insert(insertIndex, toInsert);
                }
                adsRequest.setAdTagUrl(sb.toString());
            }
        }
    }

    private static String encode(String s) {
        try {
            // The first pass turns a space into +, and the second turns that + into %2B. If the
            // encoder throws, the raw string is returned unencoded.
            return URLEncoder.encode(URLEncoder.encode(s, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
