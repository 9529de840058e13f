package app.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds JS calls that were made before the WebView was ready.
 */
final public class CallQueue {
    final List<PendingCall> pendingCalls = new ArrayList<>();
    public PendingCall pending;
    final public JsExecutor executor;

    public CallQueue(JsExecutor jsExecutor) {
        this.executor = jsExecutor;
    }
}
