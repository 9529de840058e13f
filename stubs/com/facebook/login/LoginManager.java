// Stand-in for the Facebook login SDK (not served here): there is no Facebook app or account on
// this machine, so no one is ever logged in with Facebook and logging out has nothing to end.
package com.facebook.login;

public class LoginManager {
  private static final LoginManager INSTANCE = new LoginManager();

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  /**
   * Does nothing here; the SDK's logOut clears the current access token and profile.
   */
  public void logOut() {
  }
}
