// Stand-in for the JW Player Android SDK's internals (not served here): where its components report
// errors (with their code), failures of a part and warnings, and where the core installer logs
// its failure. The stand-in writes them to the Android log.
package logging;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "JWPlayer";

    public void reportError(String message, int code) {
        Log.e(TAG, code + " " + message);
    }

    public void reportError(String message, Throwable cause, int code) {
        Log.e(TAG, code + " " + message, cause);
    }

    public void reportFailure(String message, int code) {
        Log.w(TAG, code + " " + message);
    }

    public void reportWarning(String message) {
        Log.w(TAG, message);
    }

    public void log(String message) {
        Log.w(TAG, message);
    }
}
