// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the Audience extension. The visitor profile it answers is the map a test fills in.
package com.adobe.marketing.mobile;

import java.util.LinkedHashMap;
import java.util.Map;

public class Audience {
  public static final Map<String, String> visitorProfile = new LinkedHashMap<>();

  public static void registerExtension() throws InvalidInitException {
    MobileCore.register("Audience");
  }

  public static void getVisitorProfile(AdobeCallback<Map<String, String>> callback) {
    callback.call(new LinkedHashMap<>(visitorProfile));
  }
}
