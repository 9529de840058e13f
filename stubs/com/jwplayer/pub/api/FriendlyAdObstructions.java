// Stand-in for the JW Player Android SDK (not served here): the views the app lays over ads.
package com.jwplayer.pub.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FriendlyAdObstructions {
    private final List<View> list = new ArrayList<>();

    public List<View> getList() {
        return list;
    }
}
