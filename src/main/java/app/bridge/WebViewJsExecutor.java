package app.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.policy.ValidationPolicy;
import app.requirements.Requirement;
import app.requirements.RequirementChecker;
import app.requirements.RequirementMode;

/**
 * {@link JsExecutor} backed by a {@link WebView}. Queues calls until ready,
 * checks their requirements against the {@link ValidationPolicy} and evaluates
 * the script on the main thread via {@code evaluateJavascript} (result discarded).
 */
final public class WebViewJsExecutor extends JsExecutor {
    private final Context context;
    private final Handler mainHandler;
    final public CallQueue queue;
    private final WebView webView;
    public ValidationPolicy validationPolicy;
    boolean ready = false;

    @Override
    final public void execute(String format, boolean shouldPlay, boolean enqueue, Requirement... params) {
        if (this.ready || !enqueue) {
            RequirementMode mode = this.validationPolicy.mode;
            if (mode != RequirementMode.INVALID) {
                int length = params.length;
                for (int i2 = 0; i2 < length; i2++) {
                    if (!RequirementChecker.isMet(this.context, params[i2], mode)) {
                        return;
                    }
                }
            }
            this.mainHandler.post(() -> evaluateScript(shouldPlay, format));
            return;
        }
        this.queue.pendingCalls.add(new PendingCall(format, shouldPlay, params));
    }

    public WebViewJsExecutor(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.queue = new CallQueue(this);
    }

    // Evaluates the script in the WebView; the result is ignored.
    final private void evaluateScript(boolean shouldPlay, String js) {
        this.webView.evaluateJavascript(js, null);
    }
}
