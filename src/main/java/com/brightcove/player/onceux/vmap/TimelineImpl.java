package com.brightcove.player.onceux.vmap;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSegment;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.onceux.OnceUxException;
import com.brightcove.player.onceux.OnceUxUtils;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.onceux.Trigger;
import com.brightcove.player.onceux.TriggerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>This class represents the timeline necessary to enable SSAI playback in apps.  The timeline is a data structure that represents
 * all the content and ad segments that will be stitched together into a contiguous video/media segment, where each segment has these
 * properties:</p>
 *
 *    <ul>
 *      <li>A {@link SegmentDescriptor.Type}.</li>
 *      <li>A start position {@code absolutePosition}.</li>
 *      <li>A duration.</li>
 *    </ul>
 */
public class TimelineImpl implements Timeline {

    private static final String TAG = Timeline.class.getSimpleName();

    /**
     * The absolute stitched start of each ad break, keyed by the AdBreak object. It is filled by
     * processAdBreakList and handed to TriggerMapGenerator.
     */
    private Map<AdBreak, Integer> adBreakMap = new HashMap<>();

    /**
     * Keys are absolute stitched start positions in milliseconds. SparseArray keeps keys sorted,
     * so index order is timeline order, and every index-based lookup below relies on that.
     */
    private SparseArray<SegmentDescriptor> segmentMap = new SparseArray<>();
    private SparseArray<List<Trigger>> triggerMap = new SparseArray<>();

    /**
     * Content-only length in milliseconds. It is always positive once the constructor returns,
     * because getSSAIContentLength throws otherwise.
     */
    private int contentLength;

    private int preRollLength;
    private int midRollLength;
    private int postRollLength;
    /**
     * totalLength is contentLength plus every ad segment's duration. midRollLength is whatever ad
     * time is left after the pre-roll and post-roll.
     */
    private int totalLength;

    /**
     * Convenience, non-public method to test for the existence of a {@link Trigger} at a specified position.
     * @param triggersByPosition the map of triggers to search through.
     * @param position the position to check, must be an exact match.
     * @param triggerType the {@link TriggerType} to check for.
     * @return {@code true} if a trigger of the requested type is found at this specific position, {@code false} if not.
     */
    private boolean containsTrigger(SparseArray<List<Trigger>> triggersByPosition, int position, TriggerType triggerType) {
        // Only an exact position key matches; nearby positions are not searched.
        List<Trigger> triggers = triggersByPosition.get(position);

        if (triggers != null) {
            for (Trigger trigger : triggers) {
                if (triggerType.name().equals(trigger.getType().name())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Utility method to sum the total duration of all ad breaks that fall within a grouped ad segment.
     *
     * @param adSegment a list of {@link AdBreak} objects within a grouped ad segment.
     * @return the duration of the ad segment in milliseconds.
     */
    private int getAdSegmentLength(List<AdBreak> adSegment) {
        // Example: breaks of 15000 and 30000 give 45000. An empty list gives 0.
        int rc = 0;

        for (AdBreak adBreak : adSegment) {
            rc += adBreak.getDuration();
        }

        return rc;
    }

    /**
     * Utility method to group {@link AdBreak} objects that share the same time offset into ad segments.  Ad breaks with a negative or
     * maximum time offset, or a non-positive duration, are logged and skipped.
     *
     * @param adBreaks a {@link java.util.List} of {@link AdBreak} objects to convert to a segment map.
     * @return the {@link SparseArray} of lists of {@link AdBreak} objects (i.e. an "ad segment").
     */
    private SparseArray<List<AdBreak>> getAdSegmentMap(List<AdBreak> adBreaks) {
        SparseArray<List<AdBreak>> segmentMap = new SparseArray<>();

        // Breaks are grouped by their content offset, so several breaks at the same offset form
        // one ad segment, kept in input order.
        for (AdBreak currentAdBreak : adBreaks) {
            int currentTimeOffsetPosition = currentAdBreak.getTimeOffsetAsPosition();
            int currentDuration = currentAdBreak.getDuration();

            // Offsets from 0 to Integer.MAX_VALUE - 1 with a positive duration are kept. Negative
            // offsets, Integer.MAX_VALUE and zero-length breaks are logged and dropped.
            if (currentTimeOffsetPosition > -1 && currentTimeOffsetPosition < Integer.MAX_VALUE && currentDuration > 0) {

                // Time offset value used for postroll segments (Integer.MAX_VALUE - 1), mapped to the end of the content.
                if (currentTimeOffsetPosition == 2147483646) {
                    // Post-roll breaks are re-keyed at contentLength, and the new offset is
                    // written back onto the AdBreak below. The caller's objects therefore change,
                    // and contentLength must already be set.
                    currentTimeOffsetPosition = this.contentLength;
                }

                // A corrupt time offset value was detected, automatically discarding this ad break.
                if (currentTimeOffsetPosition == -1) {
                    continue;
                }

                // Store the resolved time offset on the ad break.
                currentAdBreak.setTimeOffsetAsPosition(currentTimeOffsetPosition);

                // Get and update the current segment map with new grouped ad break information.
                List<AdBreak> currentSegment = segmentMap.get(currentTimeOffsetPosition, new ArrayList<AdBreak>());
                currentSegment.add(currentAdBreak);

                // get with a default returns a fresh list that is not yet stored, so put is
                // needed. For an existing key it stores the same list again.
                segmentMap.put(currentTimeOffsetPosition, currentSegment);
            } else {
                String rawTimeOffset = currentAdBreak.getTimeOffset();

                Log.e(TAG, String.format("Invalid ad break detected with raw time offset (%s), time offset position (%d) and duration: " +
                        "%d.", rawTimeOffset, currentTimeOffsetPosition, currentDuration));
            }
        }

        return segmentMap;
    }

    /**
     * Utility method to safely get the SSAI content length from the provided VMAP document.
     *
     * @param vmap the {@link VMAP} document to use to get the stitched content length.
     * @return the content length in milliseconds.
     * @throws OnceUxException if no valid content length is available.
     */
    private int getSSAIContentLength(VMAP vmap) throws OnceUxException {
        // Any missing element, non-positive value or parse failure throws, so the starting -1 is
        // never returned.
        int rc = -1;
        String errorMessage = null;
        Exception contentLenghtException = null;

        if (vmap.getExtensions() == null || vmap.getExtensions().getBrightcoveSSAI() == null) {
            errorMessage = "Invalid Once/VMAP document: no content length is available!  Aborting.";
        } else {
            try {
                rc = vmap.getExtensions().getBrightcoveSSAI().getContentlengthAsPosition();

                // Zero is rejected as well, since every content segment length and the post-roll
                // key derive from this value.
                if (rc <= 0) {
                    errorMessage = "Invalid Once/VMAP document: content length must be non-zero and positive.";
                }
            } catch (Exception e) {
                errorMessage = "Invalid Once/VMAP document: invalid content length detected (not a mumber).";
                contentLenghtException = e;

                Log.e(TAG, errorMessage, e);
            }
        }

        // The cause is attached only when parsing threw. A missing element gives a message-only
        // exception.
        if (errorMessage != null && contentLenghtException == null) {
            throw new OnceUxException(errorMessage);
        } else if (errorMessage != null && contentLenghtException != null) {
            throw new OnceUxException(errorMessage, contentLenghtException);
        }

        return rc;
    }

    /**
     * Check if the given position is a valid position on the stitched timeline.
     * @param position the position to check.
     * @return {@code true} if the position is within the total length of all segments, {@code false} if not.
     */
    private boolean isValidAbsolutePlayheadPosition(int position) {
        // The stitched length is recomputed from the segment map on every call. The valid range is
        // [0, sum), e.g. 0 to 89999 for 90000 ms of segments. With no segments every position is
        // rejected.
        int accumulator = 0;

        if (segmentMap.size() > 0) {
            // Sum the durations of all segments to get the stitched length.
            for (int i = 0; i < segmentMap.size(); i++) {
                int key = segmentMap.keyAt(i);
                accumulator += this.segmentMap.get(key).getDuration();
            }
        }

        return position >= 0 && position < accumulator;
    }

    /**
     * Check if the supplied segment index is within the range of segments in this timeline.
     * @param segmentIndex the index to check.
     * @return true if the segment index is within the valid range, otherwise false.
     */
    private boolean isValidSegmentIndex(int segmentIndex) {
        return segmentIndex >= 0 && segmentIndex < this.segmentMap.size();
    }

    /**
     * Check if a segment index and relative position are valid based on the current segment map.
     * @param segmentIndex the segment to check.
     * @param position the relative position to check.
     * @return true if both the segment index and position are valid within this timeline.
     */
    private boolean isValidRelativePlayheadPosition(int segmentIndex, int position) {
        boolean rc = false;

        if (isValidSegmentIndex(segmentIndex) && position > -1) {
            int lastMapIndex = this.segmentMap.size() -1;
            int lastSegment = this.segmentMap.keyAt(lastMapIndex);

            // Coarse bound first: the position must lie before the end of the last segment, which
            // is its key plus its duration.
            if (position < lastSegment + this.segmentMap.get(lastSegment).getDuration()) {
                int segmentStartAbsolutePosition = this.segmentMap.keyAt(segmentIndex);

                // Ad segments are bounded by their own duration, content segments by the content length.
                int segmentMaxDuration = this.segmentMap.get(segmentStartAbsolutePosition).getType() == SegmentDescriptor.Type.AD
                        ? this.segmentMap.get(segmentStartAbsolutePosition).getDuration()
                        : this.contentLength;

                // Example: an ad segment of 30000 accepts 0 to 29999, while a content segment
                // accepts 0 to contentLength - 1.
                rc = position < segmentMaxDuration;
            }
        }

        return rc;
    }

    /**
     * Process a list of ad breaks that will be added to the timeline as an ad segment, recording the absolute start position of each
     * ad break in the ad break map.
     *
     * @param adSegment the list of ad breaks within a given ad segment.
     * @param segmentStartAbsolutePosition the absolute position in the stitched timeline that will contain this ad segment.
     */
    private void processAdBreakList( List<AdBreak> adSegment, int segmentStartAbsolutePosition) {
        // Each break starts where the previous one ended. At start 30000 with durations 15000 and
        // 10000, the breaks map to 30000 and 45000.
        int offsetAccumulator = 0;

        for (AdBreak adBreak : adSegment) {
            this.adBreakMap.put(adBreak, segmentStartAbsolutePosition + offsetAccumulator);

            offsetAccumulator += adBreak.getDuration();
        }
    }

    /**
     * Compute the pre-roll, mid-roll, post-roll and total lengths from the grouped ad breaks.
     * @param segmentMap the segment map of grouped {@link AdBreak} objects where the key is the time offset and the value is a list of
     *                   the ad breaks themselves.
     */
    private void processAdRollLengths(SparseArray<List<AdBreak>> segmentMap) {
        // This is -1 when there are no ad groups. That leaves every roll length at 0 and
        // totalLength equal to contentLength.
        int postRollIndex = segmentMap.size() - 1;

        // Because keys are sorted, a pre-roll can only be at index 0 with key 0.
        this.preRollLength = (postRollIndex != -1 && segmentMap.keyAt(0) == 0)
                ? getAdSegmentLength(segmentMap.valueAt(0))
                : 0;

        // The last group is a post-roll only when it is keyed at contentLength, which
        // getAdSegmentMap assigns to post-roll offsets.
        this.postRollLength = (postRollIndex != -1 && segmentMap.keyAt(postRollIndex) == this.contentLength)
                ? getAdSegmentLength(segmentMap.valueAt(postRollIndex))
                : 0;

        this.totalLength = this.contentLength;

        for (int i = 0; i < segmentMap.size(); i++) {
            totalLength += getAdSegmentLength(segmentMap.valueAt(i));
        }

        // Example: content 60000, pre-roll 30000, mid-rolls 20000 and post-roll 15000 give a total
        // of 125000, and a mid-roll of 125000 - 60000 - 30000 - 15000 = 20000.
        this.midRollLength = this.totalLength - this.contentLength - this.preRollLength - this.postRollLength;
    }

    /**
     * Group the ad breaks of the VMAP document and lay out the resulting ad and content segments on the stitched timeline.
     *
     * @param vmap the VMAP document that provides the ad breaks.
     */
    private void setupSegmentMap(VMAP vmap) {
        // Order matters. Grouping resolves post-roll offsets, and the roll lengths read those
        // resolved keys. preRollLength is then needed at the end of this method.
        SparseArray<List<AdBreak>> segmentMap = getAdSegmentMap(vmap.getAdBreakList());
        processAdRollLengths(segmentMap);

        // The map is replaced rather than merged, so it is rebuilt entirely from the grouped
        // breaks.
        this.segmentMap = new SparseArray<>();
        int accumulatedAdSegments = 0;

        for (int i = 0; i < segmentMap.size(); i++) {

            int keyAtIndex = segmentMap.keyAt(i);
            // Earlier ads push the stitched position later: a mid-roll at content 20000 after a
            // 30000 pre-roll starts at 50000.
            int currentAdSegmentPosition = keyAtIndex + accumulatedAdSegments;

            List<AdBreak> currentAdSegment = segmentMap.valueAt(i);

            // Get the time offset position to pass in as part of the ad segment descriptor
            int segmentTimeOffsetPosition = -1;

            // Groups from getAdSegmentMap always hold at least one break, so -1 is only a
            // fallback.
            if (currentAdSegment.size() > 0) {
                AdBreak firstAdBreak = currentAdSegment.get(0);
                segmentTimeOffsetPosition = firstAdBreak.getTimeOffsetAsPosition();
            }

            // Record the absolute position of each ad break, which is used to generate the trigger map.
            processAdBreakList(currentAdSegment, currentAdSegmentPosition);

            int currentAdSegmentLength = getAdSegmentLength(currentAdSegment);

            // The ad segment is attached to the descriptor as its binding.
            AdSegment adSegment = new AdSegment(new OnceUxAdSegmentImpl(currentAdSegment));

            // An ad segment's contentPosition is its content offset. Its stitched position is the
            // map key.
            SegmentDescriptor currentAdSegmentDescriptor = new SegmentDescriptor(SegmentDescriptor.Type.AD,
                                                                                 segmentTimeOffsetPosition,
                                                                                 currentAdSegmentLength,
                                                                                 adSegment);

            this.segmentMap.put(currentAdSegmentPosition, currentAdSegmentDescriptor);
            accumulatedAdSegments += currentAdSegmentLength;

            // No content segment follows a post-roll ad segment.
            if (keyAtIndex != this.contentLength) {
                // The content segment starts right after this ad segment on the stitched timeline.
                int currentAbsoluteContentPosition = currentAdSegmentPosition + currentAdSegmentLength;

                // Content segment lengths run until:
                //
                //   * the next ad segment in the ad segment map.
                //   * the end of the content if this ad segment is the final segment in the ad segment map.
                int absoluteContentLengthComputedSegmentLength;

                // Content length is measured in content time as the gap to the next group's
                // offset: groups at 0 and 20000 give a 20000 ms segment.
                if (segmentMap.size() > (i+1)) {
                    absoluteContentLengthComputedSegmentLength = segmentMap.keyAt(i+1)-keyAtIndex;
                } else {
                    absoluteContentLengthComputedSegmentLength = this.contentLength-keyAtIndex;
                }

                // The content segment reuses the ad segment's offset as its content position,
                // which is where this content resumes.
                SegmentDescriptor absoluteContentSegmentDescriptor = new SegmentDescriptor(SegmentDescriptor.Type.CONTENT,
                                                                                           segmentTimeOffsetPosition,
                                                                                           absoluteContentLengthComputedSegmentLength);

                this.segmentMap.put(currentAbsoluteContentPosition, absoluteContentSegmentDescriptor);
            }
        }

        // Without a pre-roll, an initial content segment runs from zero until the first segment (or the end of the content).
        if (this.preRollLength == 0) {
            // With no ad groups, the whole content becomes one segment. Otherwise the gap runs to
            // the first key, which, with no pre-roll, is the first mid-roll's offset: a first ad
            // at 20000 gives a segment from 0 to 20000.
            int preRollGap = this.segmentMap.size() > 0 ? this.segmentMap.keyAt(0) : this.contentLength;
            // Key 0 sorts first, so this segment becomes index 0.
            this.segmentMap.put(0, new SegmentDescriptor(SegmentDescriptor.Type.CONTENT, 0, preRollGap));
        }
    }

    /**
     * Get the SSAI-specific content length for the stitched timeline.
     *
     * @return the SSAI-specific content length in milliseconds.
     */
    @Override
    public int getContentLength() {
        return this.contentLength;
    }

    /**
     * Get the total duration of all ad segments at the beginning of the stitched timeline.
     *
     * @return the duration, in milliseconds, of all ad segments at the beginning of the stitched timeline; 0 if there are no such ad
     *         segments contained in the stitched timeline.
     */
    @Override
    public int getPreRollLength() {
        return this.preRollLength;
    }

    /**
     * Get the total duration of all ad segments between the beginning and ending of the stitched timeline.
     *
     * @return the duration, in milliseconds, of all ad segments between the beginning and ending of the stitched timeline; 0 if there are
     *         no such ad segments contained in the stitched timeline.
     */
    @Override
    public int getMidRollLength() {
        return this.midRollLength;
    }

    /**
     * Get the total duration of all ad segments at the end of the stitched timeline.
     *
     * @return the duration, in milliseconds, of all ad segments at the end of the stitched timeline; 0 if there are no such ad
     *         segments contained in the stitched timeline.
     */
    @Override
    public int getPostRollLength() {
        return this.postRollLength;
    }

    /**
     * Get the total length of all content and ad segments within the stitched timeline in milliseconds.
     *
     * @return the total length of the stitched timeline in milliseconds.
     */
    @Override
    public int getTotalLength() {
        return this.totalLength;
    }

    /**
     * Given a {@link VMAP} document, build a timeline that will support SSAI playback.
     *
     * @param manifestUrl the URL for the SSAI stitched asset manifest.
     * @param vmap the VMAP object that will be converted to this timeline.
     * @throws OnceUxException if there is an exception thrown during data extraction from the VMAP document.
     */
    public TimelineImpl(String manifestUrl, VMAP vmap) throws OnceUxException {
        List<AdBreak> adBreaks = vmap.getAdBreakList();

        // The content length must be known before the segment map is built, because post-roll
        // offsets are resolved to it.
        this.contentLength = getSSAIContentLength(vmap);
        setupSegmentMap(vmap);

        if (this.segmentMap.size() > 0) {
            // This needs the finished segment map and ad break positions, so it must follow
            // setupSegmentMap.
            TriggerMapGenerator triggerMapGenerator = new TriggerMapGenerator(vmap, this.segmentMap, this.adBreakMap);
            this.triggerMap = triggerMapGenerator.getTriggerMap();
        }

        Log.v(TAG, String.format("Timeline for URL %s:", manifestUrl));
        Log.v(TAG, String.format("  content uri: %s\n", OnceUxUtils.getContentUri(vmap)));
        Log.v(TAG, String.format("  content length: %d\n", this.contentLength));
        Log.v(TAG, String.format("  pre-roll length: %d\n", this.preRollLength));
        Log.v(TAG, String.format("  mid-roll length: %s\n", this.midRollLength));
        Log.v(TAG, String.format("  post-roll length: %s\n", this.postRollLength));
        Log.v(TAG, String.format("  total video length: %s\n", this.totalLength));
        Log.v(TAG, String.format("  segment map:%s", OnceUxUtils.getSegmentMapAsString(this.segmentMap)));
        Log.v(TAG, String.format("  trigger map:%s", OnceUxUtils.getTriggerMapAsString(this.triggerMap)));
    }

    /**
     * Get the {@link SparseArray} of {@link SegmentDescriptor} objects, where the key of this map is the "absolute" position of an ad or
     * content segment, and the value represents the {@link SegmentDescriptor} that defines the type (ad or content), duration, etc.
     *
     * @return the {@link SparseArray} of {@link SegmentDescriptor} objects for this timeline.
     */
    @Override
    public SparseArray<SegmentDescriptor> getSegmentMap() {
        return this.segmentMap;
    }

    /**
     * Get the {@link SparseArray} of {@link Trigger} objects, where the key of this map is absolute position where a trigger will fire and where the
     * the value of this entry represents the {@link Trigger} objects at the specified position.
     *
     * @return the {@link SparseArray} of trigger data objects firing a the respectively specified positions
     */
    @Override
    public SparseArray<List<Trigger>> getTriggerMap() {
        return this.triggerMap;
    }

    /**
     * Given a segment index and a position relative to this segment, calculate the effective absolute position.
     *
     * @param segmentIndex the segment index within the segment map.
     * @param relativePlayheadPosition the segment-relative playhead position.
     * @return the absolute position, or -1 if the position is invalid.
     */
    @Override
    public int getAbsolutePlayheadPosition(int segmentIndex, int relativePlayheadPosition) {
        // Example: a segment keyed at 50000 with relative position 5000 gives 55000. An invalid
        // pair gives -1.
        int rc = isValidRelativePlayheadPosition(segmentIndex, relativePlayheadPosition)
                ? segmentMap.keyAt(segmentIndex) + relativePlayheadPosition
                : -1;

        return rc;
    }

    /**
     * Given a position, discover the index of content segment that it belongs to, otherwise return -1 to indicate an invalid position.
     * @param playhead the playhead position.
     * @return the content segment index, or -1 in the case of an error.
     */
    @Override
    public int getContentSegmentIndex(int playhead) {
        int segmentIndex = -1;

        // The position is in content time. Only content durations are summed and ad segments are
        // skipped, so with content segments of 20000 and 40000, position 25000 gives the second
        // one's index. Positions past all content give -1.
        if (playhead > -1) {
            // A running total of content segment durations tells which content segment the position falls into.
            int contentSegmentAccumulator = 0;

            for (int i = 0; i < this.segmentMap.size(); i++) {
                SegmentDescriptor segmentDescriptor = this.segmentMap.valueAt(i);

                if (segmentDescriptor.getType() == SegmentDescriptor.Type.CONTENT) {
                    contentSegmentAccumulator += segmentDescriptor.getDuration();

                    if (playhead < contentSegmentAccumulator) {
                        segmentIndex = i;
                        break;
                    }
                }
            }
        }

        return segmentIndex;
    }

    /**
     * Get the duration of the segment at the provided segment index.  If the segment index is invalid, a value of {@code -1} will be
     * returned.
     *
     * @param segmentIndex the index of the segment to get the duration of, which must be a valid segment index otherwise this method will
     *                     return {@code -1}.
     * @return the duration of the segment, or {@code -1} if the segment index is invalid.
     * @see #isValidSegmentIndex(int)
     */
    @Override
    public int getDuration(int segmentIndex) {
        return isValidSegmentIndex(segmentIndex)
                ? segmentMap.get(segmentMap.keyAt(segmentIndex)).getDuration()
                : -1;
    }

    /**
     * Convert an absolute playhead position by subtracting the durations of all ad segments before the segment containing it.
     *
     * @param absolutePlayheadPosition the stitched position to be converted.
     * @return the converted position, or -1 if the absolute position is invalid.
     */
    @Override
    public int getRelativePlayheadPosition(int absolutePlayheadPosition) {
        int relativePlayheadPosition;

        // Example: pre-roll 30000, content 20000, mid-roll 15000. Absolute 70000 falls in the
        // second content segment and gives 70000 - 30000 - 15000 = 25000. Only segments before the
        // containing one are subtracted.
        if (isValidAbsolutePlayheadPosition(absolutePlayheadPosition)) {
            relativePlayheadPosition = absolutePlayheadPosition;
            int currentSegmentIndex = getSegmentIndex(absolutePlayheadPosition);

            for (int i = 0; i < currentSegmentIndex; i++) {
                int contentPosition = this.segmentMap.keyAt(i);

                if (getType(i) == SegmentDescriptor.Type.AD) {
                    relativePlayheadPosition -= this.segmentMap.valueAt(i).getDuration();
                }
            }
        } else {
            relativePlayheadPosition = -1;
        }

        return relativePlayheadPosition;
    }

    /**
     * Given an absolute playhead position, determine the index of the segment that contains it, or -1 if the position is invalid.
     *
     * @param absolutePlayheadPosition the playhead position.
     * @return the index of the segment containing the position, or -1.
     */
    @Override
    public int getSegmentIndex(int absolutePlayheadPosition) {
        int segmentIndex = -1;

        if (isValidAbsolutePlayheadPosition(absolutePlayheadPosition)) {
            // The scan runs in key order, which is stitched order, and relies on segments being
            // contiguous.
            for (int i = 0; i < this.segmentMap.size(); i++) {
                int currentAbsoluteSegmentPosition = this.segmentMap.keyAt(i);
                int currentAbsoluteSegmentLength = this.segmentMap.get(currentAbsoluteSegmentPosition).getDuration();

                // The first segment map entry whose end lies beyond the playhead position is the active segment:
                if (currentAbsoluteSegmentPosition + currentAbsoluteSegmentLength > absolutePlayheadPosition) {
                    segmentIndex = i;
                    break;
                }
            }
        }

        return segmentIndex;
    }

    /**
     * Get the start position of the segment with the provided segment index.  If the segment index is invalid, a value of {@code -1} will
     * be returned.
     *
     * @param segmentIndex the index of the segment to get the absolute start position for, which must be a valid segment index otherwise
     *                     this method will return {@code -1}.
     * @return the absolute start position of the segment, or {@code -1} if the segment index is invalid.
     * @see #isValidSegmentIndex(int)
     */
    @Override
    public int getStartPosition(int segmentIndex) {
        return isValidSegmentIndex(segmentIndex)
                ? this.segmentMap.keyAt(segmentIndex)
                : -1;
    }

    /**
     * Get the segment type ( {@link com.brightcove.player.onceux.SegmentDescriptor.Type#AD} or
     * {@link com.brightcove.player.onceux.SegmentDescriptor.Type#CONTENT}) for the segment at the provided segment index.  If the
     * segment index is not below the number of segments, a value of {@code null} will be returned.
     *
     * @param segmentIndex the index of the segment to get the type of.
     * @return the type of segment, or {@code null} if the segment index is too large.
     */
    @Override
    public SegmentDescriptor.Type getType(int segmentIndex) {
        // An index at or past the segment count gives null. -1 marks "no key", since stitched keys
        // start at 0.
        int key = segmentIndex < this.segmentMap.size() ? this.segmentMap.keyAt(segmentIndex) : -1;

        return key != -1 ? this.segmentMap.get(key).getType() : null;
    }

}
