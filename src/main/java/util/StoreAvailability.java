/*
 * Checks for a Play Store package and for usable Google Play services. Each answer is cached in a
 * static field on the first call, so later calls skip the lookup for the rest of the process.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Iterator;

public final class StoreAvailability {

    private static Boolean playStoreInstalled;

    private static Boolean playServicesAvailable;

    public static boolean hasPlayStore(Context context) {
        boolean found;
        Boolean cached = playStoreInstalled;
        if (cached != null) {
            return cached.booleanValue();
        }
        Iterator<PackageInfo> iterator = context.getApplicationContext().getPackageManager().getInstalledPackages(8192).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                found = false;
                break;
            }
            PackageInfo info = iterator.next();
            // Either package name counts as the store being installed, and the loop stops at the
            // first match.
            if (info.packageName.equals("com.google.market") || info.packageName.equals("com.android.vending")) {
                found = true;
                break;
            }
        }
        Boolean result = Boolean.valueOf(found);
        playStoreInstalled = result;
        return result.booleanValue();
    }

    public static boolean hasPlayServices(Context context) {
        Boolean cached = playServicesAvailable;
        if (cached != null) {
            return cached.booleanValue();
        }
        // Only a result code of 0 is treated as available; any other code caches false.
        Boolean result = Boolean.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0);
        playServicesAvailable = result;
        return result.booleanValue();
    }
}
