// Stand-in for the JW Player Android SDK (not served here): hands out the playlist item JSON
// helper.
package com.jwplayer.api.json.helper;

public final class PlaylistItemJsonHelperProvider {
    private static final PlaylistItemJsonHelper INSTANCE = new PlaylistItemJsonHelper();

    private PlaylistItemJsonHelperProvider() {
    }

    public static PlaylistItemJsonHelper providePlaylistItemJsonHelperInstance() {
        return INSTANCE;
    }
}
