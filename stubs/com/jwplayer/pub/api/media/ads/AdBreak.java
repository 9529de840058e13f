// Stand-in for the JW Player Android SDK (not served here): an ad break: its tags, its offset in
// the item and the custom parameters of its requests.
package com.jwplayer.pub.api.media.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdBreak {
    private final List<String> tag;
    private final String offset;
    private final Map<String, String> customParams;

    private AdBreak(Builder builder) {
        tag = builder.tag;
        offset = builder.offset;
        customParams = builder.customParams;
    }

    public List<String> getTag() {
        return tag;
    }

    public String getOffset() {
        return offset;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public static class Builder {
        private final List<String> tag = new ArrayList<>();
        private String offset;
        private Map<String, String> customParams;

        public Builder tag(String tag) {
            this.tag.add(tag);
            return this;
        }

        public Builder offset(String offset) {
            this.offset = offset;
            return this;
        }

        public Builder customParams(Map<String, String> customParams) {
            this.customParams = customParams;
            return this;
        }

        public AdBreak build() {
            return new AdBreak(this);
        }
    }
}
