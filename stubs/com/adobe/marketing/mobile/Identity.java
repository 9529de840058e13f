// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the Identity extension. Keeps the identifiers the app syncs; the visitor's Experience Cloud
// id is made once per run.
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Identity {
  public static final List<VisitorID> syncedIdentifiers = new ArrayList<>();
  private static String experienceCloudId;

  public static void registerExtension() throws InvalidInitException {
    MobileCore.register("Identity");
  }

  public static synchronized void getExperienceCloudId(AdobeCallback<String> callback) {
    if (experienceCloudId == null) {
      // A random UUID without hyphens here, unlike a real Experience Cloud ID, which is all
      // digits.
      experienceCloudId = UUID.randomUUID().toString().replace("-", "");
    }
    callback.call(experienceCloudId);
  }

  public static void syncIdentifier(String identifierType, String identifier, VisitorID.AuthenticationState authenticationState) {
    syncedIdentifiers.add(new VisitorID(identifierType, identifier, authenticationState));
  }

  static synchronized void clear() {
    syncedIdentifiers.clear();
    experienceCloudId = null;
  }
}
