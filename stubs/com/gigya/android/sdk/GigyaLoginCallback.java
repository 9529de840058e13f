// Stand-in for the Gigya sign-in SDK (not served here): the callback of a login or registration,
// which may also end with the user cancelling it.
package com.gigya.android.sdk;

public abstract class GigyaLoginCallback<T> extends GigyaCallback<T> {

  public void onOperationCanceled() {
  }
}
