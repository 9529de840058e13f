/*
 * A WebView that ignores script and load calls once destroy has run, so late callers cannot reach
 * a torn-down view. destroy sets a flag after the platform teardown, and each load, post and
 * evaluate override checks that flag first. Over-scrolling is also suppressed.
 */
package app.player;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;

public final class SafeWebView extends WebView {
  private boolean destroyed;

  public SafeWebView(Context context) {
    super(context);
  }

  @Override
  public final void destroy() {
    super.destroy();
    // Set after super.destroy, so calls made during the platform teardown still pass through.
    destroyed = true;
  }

  @Override
  public final void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
    if (!destroyed) {
      super.evaluateJavascript(script, resultCallback);
    }
  }

  @Override
  public final void loadData(String data, String mimeType, String encoding) {
    if (!destroyed) {
      super.loadData(data, mimeType, encoding);
    }
  }

  @Override
  public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
      String encoding, String historyUrl) {
    if (!destroyed) {
      super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
  }

  @Override
  public final void loadUrl(String url, Map<String, String> extraHeaders) {
    if (!destroyed) {
      super.loadUrl(url, extraHeaders);
    }
  }

  @Override
  public final boolean overScrollBy(
      int deltaX,
      int deltaY,
      int scrollX,
      int scrollY,
      int scrollRangeX,
      int scrollRangeY,
      int maxOverScrollX,
      int maxOverScrollY,
      boolean isTouchEvent) {
    // Skips super, so onOverScrolled is not invoked from here and no over-scroll is applied by
    // this path.
    return false;
  }

  @Override
  public final void postUrl(String url, byte[] postData) {
    if (!destroyed) {
      super.postUrl(url, postData);
    }
  }

  @Override
  public final void loadUrl(String url) {
    if (!destroyed) {
      super.loadUrl(url);
    }
  }
}
