// Stand-in for the Gigya sign-in SDK (not served here): the profile fields of an account.
package com.gigya.android.sdk.account.models;

/**
 * Keeps only seven profile fields, unlike the Gigya SDK's profile model, which has many more.
 */
public class Profile {
  private String email;
  private String firstName;
  private String lastName;
  private String gender;
  private Integer birthYear;
  private String zip;
  private String photoURL;

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public Integer getBirthYear() {
    return birthYear;
  }

  public void setBirthYear(Integer birthYear) {
    this.birthYear = birthYear;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public String getPhotoURL() {
    return photoURL;
  }

  public void setPhotoURL(String photoURL) {
    this.photoURL = photoURL;
  }
}
