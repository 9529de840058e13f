// Stand-in for the OM SDK (Open Measurement, not served here): the media events of a session; no
// measurement script hears them here.
package media;

import adsession.AdSession;

public class MediaEvents {
    public final AdSession adSession;

    public MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public void skipped() {
    }

    public void volumeChange(float volume) {
    }
}
