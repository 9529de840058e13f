// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the user's privacy choice.
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus { OPT_IN, OPT_OUT, UNKNOWN }
