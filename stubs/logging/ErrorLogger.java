// Stand-in for the JW Player Android SDK's internals (not served here): where its components report
// errors (with their code) and warnings. The stand-in writes them to the Android log.
package logging;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "JWPlayer";

    public void reportError(String message, int code) {
        Log.e(TAG, code + " " + message);
    }

    public void reportWarning(String message) {
        Log.w(TAG, message);
    }
}
