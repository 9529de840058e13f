/*
 * Wraps one JsExecutor reference, fixed at construction.
 */
package app.bridge;

/** Holds a {@link JsExecutor}. */
final public class ExecutorHolder {
    final public JsExecutor executor;

    public ExecutorHolder(JsExecutor jsExecutor) {
        this.executor = jsExecutor;
    }
}
