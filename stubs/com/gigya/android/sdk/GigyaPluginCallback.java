// Stand-in for the Gigya sign-in SDK (not served here): the listener of a screen-set.
package com.gigya.android.sdk;

import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

public abstract class GigyaPluginCallback<T> {

  public void onAfterScreenLoad(GigyaPluginEvent event) {
  }

  public void onCanceled() {
  }

  public void onError(GigyaPluginEvent event) {
  }

  public void onHide(GigyaPluginEvent event, String reason) {
  }

  public void onSubmit(GigyaPluginEvent event) {
  }
}
