// Stand-in for the Glide image library (not served here): no image is fetched or cached here, so
// the shared instance has nothing to release when memory runs low.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
  private static Glide instance;

  private Glide() {
  }

  public static synchronized Glide get(Context context) {
    if (instance == null) {
      instance = new Glide();
    }
    return instance;
  }

  public void onLowMemory() {
  }
}
