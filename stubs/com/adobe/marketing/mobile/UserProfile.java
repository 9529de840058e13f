// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the UserProfile extension, registered with MobileCore.
package com.adobe.marketing.mobile;

public class UserProfile {
  public static void registerExtension() throws InvalidInitException {
    MobileCore.register("UserProfile");
  }
}
