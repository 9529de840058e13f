// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the Analytics extension, registered with MobileCore.
package com.adobe.marketing.mobile;

public class Analytics {
  public static void registerExtension() throws InvalidInitException {
    MobileCore.register("Analytics");
  }
}
