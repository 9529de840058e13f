// Stand-in for the OM SDK (Open Measurement, not served here): an ad session as its owner drives
// it.
package adsession;

import android.view.View;

public interface OmAdSession {
    void registerAdView(View view);

    void start();

    void finish();
}
