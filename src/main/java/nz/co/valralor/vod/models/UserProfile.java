/*
 * Holds a user account's identity, profile fields and consent flags, and converts them between a
 * GSObject response, two outgoing GSObjects and an Android Parcel. The response constructor reads
 * top-level UID, regToken, existingLoginID and isVerified plus the nested "profile" and "data"
 * objects; getGSProfile and getGSData build outgoing objects from the same key constants. The
 * name, email, birth year, postcode and gender setters overwrite only when the current value is
 * missing or differs, using the has... checks, which in turn use the static validators. Parcel
 * writing and reading must keep the same field order; region, regToken, existingLoginID and
 * isVerified are not parcelled, so they are lost in a round trip.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Patterns;

import logging.Logger;
import ads.logging.StringUtilsKt;
import com.gigya.socialize.GSObject;

public class UserProfile implements Parcelable {

    /**
     * Top-level keys of a response object, read only by the GSObject constructor.
     */
    public static final String GS_UID = "UID";
    public static final String GS_EXISTING_LOGIN_ID = "existingLoginID";
    public static final String GS_REGTOKEN = "regToken";
    public static final String GS_ISVERIFIED = "isVerified";

    /**
     * Key of the nested profile object; the keys below it name that object's fields in both
     * directions.
     */
    public static final String GS_PROFILE = "profile";
    public static final String GS_PROFILE_EMAIL = "email";
    public static final String GS_PROFILE_FIRST_NAME = "firstName";
    public static final String GS_PROFILE_LAST_NAME = "lastName";
    public static final String GS_PROFILE_GENDER = "gender";
    public static final String GS_PROFILE_BIRTH_YEAR = "birthYear";
    public static final String GS_PROFILE_POSTCODE = "zip";
    public static final String GS_PROFILE_PHOTO_URL = "photoURL";

    public static final String GS_PASSWORD = "password";

    /**
     * Key of the nested data object that holds the consent flags and the subscriptions sub-object.
     */
    public static final String GS_DATA = "data";
    public static final String GS_DATA_ACCEPTED_TERMS_AND_CONDITIONS = "terms";
    public static final String GS_DATA_THIRD_PARTY_SHARE = "third_party_share";
    public static final String GS_DATA_SUBSCRIBE_TO_NEWSLETTER = "subscriptions"; // PARENT
    public static final String GS_DATA_SUBSCRIBE_TO_NEWSLETTER_KEY = "tv3_news"; // CHILD OBJECT
    /**
     * Only written by getGSData, with the same value as the newsletter key; the response
     * constructor never reads it.
     */
    public static final String GS_DATA_SUBSCRIBE_TO_MARKETINGCOMMS_KEY = "marketing_comms";

    // An "Other" gender is stored as 'u'
    public static final String GENDER_OTHER = "Other";
    /**
     * Single-letter codes stored in gender; the constructor and setGender derive them by
     * lower-casing the first letter of the input.
     */
    public static final String GENDER_MALE = "m";
    public static final String GENDER_FEMALE = "f";
    public static final String GENDER_OTHER_VALUE = "u";

    /**
     * Set only by the response constructor or the Parcel constructor; there is no setter.
     */
    private String UID;

    /**
     * Changed only through setRegion and never parcelled or put into a GSObject.
     */
    private String region;

    private String emailAddress;

    // User given names
    private String firstName;
    private String lastName;
    /**
     * Holds one lower-case letter when set through the field constructor or setGender, but the
     * response and Parcel constructors store whatever string they receive, which is why getGender
     * trims to the first character.
     */
    private String gender;
    /**
     * Zero means unknown; hasBirthYear and getBirthYear treat any value of 0 or below as absent.
     */
    private int birthYear;
    private String postCode;

    private String existingLoginID;
    private String regToken;
    private String photoUrl;

    private boolean acceptedTermsAndConditions;
    private boolean subscribeToNewsletter;
    private boolean thirdPartyShare;

    /**
     * Not parcelled, so it reads false after a Parcel round trip.
     */
    private boolean isVerified;

    public UserProfile() {
        super();
    }

    /**
     * The gender must be non-null and non-empty, or substring throws. "Other" in any case is stored
     * as GENDER_OTHER_VALUE. Otherwise only its first letter is kept, lower-cased, so "Male" is
     * stored as "m".
     */
    public UserProfile(String emailAddress, String firstName, String lastName, String gender, int birthYear, String postCode, boolean subscribeToNewsletter, boolean thirdPartyShare, boolean acceptedTermsAndConditions) {
        super();

        this.emailAddress = emailAddress;

        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender.equalsIgnoreCase(GENDER_OTHER) ? GENDER_OTHER_VALUE : gender.substring(0, 1).toLowerCase();
        this.birthYear = birthYear;
        this.postCode = postCode;

        this.subscribeToNewsletter = subscribeToNewsletter;
        this.thirdPartyShare = thirdPartyShare;
        this.acceptedTermsAndConditions = acceptedTermsAndConditions;
    }

    /**
     * A uid passed in is used when it is not null or empty. Otherwise the response's own UID is
     * used. With no "profile" object, all profile fields stay null and birthYear stays 0. With no
     * "data" object, all three flags are false.
     */
    public UserProfile(final String uid, final GSObject responseData) {

        super();

        // The null default lets a missing "profile" key be tested through hasProfile instead of
        // reading fields from an absent object.
        GSObject profile = responseData.getObject(GS_PROFILE, null);
        boolean hasProfile = profile != null;

        UID = StringUtilsKt.isNotNullOrEmpty(uid) ? uid : responseData.getString(GS_UID, null);
        regToken = responseData.getString(GS_REGTOKEN, null);
        existingLoginID = responseData.getString(GS_EXISTING_LOGIN_ID, null);

        isVerified = responseData.getBool(GS_ISVERIFIED, false);

        firstName = hasProfile ? profile.getString(GS_PROFILE_FIRST_NAME, null) : null;
        lastName = hasProfile ? profile.getString(GS_PROFILE_LAST_NAME, null) : null;
        emailAddress = hasProfile ? profile.getString(GS_PROFILE_EMAIL, null) : null;
        birthYear = hasProfile ? profile.getInt(GS_PROFILE_BIRTH_YEAR, 0) : 0;
        postCode = hasProfile ? profile.getString(GS_PROFILE_POSTCODE, null) : null;
        // Stored exactly as received, so a full word such as "male" stays whole here and only
        // getGender shortens it.
        gender = hasProfile ? profile.getString(GS_PROFILE_GENDER, null) : null;
        photoUrl = hasProfile ? profile.getString(GS_PROFILE_PHOTO_URL, null) : null;

        GSObject data = responseData.getObject(GS_DATA, null);
        boolean hasData = data != null;

        acceptedTermsAndConditions = hasData ? data.getBool(GS_DATA_ACCEPTED_TERMS_AND_CONDITIONS, false) : false;
        thirdPartyShare = hasData ? data.getBool(GS_DATA_THIRD_PARTY_SHARE, false) : false;
        // The first getObject call guards the second against null. Only the tv3_news key is read;
        // for example data {"subscriptions":{"tv3_news":true}} gives true, while data without
        // "subscriptions" gives false.
        subscribeToNewsletter = hasData && data.getObject(GS_DATA_SUBSCRIBE_TO_NEWSLETTER, null) != null ? data.getObject(GS_DATA_SUBSCRIBE_TO_NEWSLETTER, null).getBool(GS_DATA_SUBSCRIBE_TO_NEWSLETTER_KEY, false) : false;
    }

    /**
     * Builds the outgoing profile object. photoUrl is not included, null fields are put as they
     * are, and an unknown birth year goes out as 0. The JSON, including the email address, is
     * logged under the GIGYA tag.
     */
    public GSObject getGSProfile() {
        GSObject object = new GSObject();
        object.put(GS_PROFILE_FIRST_NAME, firstName);
        object.put(GS_PROFILE_LAST_NAME, lastName);
        object.put(GS_PROFILE_EMAIL, emailAddress);
        object.put(GS_PROFILE_BIRTH_YEAR, birthYear);
        object.put(GS_PROFILE_POSTCODE, postCode);
        object.put(GS_PROFILE_GENDER, gender);

        Logger.log("GIGYA", "Profile: %s", object.toJsonString());
        return object;
    }

    /**
     * Both subscription keys receive the single subscribeToNewsletter value, so they can never
     * differ in the result.
     */
    public GSObject getGSData() {
        GSObject object = new GSObject();

        // Sub object
        GSObject objSubscriptions = new GSObject();
        objSubscriptions.put(GS_DATA_SUBSCRIBE_TO_MARKETINGCOMMS_KEY, subscribeToNewsletter);
        objSubscriptions.put(GS_DATA_SUBSCRIBE_TO_NEWSLETTER_KEY, subscribeToNewsletter);
        object.put(GS_DATA_SUBSCRIBE_TO_NEWSLETTER, objSubscriptions);

        object.put(GS_DATA_ACCEPTED_TERMS_AND_CONDITIONS, acceptedTermsAndConditions);
        object.put(GS_DATA_THIRD_PARTY_SHARE, thirdPartyShare);

        Logger.log("GIGYA", "Data: %s", object.toJsonString());
        return object;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Fields not carried in the Parcel stay
     * null or false.
     */
    protected UserProfile(Parcel in) {
        UID = in.readString();

        firstName = in.readString();
        lastName = in.readString();

        emailAddress = in.readString();

        birthYear = in.readInt();
        postCode = in.readString();
        gender = in.readString();

        photoUrl = in.readString();

        // Booleans travel as ints; any value other than 1 reads as false.
        acceptedTermsAndConditions = in.readInt() == 1;
        thirdPartyShare = in.readInt() == 1;
        subscribeToNewsletter = in.readInt() == 1;
    }

    public String getUID() {
        return UID;
    }

    public String getExistingLoginID() {
        // Falls back to the email address when the stored login ID is null or empty.
        return StringUtilsKt.isNotNullOrEmpty(existingLoginID) ? existingLoginID : emailAddress;
    }

    public String getRegToken() {
        return regToken;
    }

    public String getName() {
        return StringUtilsKt.joinWithDelimiter(" ", true, false, firstName, lastName);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getBirthYear() {
        // For example 1985 gives "1985", and 0 gives "".
        return birthYear > 0 ? Integer.toString(birthYear) : "";
    }

    public String getPostCode() {
        return postCode;
    }

    // Returns the first letter of the stored gender, or null
    public String getGender() {
        // An empty stored gender makes substring throw.
        return gender != null ? gender.substring(0, 1) : null;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setName(String firstName, String lastName) {
        // Both names are replaced when the current pair is incomplete, or when a non-empty new
        // first or last name differs ignoring case. When hasName holds, both current names are
        // non-null, so the equalsIgnoreCase calls cannot hit null. For example, with "Ann"/"Lee",
        // setName("ann", "") changes nothing, while setName("Bob", null) sets firstName to "Bob"
        // and clears lastName to null.
        if (!hasName() || (StringUtilsKt.isNotNullOrEmpty(firstName) && !this.firstName.equalsIgnoreCase(firstName)) || (StringUtilsKt.isNotNullOrEmpty(lastName) && !this.lastName.equalsIgnoreCase(lastName))) {
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    public void setEmailAddress(String emailAddress) {
        // A current address that is missing or malformed is always replaced, even by null. A valid
        // current address is replaced only by a non-empty address that differs ignoring case, so
        // null or "" keeps it.
        if (!hasEmailAddress() || (StringUtilsKt.isNotNullOrEmpty(emailAddress) && !this.emailAddress.equalsIgnoreCase(emailAddress))) {
            this.emailAddress = emailAddress;
        }
    }

    public void setBirthYear(int birthYear) {
        // The condition skips the assignment only when the value is already equal, so the field
        // always ends up holding the argument, including 0 or a negative value.
        if (!hasBirthYear() || this.birthYear != birthYear) {
            this.birthYear = birthYear;
        }
    }

    public void setPostCode(String postCode) {
        // hasPostcode requires exactly four characters, so a stored "12345" counts as absent and
        // is overwritten by any argument, including null.
        if (!hasPostcode() || (StringUtilsKt.isNotNullOrEmpty(postCode) && !this.postCode.equalsIgnoreCase(postCode))) {
            this.postCode = postCode;
        }
    }

    public void setGender(String gender) {
        // The stored letter is compared with the raw argument. Stored "m" with "Male" differs, so
        // it is reassigned to "m"; stored "u" with "Other" reassigns "u"; a null or empty argument
        // clears the field to null.
        if (!hasGender() || !getGender().equalsIgnoreCase(gender)) {
            this.gender = StringUtilsKt.isNullOrEmpty(gender) ? null : gender.equalsIgnoreCase(GENDER_OTHER) ? GENDER_OTHER_VALUE : gender.substring(0, 1).toLowerCase();
        }
    }

    public void setAcceptedTermsAndConditions(boolean acceptedTermsAndConditions) {
        this.acceptedTermsAndConditions = acceptedTermsAndConditions;
    }

    public void setThirdPartyShare(boolean thirdPartyShare) {
        this.thirdPartyShare = thirdPartyShare;
    }

    public void setSubscribeToNewsletter(boolean subscribeToNewsletter) {
        this.subscribeToNewsletter = subscribeToNewsletter;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean verified) {
        this.isVerified = verified;
    }

    public boolean hasEmailAddress() {
        // Needs a non-empty address that matches the platform email pattern. A non-empty but
        // malformed address counts as absent.
        return StringUtilsKt.isNotNullOrEmpty(emailAddress) && UserProfile.isValidEmail(emailAddress);
    }

    public boolean hasName() {
        return StringUtilsKt.isNotNullOrEmpty(firstName) && StringUtilsKt.isNotNullOrEmpty(lastName);
    }

    public boolean hasGender() {
        // Reaches getGender, so it shares that method's behaviour on an empty stored value.
        return StringUtilsKt.isNotNullOrEmpty(getGender());
    }

    public boolean hasBirthYear() {
        return birthYear > 0;
    }

    public boolean hasPostcode() {
        // Requires a non-empty value of exactly four characters; the empty-string case of
        // isValidPostcode is excluded by the first check.
        return StringUtilsKt.isNotNullOrEmpty(postCode) && UserProfile.isValidPostcode(postCode);
    }

    public boolean hasAcceptedTermsAndConditions() {
        return acceptedTermsAndConditions;
    }

    public boolean hasSubscribedNewsletter() {
        return subscribeToNewsletter;
    }

    public boolean hasThirdPartyShare() {
        return thirdPartyShare;
    }

    public static boolean isValidPassword(String password) {
        // Passes at six or more characters. A null password throws NullPointerException.
        return password.length() > 5;
    }

    public static boolean isValidPostcode(String postCode) {
        // Exactly four characters passes, for example "0626". Any other length passes only when
        // the value is null or empty.
        return StringUtilsKt.isNullOrEmpty(postCode) || postCode.length() == 4;
    }

    public static boolean isValidEmail(String email) {
        // Uses Android's built-in email pattern. A null argument would fail in matcher, which
        // hasEmailAddress avoids by checking for empty first.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly, or fields will be read into the
        // wrong members.
        dest.writeString(UID);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);

        dest.writeInt(birthYear);
        dest.writeString(postCode);
        dest.writeString(gender);

        dest.writeString(photoUrl);

        dest.writeInt(acceptedTermsAndConditions ? 1 : 0);
        dest.writeInt(thirdPartyShare ? 1 : 0);
        dest.writeInt(subscribeToNewsletter ? 1 : 0);
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public String getRegion() {
        return region;
    }

    /**
     * Kept only in memory: not parcelled and not sent in either GSObject.
     */
    public void setRegion(String region) {
        this.region = region;
    }
}
