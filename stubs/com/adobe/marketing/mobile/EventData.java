// Stand-in for the Adobe Experience Platform mobile SDK (not served here): a part of the event hub
// that the copied Core dispatches to; plain, as no job runs Core (the app goes through MobileCore).
package com.adobe.marketing.mobile;

import java.util.Map;

class EventData {
  EventData() {
  }

  EventData(Map<String, Variant> data) {
  }

  void putString(String key, String value) {
  }

  void putStringMap(String key, Map<String, String> value) {
  }

  /**
   * Always null here, as puts are dropped; the SDK returns the stored string.
   */
  String getString(String key) {
    return null;
  }
}
