// Stand-in for Google's IMA SDK (not served here): the SDK's settings, kept as given.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * These four setters drop their values here, while IMA's settings keep and apply them.
     */
    public void setAutoPlayAdBreaks(boolean autoPlay) {
    }

    public void setMaxRedirects(int maxRedirects) {
    }

    public void setPlayerType(String playerType) {
    }

    public void setPlayerVersion(String playerVersion) {
    }

    public void setPpid(String ppid) {
    }
}
