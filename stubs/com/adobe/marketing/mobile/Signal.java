// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the Signal extension, registered with MobileCore.
package com.adobe.marketing.mobile;

public class Signal {
  public static void registerExtension() throws InvalidInitException {
    MobileCore.register("Signal");
  }
}
