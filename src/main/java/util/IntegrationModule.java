/*
 * Enumerates optional integration modules, each with a display name, a module id and an indicator
 * class name. enabled is mutable on shared enum constants, so it acts as process-wide state.
 */
package util;

public enum IntegrationModule {
    IMA("IMA advertising", "jwplayer-ima", "com.jwplayer.modules.ImaModuleIndicator"),
    CHROMECAST("Chromecast", "jwplayer-chromecast", "com.longtailvideo.jwplayer.modules.ChromecastModuleIndicator");
    
    private final String displayName;
    public final String indicatorClass;
    private final String moduleId;
    public boolean enabled;

    private IntegrationModule(String displayName, String moduleId, String indicatorClass) {
        this.displayName = displayName;
        this.moduleId = moduleId;
        this.indicatorClass = indicatorClass;
    }
}
