package com.brightcove.onceux;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An ad encapsulating details of advertisements to be played during ad insertion breaks
 * within videos.
 */
class OnceUxAd {

    /**
     * The type of ad.
     */
    private @AdType int type;
    /**
     * The position in seconds from the beginning of the video.
     */
    private int absolutePosition;
    /**
     * The possible types of ad insertion breaks.
     */
    static final public int TYPE_PRE_ROLL = 0, TYPE_MID_ROLL = 1, TYPE_POST_ROLL = 2;

    /**
     * Constructor
     * @param type the type of ad
     * @param absolutePosition the absolute position in seconds from the beginning of the video
     */
    public OnceUxAd(@AdType int type, int absolutePosition) {
        // Neither value is checked. type is not limited to the three TYPE_ constants and the
        // position may be negative.
        this.type = type;
        this.absolutePosition = absolutePosition;
    }

    public int getType() {
        return type;
    }

    public int getAbsolutePosition() {
        return absolutePosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means an instance of a subclass never equals an OnceUxAd.
        if (o == null || getClass() != o.getClass()) return false;

        OnceUxAd that = (OnceUxAd) o;

        if (type != that.type) return false;
        if (absolutePosition != that.absolutePosition) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals. For example, type 1 at 30 seconds hashes to 61. Type 0 at 31 and type 1
        // at 0 both hash to 31.
        return type * 31 + absolutePosition;
    }

    /**
     * Simply for better semantics in the IDE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {}
}
