// Stand-in for Google Play services' WebImage (not served here): an image at a URL.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
  public WebImage(Uri url) {
  }
}
