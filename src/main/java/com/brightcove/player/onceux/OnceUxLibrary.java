package com.brightcove.player.onceux;

import com.brightcove.player.onceux.vmap.VmapAdResponseImpl;

import java.util.Properties;

/**
 * This class provides all the functionality necessary for app developers to integrate and utilize OnceX VMAP SSAI functionality in the
 * Brightcove Android SDK.  Given an SSAI asset url, all the information necessary to integrate and utilize SSAI can be fetched via
 * the following:
 *
 * <pre class="prettyprint">
 * // Create a new library object:
 * OnceUxLibrary library = new OnceUxLibrary();
 *
 * // Initiate AdResponse generation, or create the error case:
 * AdResponse response = library.getAdResponse(ProtocolType.VMAP, formatType, "http://example.com/onceux/sapi/vmap.xml");
 *
 * // Check for success or failure:
 * if ( response.hasError() )
 * {
 *     // Handle the error
 * }
 * else
 * {
 *     // Use the response
 * }
 * </pre>
 * @see #getAdResponse(ProtocolType, FormatType, String)
 */
public class OnceUxLibrary {

    /**
     * Passed to every VMAP response. The no-arg constructor supplies an empty set rather than
     * null.
     */
    private Properties properties;

    /**
     * A no-arg constructor, invoking this is equivilant to {@code OnceUxLibrary(new Properties())}.
     */
    public OnceUxLibrary() {
        properties = new Properties();
    }

    /**
     * Constructor that takes {@link java.util.Properties}.
     *
     * @param properties the properties passed into the library
     */
    public OnceUxLibrary(Properties properties) {
        // Stored by reference without copying. A null here is passed on to VmapAdResponseImpl as
        // is.
        this.properties = properties;
    }

    /**
     * Return an {@link AdResponse} response to the caller, which the caller must then check in order to know whether the response is
     * valid (i.e., that it was created properly).
     *
     * @param protocolType the playback protocol
     * @param formatType the ad request protocol
     * @param adRequestUrl the URL that points to the base SSAI asset
     * @return the AdResponse object
     */
    public AdResponse getAdResponse(ProtocolType protocolType, FormatType formatType, String adRequestUrl) {
        // formatType is not consulted; only the protocol decides. VMAP builds a real response, and
        // every other protocol gets an error response carrying the URL. A null protocolType throws
        // NullPointerException from the switch instead of returning an error response.
        switch (protocolType) {
            case VMAP:
                return new VmapAdResponseImpl(adRequestUrl, this.properties);
            default:
                return new ErrorAdResponseImpl(adRequestUrl);
        }
    }

    /**
     * Similar to {@link #getAdResponse(ProtocolType, FormatType, String)}, but for the case where the caller does not have an
     * SSAI URL; this always returns an error response.
     *
     * @return the AdResponse object
     */
    public AdResponse getAdResponse() {
        // Never touches the network or the properties; hasError() on the result is always true.
        return new ErrorAdResponseImpl();
    }

}
