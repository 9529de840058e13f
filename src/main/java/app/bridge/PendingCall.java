package app.bridge;

import app.requirements.Requirement;

/** A deferred JS call held by {@link CallQueue}: the script, its requirements and a flag. */
final public class PendingCall {
    final public Requirement[] arguments;
    final public boolean autoPlay;
    final public String name;

    PendingCall(String name, boolean autoPlay, Requirement... args) {
        this.name = name;
        this.arguments = args;
        this.autoPlay = autoPlay;
    }
}
