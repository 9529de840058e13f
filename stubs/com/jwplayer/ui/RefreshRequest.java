// Stand-in for the JW Player Android SDK (not served here): one request to bring the group views in
// line with the groups that show.
package com.jwplayer.ui;

public final class RefreshRequest {
}
