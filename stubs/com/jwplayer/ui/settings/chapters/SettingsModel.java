// Stand-in for the JW Player Android SDK (not served here): the chapters of the playing item, the
// current chapter's title and whether the title shows.
package com.jwplayer.ui.settings.chapters;

import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.ui.models.VttCue;

import java.util.List;

public class SettingsModel {
    public final MutableLiveData<List<VttCue>> chapterList = new MutableLiveData<>();
    public final MutableLiveData<String> currentChapterTitle = new MutableLiveData<>();
    public final MutableLiveData<Boolean> chapterTitleVisible = new MutableLiveData<>();
}
