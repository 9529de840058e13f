// Stand-in for the Facebook login SDK (not served here): how a Facebook login would be shown.
package com.facebook.login;

public enum LoginBehavior {
  NATIVE_WITH_FALLBACK
}
