/*
 * A WebChromeClient that turns console errors from known player scripts into error reports until
 * the player signals ready. The constructor registers it for READY events on the given ErrorState.
 * onReady sets a flag, and after that console messages only go to the default handler. It also
 * supplies a blank bitmap in place of WebView's default video poster.
 */
package app.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import events.ErrorState;

import eventtypes.PlayerEventType;

import logging.ErrorLogger;

public final class PlayerChromeClient extends WebChromeClient implements VideoPlayerEvents.OnReadyListener  {
  private final ErrorLogger errorReporter;
  private boolean playerReady = false;

  public PlayerChromeClient(ErrorState errorReceiver, ErrorLogger errorLogger) {
    this.errorReporter = errorLogger;
    errorReceiver.addListener(PlayerEventType.READY,this);
  }

  @Override
  public final Bitmap getDefaultVideoPoster() {
    // A 100x100 bitmap filled with color 0, which is fully transparent, so no poster image shows
    // before playback.
    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawColor(0);
    return bitmap;
  }

  @Override
  public final boolean onConsoleMessage(ConsoleMessage message) {
    // Only ERROR-level messages are checked. Source ids are matched by substring in order, so the
    // first script name found decides the call, e.g. a source ending in related.js reports failure
    // 304006. Core scripts use reportError with codes starting 104; component scripts use
    // reportFailure with codes starting 304.
    if(!playerReady) {  // Errors if ready not already triggered
        switch(message.messageLevel()) {
            case ERROR: {
                if (message.sourceId().contains("html5_provider_mobile.js")) {
                    errorReporter.reportError("Sorry, the video player failed to load",null,104001);
                } else if (message.sourceId().contains("casting-provider-sdk.js")) {
                    errorReporter.reportFailure("Failed to load a component of the player",304002);
                } else if (message.sourceId().contains("casting-plugin-sdk.js")) {
                    errorReporter.reportFailure("Failed to load a component of the player",304003);
                } else if (message.sourceId().contains("dai-plugin-sdk.js")) {
                    errorReporter.reportFailure("Failed to load a component of the player",304004);
                } else if (message.sourceId().contains("ima-plugin-sdk.js")) {
                    errorReporter.reportFailure("Failed to load a component of the player",304005);
                } else if (message.sourceId().contains("related.js")) {
                    errorReporter.reportFailure("Failed to load a component of the player",304006);
                } else if (message.sourceId().contains("mobile_workarounds.js")) {
                    errorReporter.reportFailure("Failed to load a component of the player",304007);
                } else if (message.sourceId().contains("native-playlistItem-callback.js")) {
                    errorReporter.reportError("Sorry, the video player failed to load",null,104009);
                } else if (message.sourceId().contains("native_provider_pool.js")) {
                    errorReporter.reportError("Sorry, the video player failed to load",null,104010);
                } else if (message.sourceId().contains("polyfills.parseFromString.js")) {
                    errorReporter.reportError("Sorry, the video player failed to load",null,104011);
                }
            } break;
        }
    }
    // Always delegates, so the return value is the default one whether or not an error was
    // reported.
    return super.onConsoleMessage(message);
  }

    @Override
    public final void onReady(ReadyEvent readyEvent) {
        // Never reset, so once ready has fired, later console errors are not reported.
        playerReady = true;
    }
}
