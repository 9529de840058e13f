// Stand-in for the JW Player Android SDK's internals (not served here): what hears that a media
// player has been made.
package listeners;

import welvano.MediaPlayer;

public interface MediaPlayerListener {
    void onMediaPlayerCreated(MediaPlayer mediaPlayer);
}
