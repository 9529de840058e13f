/*
 * Binds a list of VTT chapter cues to RecyclerView rows with a thumbnail, title and start time.
 * Each row carries its cue as the view tag, and a tap seeks the host view model to that cue and
 * then hides the chapter menu. cues is a public field, so whoever changes it must notify the
 * adapter for rows to refresh.
 */
package com.jwplayer.ui.views.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.util.Util;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.ui.controls.ChapterMenuViewModel;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import res.Ids;
import res.Layouts;

public final class ChapterListAdapter extends RecyclerView.Adapter {

    public final class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        ImageView thumbnail;

        public ChapterViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(Ids.chapterTitle);
            time = (TextView) view.findViewById(Ids.chapterTime);
            thumbnail = (ImageView) view.findViewById(Ids.chapterThumbnail);
        }
    }

    /**
     * May be null; getItemCount then reports zero rows.
     */
    public List<VttCue> cues;
    /**
     * Shared by every row; Util.getStringForTime writes each row's time text through this
     * formatter and builder.
     */
    private Formatter formatter;
    private StringBuilder timeBuilder;
    private ChapterMenuViewModel host;

    public ChapterListAdapter(ChapterMenuViewModel host,
                              Formatter formatter,
                              StringBuilder timeBuilder) {
        this.formatter = formatter;
        this.timeBuilder = timeBuilder;
        this.cues = new ArrayList<>();
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        return this.cues == null ? 0 : cues.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapterViewHolder chapterView = (ChapterViewHolder) holder;

        VttCue cue = this.cues.get(position);
        // The tag lets onChapterClicked recover the cue from the clicked view without depending on
        // a row position that can change.
        chapterView.itemView.setTag(cue);
        chapterView.itemView.setOnClickListener(view -> onChapterClicked(view));

        Bitmap thumbnail = host.getThumbnailForChapter(cue);
        // Rows without a thumbnail use GONE so the image takes no space; the VISIBLE branch
        // restores it on recycled rows that were hidden before.
        if (thumbnail != null) {
            chapterView.thumbnail.setVisibility(View.VISIBLE);
            chapterView.thumbnail.setImageBitmap(thumbnail);
        } else {
            chapterView.thumbnail.setVisibility(View.GONE);
        }

        chapterView.title.setText(cue.getText());
        // Cue start times are seconds while getStringForTime takes milliseconds; e.g. 75 s becomes
        // 75000 ms, shown as 1:15.
        chapterView.time.setText(Util.getStringForTime(timeBuilder, formatter, TimeUnit.SECONDS.toMillis(cue.getStartTime())));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View chapterView = LayoutInflater.from(parent.getContext()).inflate(Layouts.chapterItem, parent, false);
        return new ChapterViewHolder(chapterView);
    }

    private void onChapterClicked(View view) {
        VttCue cue = (VttCue) view.getTag();
        host.seekToChapter(cue);
        host.hideChapterMenu();
    }
}
