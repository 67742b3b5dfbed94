/*
 * Holds a user's profile (ids, names, contact details, role, position, organization and country),
 * filled from JSON by Gson and passed between Android components as a Parcelable. Four fields take
 * their JSON keys from @SerializedName and the rest use their own names. writeToParcel and the
 * Parcel constructor must handle fields in the same order, since a parcel is read back by
 * position. The organization id, the email notification flag and name are not written to the
 * parcel, so a rebuilt copy holds null, false and null for them.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {

    @SerializedName("UserPosition")
    private String UserPosition;

    /**
     * The JSON key is lower-case "userRole" while the field is UserRole; "organization" follows
     * the same pattern.
     */
    @SerializedName("userRole")
    private int UserRole;

    @SerializedName("organization")
    private Organization Organization;

    /**
     * Mapped from "UserId". There is no setter, so the id is set only by Gson or by the Parcel
     * constructor.
     */
    @SerializedName("UserId")
    private int UserID;

    private String UserBrief;

    private String UserFirstName;

    /**
     * Filled by Gson or setUserFullName and carried through the parcel, but getUserFullName below
     * never reads it.
     */
    private String UserFullName;

    private String UserLastName;

    private String UserEmailAddress;

    private Integer UserOrganization_OrganizationId;

    private boolean EmailNotificationEnabled;

    private int UserLocation_CountryID;

    private Country country;

    private String UserMobile;

    private String UserProfilePictureUrl;

    private String UserPhoneCode;

    /**
     * Marked transient, so Gson neither reads nor writes it. No code in this class assigns it, so
     * getName returns whatever the field holds, null by default.
     */
    private transient String name;

    public String getName() {
        return name;
    }

    public Integer getUserOrganization_OrganizationId() {
        return UserOrganization_OrganizationId;
    }

    public void setUserOrganization_OrganizationId(Integer userOrganization_OrganizationId) {
        UserOrganization_OrganizationId = userOrganization_OrganizationId;
    }

    /**
     * Builds the name from first and last name with one space between them. String.format renders
     * a null part as the word null, e.g. first "Ann" with last null gives "Ann null".
     */
    public String getUserFullName() {
        return String.format("%s %s", UserFirstName, UserLastName);
    }

    /**
     * Same format, but null parts become empty strings: first "Ann" with last null gives "Ann "
     * with a trailing space, and both null give " ".
     */
    public String obtainedUserFullName() {
        return String.format("%s %s", UserFirstName == null ? "" : UserFirstName, UserLastName == null ? "" : UserLastName);
    }


    public void setUserFullName(String userFullName) {
        this.UserFullName = userFullName;
    }

    public boolean isEmailNotificationEnabled() {
        return EmailNotificationEnabled;
    }

    public void setEmailNotificationEnabled(boolean emailNotificationEnabled) {
        EmailNotificationEnabled = emailNotificationEnabled;
    }

    public int getUserLocation_CountryID() {
        return UserLocation_CountryID;
    }

    public void setUserLocation_CountryID(int userLocation_CountryID) {
        UserLocation_CountryID = userLocation_CountryID;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getUserMobile() {
        return UserMobile;
    }

    public void setUserMobile(String userMobile) {
        UserMobile = userMobile;
    }

    public String getUserPhoneCode() {
        return UserPhoneCode;
    }

    public void setUserPhoneCode(String userPhoneCode) {
        UserPhoneCode = userPhoneCode;
    }

    public String getUserBrief() {
        return UserBrief;
    }

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public String getUserPosition() {
        return UserPosition;
    }

    public void setUserPosition(String userPosition) {
        UserPosition = userPosition;
    }

    public int getUserRole() {
        return UserRole;
    }

    public void setUserRole(int userRole) {
        UserRole = userRole;
    }

    public int getUserID() {
        return UserID;
    }

    public String getUserFirstName() {
        return UserFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        UserFirstName = userFirstName;
    }

    public String getUserLastName() {
        return UserLastName;
    }

    public void setUserLastName(String userLastName) {
        UserLastName = userLastName;
    }

    public String getUserEmailAddress() {
        return UserEmailAddress;
    }

    public Organization getOrganization() {
        return Organization;
    }


    protected User(Parcel in) {
        UserPosition = in.readString();
        UserRole = in.readInt();
        // readValue needs a class loader that can find Organization to rebuild the nested object
        // that writeValue stored.
        Organization = (Organization) in.readValue(Organization.class.getClassLoader());
        UserID = in.readInt();
        UserBrief = in.readString();
        UserFirstName = in.readString();
        UserFullName = in.readString();
        UserLastName = in.readString();
        UserEmailAddress = in.readString();
        UserLocation_CountryID = in.readInt();
        country = (Country) in.readValue(Country.class.getClassLoader());
        UserMobile = in.readString();
        UserProfilePictureUrl = in.readString();
        UserPhoneCode = in.readString();
    }

    /**
     * The Parcel constructor mirrors this order field for field, so a new field must be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserPosition);
        dest.writeInt(UserRole);
        dest.writeValue(Organization);
        dest.writeInt(UserID);
        dest.writeString(UserBrief);
        dest.writeString(UserFirstName);
        dest.writeString(UserFullName);
        dest.writeString(UserLastName);
        dest.writeString(UserEmailAddress);
        dest.writeInt(UserLocation_CountryID);
        dest.writeValue(country);
        dest.writeString(UserMobile);
        dest.writeString(UserProfilePictureUrl);
        dest.writeString(UserPhoneCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild User objects and arrays of them.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

}
