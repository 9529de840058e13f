// Stand-in for the Adobe Experience Platform mobile SDK (not served here): a part of the event hub
// that the copied Core dispatches to; plain, as no job runs Core (the app goes through MobileCore).
package com.adobe.marketing.mobile;

class ConfigurationModuleDetails implements ModuleDetails {
  ConfigurationModuleDetails(String appId) {
  }
}
