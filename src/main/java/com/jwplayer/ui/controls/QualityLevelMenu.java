/*
 * Drives the quality-level submenu by listening for level lists, level changes, visual-quality
 * reports and playlist-item changes. It publishes them as LiveData: the level list, the selected
 * level, the menu icon visibility and a label such as "Auto - 720p". subscribe registers the
 * listeners and resets the label and visibility, unsubscribe removes them and clears the list and
 * selection, and release drops the collaborators, so calls go subscribe, unsubscribe, release. A
 * user pick closes the menu and passes the level's list position to the DisplayModel.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.tracks.DisplayModel;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.ui.viewmodels.QualityLevelMenuViewModel;
import com.jwplayer.ui.MenuHost;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ui.UiApiConfig;
import eventtypes.PlaylistEventType;
import eventtypes.QualityEventType;
import app.events.ControlState;
import eventbus.LayoutModel;
import handlers.QualityEventHandler;

public final class QualityLevelMenu extends SelectableListMenu<QualityLevel> implements VideoPlayerEvents.OnLevelsChangedListener,
        VideoPlayerEvents.OnLevelsListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnVisualQualityListener, QualityLevelMenuViewModel {

    /**
     * Takes the first run of digits followed by p, such as 1080p, from a label; case-insensitive,
     * so 720P also matches.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile("([0-9]+p)", Pattern.CASE_INSENSITIVE);
    /**
     * Digits, an optional single space, then kbps, so "1500 kbps" and "1500kbps" both match,
     * though equalsIgnoreCase treats the two spellings as different.
     */
    private static final Pattern BITRATE_PATTERN = Pattern.compile("([0-9]+ ?kbps)", Pattern.CASE_INSENSITIVE);

    /**
     * Replaced from UiApiConfig in subscribe and used as the prefix of the label built in
     * onVisualQuality.
     */
    public String autoLabel = "Auto";
    private UiApiConfig uiConfig;
    private QualityEventHandler eventBus3;
    private ControlState playlistEvents;
    private DisplayModel qualityController;
    private MutableLiveData<String> visualQualityLabel;

    public QualityLevelMenu(UiApiConfig uiConfig, QualityEventHandler eventBus3,
                            ControlState playlistEvents,
                            LayoutModel layoutModel,
                            MenuHost menuHost,
                            DisplayModel qualityController) {
        super(layoutModel, UiGroup.SETTINGS_QUALITY_SUBMENU, menuHost);
        this.uiConfig = uiConfig;
        this.eventBus3 = eventBus3;
        this.playlistEvents = playlistEvents;
        this.qualityController = qualityController;

        visualQualityLabel = new MutableLiveData<>();
    }

    /**
     * The icon shows only with two or more levels; a null list, as left by unsubscribe or
     * onPlaylistItem, counts as none.
     */
    private boolean hasMultipleLevels() {
        return this.itemList.getValue() != null && this.itemList.getValue().size() > 1;
    }

    /**
     * Routes through onItemSelected so a pick both closes the menu and updates the DisplayModel.
     */
    @Override
    public final void selectItem(QualityLevel lvl) {
        onItemSelected(lvl);
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        eventBus3.removeListener(QualityEventType.LEVELS, this);
        eventBus3.removeListener(QualityEventType.LEVELS_CHANGED, this);
        eventBus3.removeListener(QualityEventType.VISUAL_QUALITY, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);

        // Clearing currentItem means the next onLevels has no previous pick to carry over and
        // takes the event's index.
        this.itemList.setValue(null);
        this.currentItem.setValue(null);
    }

    @Override
    public final void release() {
        super.release();
        this.eventBus3 = null;
        this.playlistEvents = null;
        this.uiConfig = null;
        this.qualityController = null;
    }

    @Override
    public final LiveData<String> getVisualQualityLabel() {
        return visualQualityLabel;
    }

    @Override
    public final LiveData<Boolean> isMenuIconVisible() {
        return this.menuVisible;
    }

    /**
     * super.selectItem closes the menu first. Example: with levels [Auto, 1080p, 720p] and 720p
     * picked, indexOf gives 2 and setCurrentQuality(2) runs; a level not in the list gives -1 and
     * the range check skips it. The list must be non-null here.
     */
    @Override
    public final void onItemSelected(QualityLevel level) {
        super.selectItem(level);

        int index = this.itemList.getValue().indexOf(level);
        if (index >= 0 && index < this.itemList.getValue().size()) {
            this.qualityController.setCurrentQuality(index);
        }
    }

    @Override
    public final void onLevels(LevelsEvent event) {
        // Default when nothing was selected before: the index the event reports.
        int preselectedIndex = event.getCurrentQualityIndex();

        // With an existing pick, the new list is searched for an equivalent level so that pick
        // survives the refresh.
        if (this.currentItem.getValue() != null) {
            QualityLevel previouslySelectedLevel = this.currentItem.getValue();

            List<QualityLevel> newLevels = event.getLevels();
            preselectedIndex = event.getCurrentQualityIndex();

            boolean matched = false;

            // First, see if we can find an exact match
            for (QualityLevel level : newLevels) {
                // Each level is tested in turn for exact label, then same resolution token, then
                // same bitrate token; the first level passing any test wins, so an earlier level
                // matched by resolution beats a later exact-label match.
                if (level.getLabel().equals(previouslySelectedLevel.getLabel())) {
                    // setCurrentQuality is only called when the track index differs, so receiving
                    // the same levels again does not re-request the current quality.
                    if (previouslySelectedLevel.getTrackIndex() != level.getTrackIndex()) {
                        qualityController.setCurrentQuality(level.getTrackIndex());
                    }
                    preselectedIndex = level.getTrackIndex();
                    matched = true;
                    break;
                }

                // Otherwise compare by resolution or bitrate labels in that order

                // Compare resolution, such as 720p or 1080p
                Matcher prevResMatch = RESOLUTION_PATTERN.matcher(level.getLabel());
                // A label without a token yields an empty string, and the isEmpty checks below
                // stop two such labels from matching each other.
                String prevResText = prevResMatch.find() ? prevResMatch.group(1) : "";
                Matcher newResMatch = RESOLUTION_PATTERN.matcher(previouslySelectedLevel.getLabel());
                String newResText = newResMatch.find() ? newResMatch.group(1) : "";
                // Example: "HD 720p" and "720P (2 Mbps)" both yield a 720p token and match
                // although the labels differ.
                if (!prevResText.isEmpty() && !newResText.isEmpty() && prevResText.equalsIgnoreCase(newResText)) {
                    if (previouslySelectedLevel.getTrackIndex() != level.getTrackIndex()) {
                        qualityController.setCurrentQuality(level.getTrackIndex());
                    }
                    preselectedIndex = level.getTrackIndex();
                    matched = true;
                    break;
                }

                // Compare quality labels by bitrate, such as "Medium (1500 kbps)"
                Matcher prevBitrateMatch = BITRATE_PATTERN.matcher(level.getLabel());
                String prevBitrateText = prevBitrateMatch.find() ? prevBitrateMatch.group(1) : "";
                Matcher newBitrateMatch = BITRATE_PATTERN.matcher(previouslySelectedLevel.getLabel());
                String newBitrateText = newBitrateMatch.find() ? newBitrateMatch.group(1) : "";
                // Example: "Medium (1500 kbps)" and "1500 kbps" match through the shared "1500
                // kbps" token.
                if (!prevBitrateText.isEmpty() && !newBitrateText.isEmpty() && prevBitrateText.equalsIgnoreCase(newBitrateText)) {
                    if (previouslySelectedLevel.getTrackIndex() != level.getTrackIndex()) {
                        qualityController.setCurrentQuality(level.getTrackIndex());
                    }
                    preselectedIndex = level.getTrackIndex();
                    matched = true;
                    break;
                }
            }

            // Fall back to the first level with the same numeric bitrate
            if (!matched) {
                // Reached only when no label test matched; compares numeric getBitrate values, and
                // with no equal bitrate preselectedIndex keeps the event's index.
                for (QualityLevel level : newLevels) {
                    if (level.getBitrate() == previouslySelectedLevel.getBitrate()) {
                        if (previouslySelectedLevel.getTrackIndex() != level.getTrackIndex()) {
                            qualityController.setCurrentQuality(level.getTrackIndex());
                        }
                        preselectedIndex = level.getTrackIndex();
                        break;
                    }
                }
            }
        }

        List<QualityLevel> levels = event.getLevels();
        // An index outside the new list leaves currentItem unchanged instead of throwing.
        if (preselectedIndex >= 0 && preselectedIndex < levels.size()) {
            currentItem.setValue(levels.get(preselectedIndex));
        }
        // The list is published after currentItem, so list observers already see the new
        // selection.
        this.itemList.setValue(event.getLevels());
        this.menuVisible.setValue(hasMultipleLevels());
    }

    @Override
    public final void onLevelsChanged(LevelsChangedEvent event) {
        // Uses the stored list, so a change that arrives while it is null, as after
        // onPlaylistItem, leaves the selection alone.
        List<QualityLevel> levels = this.itemList.getValue();
        int index = event.getCurrentQualityIndex();
        if (levels != null && index >= 0 && index < levels.size()) {
            this.currentItem.setValue(levels.get(index));
        }
        this.menuVisible.setValue(hasMultipleLevels());
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // A new playlist item invalidates the old levels; the icon stays hidden until onLevels
        // supplies a list with more than one level.
        this.itemList.setValue(null);
        this.menuVisible.setValue(false);
    }

    @Override
    public final void onVisualQuality(VisualQualityEvent event) {
        QualityLevel level = event.getQualityLevel();
        // The level's label is appended only in auto mode with reason AUTO or INITIAL; e.g. auto
        // mode with a 720p level gives "Auto - 720p", while any other case shows the auto label
        // alone.
        boolean wasAutoSelected = event.getReason() == VisualQualityEvent.Reason.AUTO || event.getReason() == VisualQualityEvent.Reason.INITIAL;
        String label = autoLabel;

        if (event.getMode() == VisualQualityEvent.Mode.AUTO && wasAutoSelected) {
            label = label + " - " + level.getLabel();
        }

        visualQualityLabel.setValue(label);
        this.menuVisible.setValue(hasMultipleLevels());
    }

    @Override
    public final void subscribe(PlayerConfig config) {
        super.subscribe(config);

        // Read before the label is published, so the first value observers get uses the configured
        // text.
        autoLabel = uiConfig.getAutoQualityLabel();

        eventBus3.addListener(QualityEventType.LEVELS, this);
        eventBus3.addListener(QualityEventType.LEVELS_CHANGED, this);
        eventBus3.addListener(QualityEventType.VISUAL_QUALITY, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);

        visualQualityLabel.setValue(autoLabel);

        // super.subscribe has just set an empty list, so the icon stays hidden until a levels
        // event brings more than one level.
        this.menuVisible.setValue(false);
        setUiLayerVisibility(false);
    }
}
