package app.bridge;

import app.requirements.Requirement;

/**
 * Funnel for JS evaluations, checked against the given requirements and
 * optionally queued until ready.
 */
public abstract class JsExecutor {
    abstract public void execute(String js, boolean autostart, boolean mustCallReady, Requirement... params);
}
