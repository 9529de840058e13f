// Stand-in for the JW Player Android SDK's internals (not served here): the media provider as the
// control bar asks it whether the user is interacting with the media.
package provider;

public interface ProviderModel {
    boolean isInteracting();
}
