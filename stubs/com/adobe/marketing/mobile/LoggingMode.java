// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the SDK's log level.
package com.adobe.marketing.mobile;

/**
 * Only ERROR here; the SDK also has WARNING, DEBUG and VERBOSE.
 */
public enum LoggingMode { ERROR }
