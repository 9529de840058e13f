package com.brightcove.player.onceux;

/**
 * Trigger types, an enum that represents all supported trigger values.
 */
public enum TriggerType {

    /**
     * name() gives the constant name and getCamelCaseName() gives the camelCase spelling.
     * TimelineImpl compares trigger types by name().
     */
    CLICK_THROUGH_LINEAR("clickThroughLinear"),
    END_AD("endAd"),
    END_AD_BREAK("endAdBreak"),
    END_AD_SEGMENT("endAdSegment"),
    END_AD_LIST("endAdList"),
    END_COMPANION("endCompanion"),
    END_DYNAMIC_VIDEO("endDynamicVideo"),
    END_LINEAR("endLinear"),
    END_LINEAR_LIST("endLinearList"),
    SEND_IMPRESSION("sendImpression"),
    SEND_TRACKING_BEACON("sendTrackingBeacon"),
    START_AD("startAd"),
    START_AD_BREAK("startAdBreak"),
    START_AD_SEGMENT("startAdSegment"),
    START_AD_LIST("startAdList"),
    START_LINEAR("startLinear"),
    START_LINEAR_LIST("startLinearList"),
    START_COMPANION("startCompanion"),
    UNSUPPORTED("unsupported");

    /**
     * Set once in the constructor. Enum constants are shared process-wide, so this must not be
     * changed afterwards.
     */
    private String camelCaseName;

    /**
     * Get the camel case name of the trigger type as a plain {@link String}.
     *
     * @return the camelCase name of this trigger type.
     */
    public String getCamelCaseName() {
        return camelCaseName;
    }

    /**
     * Private constructor for this enum, for internal use only.
     *
     * @param camelCaseName the camel case name of a trigger type.
     */
    private TriggerType(String camelCaseName) {
        this.camelCaseName = camelCaseName;
    }

}
