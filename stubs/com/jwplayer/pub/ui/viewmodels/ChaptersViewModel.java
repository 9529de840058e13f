// Stand-in for the JW Player Android SDK (not served here): the chapters menu of its player
// controls.
package com.jwplayer.pub.ui.viewmodels;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.ui.models.VttCue;

import java.util.List;

public interface ChaptersViewModel {
    LiveData<List<VttCue>> getChapterList();
    LiveData<String> getCurrentChapterTitle();
    LiveData<Boolean> isChapterTitleVisible();
    LiveData<Boolean> isFullScreen();
    Bitmap getThumbnailForChapter(VttCue chapter);
    void showChapterMenu();
    void hideChapterMenu();
    void seekToChapter(VttCue chapter);
}
