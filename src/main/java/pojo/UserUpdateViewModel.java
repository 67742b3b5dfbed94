/*
 * Gathers a user's editable profile fields into one object. Most fields have only setters, so the
 * object is meant to be filled and then handed on whole rather than read field by field.
 */
package pojo;

public class UserUpdateViewModel {
    private String UserFirstName;
    private String UserLastName;
    private String UserEmailAddress;
    /**
     * Primitive, so it stays false unless setEnableEmailNotification(true) is called.
     */
    private boolean EmailNotificationEnabled;
    /**
     * Boxed, so it can be left null when no country was chosen, unlike the int country id kept in
     * User.
     */
    private Integer UserLocation_CountryID;
    private String UserMobile;
    private String UserPhoneCode;
    private String UserBrief;
    private String UserPosition;

    /**
     * The accessor names say EnableEmailNotification, but they read and write the
     * EmailNotificationEnabled field, and reflection-based serializers such as Gson key on that
     * field name.
     */
    public boolean isEnableEmailNotification() {
        return EmailNotificationEnabled;
    }

    public void setEnableEmailNotification(boolean enableEmailNotification) {
        this.EmailNotificationEnabled = enableEmailNotification;
    }

    public void setUserPhoneCode(String userPhoneCode) {
        UserPhoneCode = userPhoneCode;
    }

    public void setUserLocation_CountryID(Integer userLocation_CountryID) {
        UserLocation_CountryID = userLocation_CountryID;
    }

    public void setUserBrief(String userBrief) {
        UserBrief = userBrief;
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

    public void setUserEmailAddress(String userEmailAddress) {
        UserEmailAddress = userEmailAddress;
    }

    public void setUserPosition(String userPosition) {
        UserPosition = userPosition;
    }

    public void setUserMobile(String userMobile) {
        UserMobile = userMobile;
    }
}
