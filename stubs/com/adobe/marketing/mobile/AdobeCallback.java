// Stand-in for the Adobe Experience Platform mobile SDK (not served here): an answer delivered later.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
  void call(T value);
}
