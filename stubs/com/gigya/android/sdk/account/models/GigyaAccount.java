// Stand-in for the Gigya sign-in SDK (not served here): the account model that responses are read
// into (the app extends it with its own fields).
package com.gigya.android.sdk.account.models;

import com.gigya.android.sdk.session.SessionInfo;

public class GigyaAccount {
  private String UID;
  private String UIDSignature;
  private Profile profile;
  private SessionInfo sessionInfo;
  private Boolean verified;

  public String getUID() {
    return UID;
  }

  public void setUID(String uid) {
    this.UID = uid;
  }

  public String getUIDSignature() {
    return UIDSignature;
  }

  public void setUIDSignature(String uidSignature) {
    this.UIDSignature = uidSignature;
  }

  public Profile getProfile() {
    return profile;
  }

  public void setProfile(Profile profile) {
    this.profile = profile;
  }

  public SessionInfo getSessionInfo() {
    return sessionInfo;
  }

  public void setSessionInfo(SessionInfo sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  public Boolean getVerified() {
    return verified;
  }

  public void setVerified(Boolean verified) {
    this.verified = verified;
  }
}
