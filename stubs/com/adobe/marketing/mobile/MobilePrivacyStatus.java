// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the user's privacy choice.
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus {
  OPT_IN("optedin"), OPT_OUT("optedout"), UNKNOWN("optunknown");

  private final String value;

  MobilePrivacyStatus(String value) {
    this.value = value;
  }

  /** Its value in the configuration ("global.privacy"). */
  public String getValue() {
    return value;
  }

  /** The status of a configuration value; UNKNOWN for any other. */
  public static MobilePrivacyStatus fromString(String value) {
    for (MobilePrivacyStatus status : values()) {
      if (status.value.equalsIgnoreCase(value)) {
        return status;
      }
    }
    return UNKNOWN;
  }
}
