package com.brightcove.onceux;

import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Timeline;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to support conversion of relative and absolute content and ad positions.
 * 
 */
final class OnceUxUtil {

    /**
     * Convert a relative content video position to an absolute content video position.  We do this by
     * summing the durations of all of the ads that occur before the position in question.
     * @param timeline The OnceUx Timeline object.
     * @param contentPosition The relative content position.
     * @return The absolute position.
     */
    static int getContentAbsolutePosition(Timeline timeline, int contentPosition) {
       
        int retVal = 0;
        int contentLength = timeline.getContentLength();
        
        // Positions are clamped. A value beyond the length becomes length - 1, while a value
        // exactly equal to the length is kept and handled below.
        if (contentPosition < 0) {
            contentPosition = 0;
        }
        if (contentPosition > contentLength) {
            contentPosition = contentLength - 1;
        }
        
        int index = 0;
        if (contentPosition == timeline.getContentLength()) {
            // At the content end the last segment is left out of the sum, so a post-roll in that
            // slot is not counted.
            index = timeline.getSegmentMap().size() - 1;
        }
        else {
            // Only ads in segments before the one holding the position add to the offset. With a
            // 30 pre-roll and a 20 mid-roll before it, content position 400 maps to 450.
            index = timeline.getContentSegmentIndex(contentPosition);
        }
       
        int adIndex = -1;
        int adOffset = 0;
        for (int i = 0; i < index; i++) {
            adIndex = timeline.getSegmentMap().keyAt(i);
            adOffset += timeline.getSegmentMap().get(adIndex).getType() == SegmentDescriptor.Type.AD ? timeline
                    .getSegmentMap().get(adIndex).getDuration() : 0;
        }
        retVal = contentPosition + adOffset;
        return retVal;
    }

    /**
     * Convert a relative ad media position to an absolute content video position.
     * @param timeline The OnceUx Timeline object.
     * @param adSegmentIndex The index of the ad segment in the segment map.
     * @param adOffset The offset into the ad.
     * @return The absolute position, or -1 if the index or offset is out of range.
     */
    static int getAdAbsolutePosition(Timeline timeline, int adSegmentIndex, int adOffset) {
       
        int retVal = -1;

        int timelineSize = timeline.getSegmentMap().size();
        
        int index = -1;
        if(adSegmentIndex >= 0 && adSegmentIndex < timelineSize) {
            index = timeline.getSegmentMap().keyAt(adSegmentIndex);
        }
       
        int adDuration = -1;
        if(index >= 0) {
            adDuration = timeline.getSegmentMap().get(index).getDuration();
        }
        
        if(adOffset >= 0 && adOffset <= adDuration) {
            // Segment keys are absolute start positions, so key 330 with offset 5 gives 335. The
            // offset may equal the duration; any value outside that range gives -1. The segment is
            // not checked to be an ad.
            retVal = index + adOffset;
        }
        
        return retVal;
    }
    
    /**
     * Find the ads passed over when seeking between two content positions.
     *
     * @param timeline The OnceUx Timeline object.
     * @param startPosition The relative content position the seek starts from.
     * @param endPosition The relative content position the seek ends at.
     * @return The list of ads between the two positions.
     */
    static List<OnceUxAd> findAbsoluteAdSeekPositionList(Timeline timeline, int startPosition, int endPosition) {
        
        List<OnceUxAd> adList = new ArrayList<OnceUxAd>();
        int contentLength = timeline.getContentLength();
        
        // Both ends are clamped to the range 0 to content length. When the two positions are
        // equal, the forward path is taken.
        if(startPosition < 0) {
            startPosition = 0;
        }
        else if(startPosition > contentLength) {
            startPosition = contentLength;
        }
        
        if(endPosition < 0) {
            endPosition = 0;
        }
        else if(endPosition > contentLength) {
            endPosition = contentLength;
        }
        
        boolean reverseSeek = endPosition < startPosition;
        
        int absoluteStartPosition = getContentAbsolutePosition(timeline, startPosition);
        
        if(reverseSeek) {
            
            // A backward seek lists the ads in segments from the end position's segment up to the
            // start position's segment, keeping only those that begin before the absolute start.
            int startSegmentIndex = timeline.getContentSegmentIndex(startPosition);
            int endSegmentIndex = timeline.getContentSegmentIndex(endPosition);
            
            for (int i = endSegmentIndex; i <= startSegmentIndex; i++) {
                int adIndex = timeline.getSegmentMap().keyAt(i);
                SegmentDescriptor descriptor = timeline.getSegmentMap().get(adIndex);
                if (descriptor.getType() == SegmentDescriptor.Type.AD && adIndex < absoluteStartPosition) {
                    int type = findAdType(timeline, adIndex);
                    adList.add(new OnceUxAd(type, adIndex));
                }
                
            }
        }
        else {
            
            int segmentIndex = 0;
            // A seek to the content end scans every segment, so a post-roll is included.
            if (endPosition == contentLength) {
                segmentIndex = timeline.getSegmentMap().size();
            }
            else {
                segmentIndex = timeline.getContentSegmentIndex(endPosition);
            }
            
            for (int i = 0; i < segmentIndex; i++) {
                int adIndex = timeline.getSegmentMap().keyAt(i);
                SegmentDescriptor descriptor = timeline.getSegmentMap().get(adIndex);
                if (descriptor.getType() == SegmentDescriptor.Type.AD) {
                    // From position 0 every ad before the end is listed, including a pre-roll. Its
                    // key 0 can lie below an absolute start that already includes the pre-roll's
                    // duration.
                    if ((startPosition == 0) || (adIndex >= absoluteStartPosition)) {
                        int type = findAdType(timeline, adIndex);
                        adList.add(new OnceUxAd(type, adIndex));
                    }
                }
            }

        }
        
        return adList;
    }
    
    /**
     * Find the type of the ad identified by the absolute position.
     *
     * @param timeline - The OnceUx Timeline object.
     * @param absolutePosition - The absolute position of the ad in question.
     *
     * @return The ad type found: 0 for pre-roll, 1 for mid-roll, 2 for post-roll.
     */
    private static int findAdType(Timeline timeline, int absolutePosition) {
        int type = 1;
        // Key 0 is a pre-roll, keys at or past the absolute content end are post-rolls, and all
        // others are mid-rolls. That end is computed without the last segment, as in
        // getContentAbsolutePosition.
        if (absolutePosition == 0) {
            type = 0;
        } else {
            int contentEndPosition = getContentAbsolutePosition(timeline, timeline.getContentLength());
            if (absolutePosition >= contentEndPosition) {
                type = 2;
            }
        }
        
        return type;
    }
}
