// Stand-in for the Google Cast sender SDK (not served here): a provider of sessions of another kind than cast.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
