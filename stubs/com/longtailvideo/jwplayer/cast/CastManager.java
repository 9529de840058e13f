// Stand-in for the JW Player Android SDK's cast module (not served here): its hold on the cast
// context, whose session manager tells whether a session is connected.
package com.longtailvideo.jwplayer.cast;

import com.google.android.gms.cast.framework.CastContext;

public class CastManager {
    public final CastContext castContext;

    public CastManager(CastContext castContext) {
        this.castContext = castContext;
    }
}
