/*
 * Describes one ad as the player needs it: its place on the timeline, duration, skip offset,
 * title, category, companions, click data and tracking events. The type parameter T is the type of
 * the parsed objects that getRawAd, getRawCreative and getRawCompanion return. Each method returns
 * a value and changes nothing. The nested enums give the values that the typed getters return or
 * accept.
 */
package com.brightcove.ssai.ad;

import com.brightcove.ssai.tracking.TrackingEvent;

import java.util.List;

/**
 * Position and duration getters return long values, like the long playhead positions used
 * elsewhere in the player, and getSkipOffset uses the sentinel declared below.
 */
public interface Ad<T> {

    /**
     * The kind of creative an Ad represents.
     */
    enum Type {
        LINEAR, COMPANION, UNSUPPORTED
    }

    /**
     * The nested enum is the parameter of getTrackingEvents. getCreativeTrackingEvents takes the
     * package-level TrackingType, so it spells out the full name, because inside this interface
     * the simple name refers to this nested enum.
     */
    enum TrackingType {
        UNSUPPORTED, IMPRESSION, ERROR
    }

    /**
     * These values are what getCategory returns and what AdCategories.resolveCategory produces.
     */
    enum Category {
        /**
         * Represents an unsupported Ad category.
         */
        UNSUPPORTED,
        /**
         * Represents a standard (i.e. normal pre-, mid- or post-roll) Ad. i.e.
         * Category.STANDARD
         */
        STANDARD,
        /**
         * Represents a slate Ad. i.e. Category.SLATE
         */
        SLATE
    }

    /**
     * The value is negative, so it can never equal a real skip offset, which getSkipOffset keeps
     * at zero or above; compare against this constant to spot a non-skippable ad.
     */
    long AD_NON_SKIPPABLE_OFFSET_VALUE = -1;

    /**
     * The absolute end position value.
     *
     * @return The end position value.
     */
    long getAbsoluteEndPosition();

    /**
     * The absolute start position value.
     *
     * @return The start position value.
     */
    long getAbsoluteStartPosition();

    /**
     * Gets the category of the ad.
     *
     * @return The category of the ad.
     */
    Category getCategory();

    /**
     * The number of companions available.
     *
     * @return The count of companions.
     */
    int getCompanionCount();

    /**
     * The clicks metadata associated with the creative.
     *
     * @return The creative clicks metadata.
     */
    CreativeClicks getCreativeClicks();

    /**
     * The creative tracking events for the given tracking type and {@link Type}.
     *
     * @return The tracking events for the Ad.
     */
    List<TrackingEvent> getCreativeTrackingEvents(com.brightcove.ssai.ad.TrackingType trackingType, Type type);

    /**
     * Gets the duration of the ad.
     *
     * @return The ad duration.
     */
    long getDuration();

    /**
     * The unique ad ID.
     *
     * @return The ad ID.
     */
    String getId();

    /**
     * The raw instance used to construct the {@link com.brightcove.ssai.ad.Ad}
     * instance.
     *
     * @return The raw Ad instance.
     */
    T getRawAd();

    /**
     * The raw companion instance.
     *
     * @return The raw Companion instance.
     */
    T getRawCompanion();

    /**
     * The raw creative instance.
     *
     * @return The raw creative instance.
     */
    T getRawCreative();

    /**
     * The skip offset for this ad. If the ad is skippable, this
     * value is >= 0, or {@link #AD_NON_SKIPPABLE_OFFSET_VALUE} for non
     * skippable ad.
     *
     * @return The skip offset.
     */
    long getSkipOffset();

    /**
     * The title of the ad.
     *
     * @return The title of the ad.
     */
    String getTitle();

    /**
     * The tracking events of the given tracking type.
     *
     * @return The tracking event for the Ad.
     */
    List<TrackingEvent> getTrackingEvents(TrackingType type);

    /**
     * Whether this ad has companions.
     *
     * @return True, if the ad has companions; false otherwise.
     */
    boolean hasCompanions();

    /**
     * Is this ad a Video Ad
     *
     * @return Video Ad Flag
     */
    boolean isLinear();
}
