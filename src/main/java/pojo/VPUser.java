/*
 * Holds a user's first and last name, picture, country and one AllowedAction, passed between
 * Android components as a Parcelable. The parcel carries all five fields, with the nested country
 * and action stored through writeValue. The constructor reads them back in exactly the same order.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class VPUser implements Parcelable {
    private String UserFirstName;
    private String UserLastName;
    private String UserProfilePictureUrl;
    /**
     * Holds a single AllowedAction object, not a list; setAllowedActions replaces it.
     */
    private AllowedAction AllowedActions;
    private Country country;

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getUserFirstName() {
        return UserFirstName;
    }

    public String getUserLastName() {
        return UserLastName;
    }

    public AllowedAction getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(AllowedAction allowedAction) {
        AllowedActions = allowedAction;
    }

    protected VPUser(Parcel in) {
        UserProfilePictureUrl = in.readString();
        // readValue needs the Country class loader to rebuild the nested object. The order here
        // (picture, country, first name, last name, action) must match writeToParcel.
        country = (Country) in.readValue(Country.class.getClassLoader());
        UserFirstName = in.readString();
        UserLastName = in.readString();
        AllowedActions = (AllowedAction) in.readValue(AllowedAction.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserProfilePictureUrl);
        dest.writeValue(country);
        dest.writeString(UserFirstName);
        dest.writeString(UserLastName);
        dest.writeValue(AllowedActions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild VPUser objects and arrays of them from
     * a parcel.
     */
    public static final Parcelable.Creator<VPUser> CREATOR = new Parcelable.Creator<VPUser>() {
        @Override
        public VPUser createFromParcel(Parcel in) {
            return new VPUser(in);
        }

        @Override
        public VPUser[] newArray(int size) {
            return new VPUser[size];
        }
    };

}
