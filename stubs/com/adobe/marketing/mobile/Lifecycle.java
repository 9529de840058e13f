// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the Lifecycle extension, registered with MobileCore.
package com.adobe.marketing.mobile;

public class Lifecycle {
  public static void registerExtension() throws InvalidInitException {
    MobileCore.register("Lifecycle");
  }
}
