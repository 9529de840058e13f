// Stand-in for the Google Cast sender SDK (not served here): the app's provider of cast options, named in the manifest
// under the meta-data key CastContext.OPTIONS_PROVIDER_KEY.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
  CastOptions getCastOptions(Context context);

  List<SessionProvider> getAdditionalSessionProviders(Context context);
}
