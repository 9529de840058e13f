// Stand-in for the JW Player Android SDK (not served here): one text track of an item (captions,
// chapters or thumbnails), made from the URL of its file.
package com.jwplayer.pub.api.media.captions;

public class Caption {
    private final String file;
    private final CaptionType kind;

    private Caption(Builder builder) {
        file = builder.file;
        kind = builder.kind;
    }

    public String getFile() {
        return file;
    }

    public CaptionType getKind() {
        return kind;
    }

    public static class Builder {
        private String file;
        private CaptionType kind = CaptionType.CAPTIONS;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Caption build() {
            return new Caption(this);
        }
    }
}
