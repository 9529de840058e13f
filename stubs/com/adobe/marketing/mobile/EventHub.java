// Stand-in for the Adobe Experience Platform mobile SDK (not served here): a part of the event hub
// that the copied Core dispatches to; plain, as no job runs Core (the app goes through MobileCore).
package com.adobe.marketing.mobile;

class EventHub {
  EventHub(String name, PlatformServices platformServices, String appId) {
  }

  void registerModule(Class<? extends Module> moduleClass, ModuleDetails moduleDetails) throws InvalidModuleException {
  }

  void registerExtension(Class<? extends Extension> extensionClass) throws InvalidModuleException {
  }

  /**
   * Dropped here; the SDK's hub delivers the event to listening extensions.
   */
  void dispatch(Event event) {
  }

  void start(AdobeCallback<?> callback) {
  }
}
