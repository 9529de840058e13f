/*
 * A WebViewClient that serves local files for requests under a fixed intercept prefix, injects
 * player setup script after each page load, and sends every navigation out through an external
 * link handler. shouldInterceptRequest hands each URL to interceptLocalResource, which answers
 * only for the prefix and otherwise lets the WebView load normally. Only paths listed in the
 * public allowedResources set are opened; any other prefixed request gets an empty 403 response.
 * Listeners registered at construction are called once the setup script has been queued.
 */
package app.player;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;

import callbacks.InterceptListener;

import links.ExternalLinkOpener;

import util.Logger;

public final class InterceptingWebViewClient extends WebViewClient {

  /**
   * Paths relative to the intercept prefix that may be served. Callers fill it, and it starts
   * empty, so until then every prefixed request gets a 403.
   */
  public HashSet<String> allowedResources = new HashSet<>();
  /**
   * Created in shouldOverrideUrlLoading if nothing has assigned it by then.
   */
  public ExternalLinkHandler externalLinkHandler;
  private final Context context;
  private String baseUrl;
  /**
   * Copy-on-write, so iterating in onPageFinished cannot fail if listeners change meanwhile. A
   * duplicate listener is stored once.
   */
  private final CopyOnWriteArraySet<PageFinishedListener> pageFinishedListeners;

  public InterceptingWebViewClient(
      Context context, InterceptListener listener, String baseUrl) {
    this.context = context;
    pageFinishedListeners = new CopyOnWriteArraySet<PageFinishedListener>();
    pageFinishedListeners.add(listener);
    this.baseUrl = baseUrl;
  }

  /**
   * Returns null for any URL outside the prefix so the caller falls back to default loading.
   * Inside the prefix it always returns a response: the resource, or a 403 when the path is not
   * allowed, the open fails or no stream results.
   */
  private WebResourceResponse interceptLocalResource(String requestUrl) {
    if (requestUrl.startsWith("https://intercept.jw/")) {
      String assetPath = requestUrl.substring("https://intercept.jw/".length());

      if (allowedResources.contains(assetPath)) {
        try {
          InputStream resourceStream = null;

          // URL resolution
          URI base = new URI("file:///android_asset/");

          URI absoluteURI = base.resolve(assetPath);

          if (absoluteURI.getScheme().equals("asset") && absoluteURI.getAuthority() != null && !absoluteURI.getAuthority().isEmpty()) {
            String newPath = "/" + absoluteURI.getSchemeSpecificPart();

            absoluteURI = new URI("asset", newPath, absoluteURI.getFragment());
          }

          if (absoluteURI.getScheme().equals("file") && absoluteURI.getPath().startsWith("/android_asset")) {
            String newPath = absoluteURI.getPath().substring("/android_asset".length());

            absoluteURI = new URI("asset", newPath, absoluteURI.getQuery(), absoluteURI.getFragment());
          }

          // get scheme
          String scheme = absoluteURI.getScheme();

          String path;
          // AssetManager paths are relative, so a leading slash is stripped first.
          if ("asset".equals(scheme)) {
            // asset
            path = absoluteURI.getPath();
            if (path.startsWith("/")) {
              path = path.substring(1);
            }

            resourceStream = context.getAssets().open(path);
          } else if ("content".equals(scheme)) {
            // content scheme
            ContentResolver resolver = context.getContentResolver();
            // Content URIs are opened through the ContentResolver.
            resourceStream = resolver.openInputStream(Uri.parse(absoluteURI.toString()));
          } else {
            // Any other scheme, such as file or http, is opened through java.net.URL.
            URL url = absoluteURI.toURL();

            resourceStream = url.openStream();
          }

          if (resourceStream != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The type comes from the extension of the original request URL, not the resolved one;
            // e.g. ".js" gives the JavaScript type.
            String mimeType = mime.getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(requestUrl));

            // if file isn't associated with a mime type fallback to downloadable type.
            if (mimeType == null) {
              mimeType = "application/octet-stream";
            }

            return new WebResourceResponse(mimeType, "UTF-8", resourceStream);
          }
        } catch (IOException | URISyntaxException ex) {
          ex.printStackTrace();
        }
      }

      // The 403 with an empty body answers the request itself, so the WebView never tries to fetch
      // the intercept host over the network.
      InputStream unauthorizedResourceStream = new ByteArrayInputStream(new byte[0]);

      return new WebResourceResponse("text/plain", "UTF-8", 403, "Resource not whitelisted", new HashMap<String, String>(), unauthorizedResourceStream);
    }

    return null;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    // Builds the setup script with baseUrl substituted at the %s slot inside the internal plugin
    // callback. The script reads the key's edition, token and expiration (-1 when absent),
    // replaces the key for the listed editions, and passes these values and the player version to
    // InitializationHandler. It then registers the related and internal plugins on the container
    // player.
    String formattedResponse = String.format(
        "var licenseInfo = {};" +
        "licenseInfo.key = new jwplayer.utils.key(jwplayer.key);" +
        "licenseInfo.edition = licenseInfo.key.edition();" +
        "if (['free','premium','platinum'].indexOf(licenseInfo.edition) !== -1){" +
        "   jwplayer.key = 'INVALID_KEY';" +
        "}" +
        "licenseInfo.token = licenseInfo.key.token();" +
        "licenseInfo.expiration = licenseInfo.key.expiration();" +
        "licenseInfo.expiration = licenseInfo.expiration == null ? -1 : licenseInfo.expiration.getTime();" +
        "InitializationHandler.storeKeyInformation(licenseInfo.edition, licenseInfo.token, licenseInfo.expiration);" +
        "InitializationHandler.storeWebplayerVersion(jwplayer.version);" +
        "var playerInstance = jwplayer(\"container\");" +
        "Object.assign(RelatedPluginSDK.prototype, playerInstance.Events);" +
        "playerInstance.registerPlugin('related', '8.0', RelatedPluginSDK);" +
        "playerInstance.registerPlugin('internal', '8.0', function(internalPlayerApi) {" +
        "    playerInstance = internalPlayerApi;" +
        "  %s" + // replace here
        "});" +
        "var sharingPlugin = null;" +
        "var relatedPlugin = null;", this.baseUrl);
    // evaluateJavascript is asynchronous and has no callback here, so listeners run after the
    // script is queued, not after it finishes.
    view.evaluateJavascript(formattedResponse, null);

      for (PageFinishedListener listener : pageFinishedListeners) {
          // Guards against the null listener the constructor may have added.
          if (listener != null) {
              listener.onPageFinished2(view);
          }
      }
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(
      WebView view, WebResourceRequest request) {
    WebResourceResponse response;
    String url = request.getUrl().toString();

    // Every request URL goes through the local interceptor first; only those it declines are
    // logged and left to default handling.
    response = interceptLocalResource(url);
    if (response != null) {
      return response;
    } else {
      Logger.log(url);
      return super.shouldInterceptRequest(view, request);
    }
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true for every URL keeps the WebView itself from navigating; the link opens
    // through the handler instead.
    if (externalLinkHandler == null) {
      externalLinkHandler = new ExternalLinkOpener(context);
    }
    externalLinkHandler.openWindow(url);
    return true;
  }


  /**
   * Called from onPageFinished with the WebView that finished loading.
   */
  public interface PageFinishedListener {
    void onPageFinished2(WebView webView);
  }
}
