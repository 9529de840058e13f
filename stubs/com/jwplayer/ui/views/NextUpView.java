// Stand-in for the JW Player Android SDK (not served here): the shelf's card of the next related
// item with its countdown. It shows the title and the next-up text; the countdown is not drawn.
package com.jwplayer.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NextUpView extends LinearLayout {
    private final TextView title;
    private final TextView nextUpText;

    public NextUpView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        nextUpText = new TextView(context);
        addView(title);
        addView(nextUpText);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setNextUpText(String text) {
        nextUpText.setText(text);
    }

    public void startCountdown(Integer totalSeconds, Integer secondsLeft) {
    }

    public void stopCountdown() {
    }
}
