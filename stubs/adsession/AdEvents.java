// Stand-in for the OM SDK (Open Measurement, not served here): the ad events of a session.
package adsession;

/**
 * Has no event methods here, unlike the OM SDK's AdEvents, which sends loaded and impression
 * events.
 */
public class AdEvents {
    public final AdSession adSession;

    public AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }
}
