// Stand-in for the JW Player Android SDK's internals (not served here): opens a link in the app
// that handles it (a browser).
package links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;

public class ExternalLinkOpener implements ExternalLinkHandler {
    private final Context context;

    public ExternalLinkOpener(Context context) {
        this.context = context;
    }

    @Override
    public void openWindow(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
