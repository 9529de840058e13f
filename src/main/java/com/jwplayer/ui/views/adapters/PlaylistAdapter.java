/*
 * Feeds a RecyclerView with playlist rows of three kinds: poster cards, a footer button and a
 * next-up countdown card. setPlaylist replaces the list, resets selectedIndex to 0, or -1 in
 * related mode, resets the shared image view and refreshes all rows. The flags relatedMode,
 * showsNextUp and footerVisible together decide the row count, each row's type and an offset into
 * the list. Row clicks go to the PlaylistViewModelImpl, and the footer runs the onDismiss
 * callback.
 */
package com.jwplayer.ui.views.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.ui.controls.PlaylistViewModelImpl;
import com.jwplayer.ui.images.ImageLoader;
import com.jwplayer.ui.views.NextUpView;
import com.jwplayer.ui.views.PlaylistFooterView;
import com.jwplayer.ui.views.PlaylistPosterView;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public PlaylistViewHolder(View view) {
            super(view);
        }
    }

    /**
     * getNextIndex derives the next-up position from this; -1 after setPlaylist in related mode
     * puts that position at 0.
     */
    public int selectedIndex;
    public boolean relatedMode;
    /**
     * Set once onCreateViewHolder has built any row; never reset in this class.
     */
    public boolean viewsCreated = false;
    private PlaylistViewModelImpl playlistController;
    private ImageLoader imageLoader;
    /**
     * View outside the list that also receives the next-up row's image while binding in related
     * mode.
     */
    private ImageView imageView;
    /**
     * These view-type values are also what onCreateViewHolder receives and switches on.
     */
    private final int posterViewType = 0;
    public boolean showsNextUp;
    private final int buttonViewType = 1;
    private final int countdownViewType = 2;
    public boolean footerVisible = false;
    private boolean countdownEnabled;
    private LifecycleOwner lifecycleOwner;
    private Runnable onDismiss;
    private List<PlaylistItem> playlist = new ArrayList<>();

    public PlaylistAdapter(PlaylistViewModelImpl controller,
                           ImageLoader imageLoader,
                           LifecycleOwner owner,
                           Runnable onDismiss,
                           ImageView imageView,
                           boolean countdownEnabled) {
        this.imageLoader = imageLoader;
        this.playlistController = controller;
        this.lifecycleOwner = owner;
        this.countdownEnabled = countdownEnabled;
        this.onDismiss = onDismiss;
        this.imageView = imageView;
    }

    @Override
    public int getItemCount() {
        // A playlist with zero or one item shows no rows at all.
        if (this.playlist == null || this.playlist.size() <= 1) {
            return 0;
        } else {
            // Example: 5 items with the footer give 6 rows; in related mode with showsNextUp one
            // row is dropped, matching the +1 offset in onBindViewHolder that skips item 0.
            int count = footerVisible ? this.playlist.size() + 1 : this.playlist.size();
            if (relatedMode && showsNextUp) {
                return count - 1;
            } else {
                return count;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in order: countdown card, then footer at the position just after the last item,
        // then poster for all else. The countdown needs related mode without footer or next-up, at
        // getNextIndex; e.g. selectedIndex -1 puts it at row 0.
        if (relatedMode && position == getNextIndex() && !footerVisible && !showsNextUp) {
            return countdownViewType;
        } else if (position == this.playlist.size() && footerVisible && !relatedMode) {
            return buttonViewType;
        } else {
            return posterViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        int type = getItemViewType(pos);
        PlaylistItem item = null;

        // In related mode with showsNextUp, row pos shows item pos+1; e.g. row 0 shows item 1.
        int playlistPos = showsNextUp && relatedMode ? 1 : 0;

        // The footer row has no item, so item stays null for it.
        if (type != buttonViewType) {
            item = this.playlist.get(playlistPos == 0 ? pos : pos + 1);
        }

        // Only the row at getNextIndex in related mode loads an image into the shared imageView.
        if (pos == getNextIndex() && relatedMode) {
            this.imageLoader.loadImage(imageView, !this.showsNextUp ? item.getImage() : this.playlist.get(pos).getImage());
        }

        switch(type) {
            case posterViewType:
                PlaylistPosterView playlistPosterView = (PlaylistPosterView)viewHolder.itemView;
                String title = item.getTitle();

                // A missing title is shown as empty text.
                if (title == null) {
                    title = "";
                }

                playlistPosterView.titleView.setText(title);
                playlistPosterView.setPlayIconVisibility(false);
                this.imageLoader.loadImage(playlistPosterView.posterImage, item.getImage());

                Integer duration = item.getDuration();
                // A null duration is shown as 0.
                playlistPosterView.setDuration(duration != null ? duration.intValue() : 0);

                playlistPosterView.setOnClickListener(v -> {
                    onRelatedItemClicked(pos, v);
                });

                // Set on every bind, so a recycled row loses the mark when it shows a different
                // item; never marked in related mode.
                playlistPosterView.setJustWatchedVisibility(!relatedMode && playlistController.getCurrentPlaylistIndex().getValue() == pos);
                break;
            case buttonViewType:
                PlaylistFooterView playlistButton = (PlaylistFooterView)viewHolder.itemView;
                playlistButton.setOnClickListener(v -> onFooterClicked(v));
                break;
            case countdownViewType:
                NextUpView nextUpView = (NextUpView)viewHolder.itemView;

                nextUpView.setTitle(item.getTitle());
                // Observers are removed before adding new ones so rebinding the countdown card
                // does not stack observers; removeObservers drops every observer this owner has on
                // that LiveData.
                playlistController.isCountdownActive().removeObservers(lifecycleOwner);
                playlistController.isCountdownActive().observe(lifecycleOwner, (active) -> {
                    updateCountdown(nextUpView, active);
                });
                playlistController.getNextUpText().removeObservers(lifecycleOwner);
                playlistController.getNextUpText().observe(lifecycleOwner, (text) -> {
                    nextUpView.setNextUpText(text);
                });

                nextUpView.setOnClickListener(v -> {
                    onPlaylistItemClicked(pos, v);
                });
                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder;

        // The argument here is the view type from getItemViewType; any type other than poster or
        // countdown builds the footer.
        switch(position) {
            case posterViewType:
                PlaylistPosterView playlistPosterView = new PlaylistPosterView(parent.getContext());
                holder = this.new PlaylistViewHolder(playlistPosterView);
                break;
            case countdownViewType:
                NextUpView nextUpView = new NextUpView(parent.getContext());
                holder = this.new PlaylistViewHolder(nextUpView);
                break;
            default:
                PlaylistFooterView playlistButton = new PlaylistFooterView(parent.getContext());
                holder = this.new PlaylistViewHolder(playlistButton);
                break;
        }

        this.viewsCreated = true;
        return holder;
    }

    public final void setPlaylist(List<PlaylistItem> list, boolean relatedMode) {
        // A null list becomes empty, so getItemCount and getNextIndex never see null.
        this.playlist = list == null ? new ArrayList<>() : list;
        this.relatedMode = relatedMode;
        this.selectedIndex = 0;
        if (relatedMode) {
            this.selectedIndex = -1;
        }

        // Resets the shared imageView through loadImage with a null image before the rows rebind.
        imageLoader.loadImage(imageView, null);
        notifyDataSetChanged();
    }

    private void updateCountdown(NextUpView view, Boolean active) {
        // active is unboxed here, so the countdown LiveData must not deliver null; the countdown
        // starts from the controller's autoplay timer and its current timer value.
        if (active) {
            view.startCountdown(playlistController.getAutoplayTimer(), playlistController.getCurrentAutoplayTimerValue());
        } else {
            view.stopCountdown();
        }
    }

    /**
     * Used only by the countdown card, which exists only when showsNextUp is false, so no offset
     * is applied to pos.
     */
    private void onPlaylistItemClicked(int pos, View view) {
        if (relatedMode) {
            playlistController.onRelatedPlaylistItemClicked(pos);
        } else {
            playlistController.playPlaylistItem(pos);
        }
    }

    /**
     * Uses the same offset as binding: in related mode with showsNextUp, row pos maps to item
     * pos+1.
     */
    private void onRelatedItemClicked(int pos, View view) {
        if (relatedMode) {
            playlistController.onRelatedPlaylistItemClicked(showsNextUp ? pos + 1 : pos);
        } else {
            playlistController.playPlaylistItem(pos);
        }
    }

    private void onFooterClicked(View view) {
        if (this.onDismiss != null) {
            this.onDismiss.run();
        }
    }

    public final int getNextIndex() {
        // Wraps to 0 after the last item; e.g. with 4 items, selectedIndex 3 gives 0, 1 gives 2,
        // and -1 gives 0.
        return (this.playlist.size() - 1 == this.selectedIndex) ? 0 : this.selectedIndex + 1;
    }
}
