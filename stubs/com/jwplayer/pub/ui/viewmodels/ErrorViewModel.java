// Stand-in for the JW Player Android SDK (not served here): what the error view of its player
// controls shows.
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

public interface ErrorViewModel {
    LiveData<Integer> getErrorCode();
    LiveData<String> getErrorMessage();
}
