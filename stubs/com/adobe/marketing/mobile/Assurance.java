// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the Assurance extension, registered with MobileCore.
package com.adobe.marketing.mobile;

public class Assurance {
  public static void registerExtension() throws InvalidInitException {
    MobileCore.register("Assurance");
  }
}
