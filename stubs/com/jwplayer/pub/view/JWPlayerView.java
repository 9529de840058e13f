// Stand-in for the JW Player Android SDK (not served here): the view that holds a player. It draws
// a plain black area where the video would be; the player is the stand-in StandInPlayer. When the
// player fails and its config shows the error group, the error's message is shown in the middle
// until the player buffers again.
package com.jwplayer.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.StandInPlayer;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

public class JWPlayerView extends FrameLayout {
    private final StandInPlayer player = new StandInPlayer();

    public JWPlayerView(Context context) {
        this(context, null);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextView error = new TextView(context);
        error.setTextColor(Color.WHITE);
        error.setGravity(Gravity.CENTER);
        error.setVisibility(GONE);
        addView(error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.addListener(EventType.ERROR, (VideoPlayerEvents.OnErrorListener) event -> {
            if (player.getConfig().getUiConfig().isShown(UiGroup.ERROR)) {
                error.setText(event.getMessage());
                error.setVisibility(VISIBLE);
            }
        });
        player.addListener(EventType.BUFFER, (VideoPlayerEvents.OnBufferListener) event -> error.setVisibility(GONE));
    }

    public JWPlayer getPlayer() {
        return player;
    }
}
