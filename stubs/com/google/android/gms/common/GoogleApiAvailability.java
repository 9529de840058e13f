// Stand-in for Google Play services' availability check (play-services-base; its served AAR also
// holds a WebImage that the Cast stand-in defines): there are no Play services here, so they are
// reported missing (1, SERVICE_MISSING).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 1;
    }
}
