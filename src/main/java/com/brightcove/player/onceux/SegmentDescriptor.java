package com.brightcove.player.onceux;

/**
 * A representation of either an ad or segment of content, and contains the type of segment, position, and duration.
 */
public class SegmentDescriptor {

    /**
     * The type of segment: {@link #AD} or {@link #CONTENT}.
     */
    public enum Type { AD, CONTENT }

    /**
     * All fields are set once by the constructor and have no setters.
     */
    private Type type;
    /**
     * For an ad segment this is the content offset the ad break was scheduled at. For a content
     * segment built by TimelineImpl it is the offset of the ad segment before it, where this
     * content resumes. The stitched start is the segment map key, not this value.
     */
    private int contentPosition;
    private int duration;

    /**
     * Opaque to this class. TimelineImpl stores an AdSegment here for ad segments and leaves it
     * null for content segments.
     */
    private Object binding;

    /**
     * Get the type of segment.
     *
     * @return the type of segment (ad or content).
     * @see com.brightcove.player.onceux.SegmentDescriptor.Type
     */
    public Type getType() {
        return type;
    }

    /**
     * Get the position in the content, in milliseconds, the segment is located at.
     * @return the position in the content, in milliseconds.
     */
    public int getContentPosition() {
        return this.contentPosition;
    }

    /**
     * Get the duration, in milliseconds, of the segment.
     * @return the duration, in milliseconds, of the segment.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Get the underlying binding for the specified implementation of this library.
     *
     * @return the binding, or {@code null} if none was provided.
     */
    public Object getBinding() { return this.binding; }

    /**
     * Constructor that takes a segment type, position, and duration.
     *
     * @param type the segment type: ad or content.
     * @param contentPosition the position, in milliseconds, within the content that this segment occurs.
     * @param duration the duration of the segment, in milliseconds.
     */
    public SegmentDescriptor(Type type, int contentPosition, int duration) {
        this(type, contentPosition, duration, null);
    }

    /**
     * Constructor that takes a segment type, position, duration, and underlying implementation binding, intended for use by
     * specific implementations to hold data common to that specific implementation.
     *
     * @param type the segment type: ad or content.
     * @param contentPosition the position, in milliseconds, within the content that this segment occurs.
     * @param duration the duration of the segment, in milliseconds.
     * @param binding the underlying implementation binding
     */
    public SegmentDescriptor(Type type, int contentPosition, int duration, Object binding) {
        this.type = type;
        this.contentPosition = contentPosition;
        this.duration = duration;

        this.binding = binding;
    }

}
