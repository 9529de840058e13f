// Stand-in for the Adobe Experience Platform mobile SDK (not served here): an extension that could not be registered.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
  public InvalidInitException(String message) {
    super(message);
  }
}
