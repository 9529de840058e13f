// Stand-in for the JW Player Android SDK (not served here): the IMA SDK settings of an ads setup.
package com.jwplayer.api.config.ads.ima;

public class ImaSdkConfig {
    public String language;
    public int maxRedirects;
    public String playerType;
    public String playerVersion;
    public String ppid;
}
