// Stand-in for the OM SDK (Open Measurement, not served here): what an ad session measures and
// who reports its impression and media events.
package adsession;

public class AdSessionConfiguration {
    public final CreativeType creativeType;
    public final ImpressionType impressionType;
    public final ImpressionOwner impressionOwner;
    public final ImpressionOwner mediaEventsOwner;

    public AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
                                  ImpressionOwner impressionOwner, ImpressionOwner mediaEventsOwner) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
    }
}
