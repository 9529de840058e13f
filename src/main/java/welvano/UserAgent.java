/*
 * Builds an HTTP User-Agent string from the app's version name, the Android release, the device
 * model and the OS build, with a fixed library suffix.
 */
package welvano;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UserAgent {
    public static String getUserAgent(Context context) {
        String versionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }

        // Build.VERSION.BASE_OS exists only above API 22 (LOLLIPOP_MR1), so older devices repeat
        // the release string in its place.
        return "JW Player SDK for Android/" + versionName + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) ? Build.VERSION.BASE_OS : Build.VERSION.RELEASE) + ") " + "ExoPlayerLib/2.14.0";
    }
}
