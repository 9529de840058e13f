// Stand-in for the JW Player Android SDK's internals (not served here): what tells a stream's kind
// from its URL, and how its time is counted (3: from the start of the stream).
package streaming;

import android.net.Uri;

public class StreamUtils {
    public static int parseStreamUri(Uri uri) {
        return 0;
    }

    public static int getTimeMode(int streamType) {
        return 3;
    }
}
