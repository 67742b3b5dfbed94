/*
 * Describes a user in a selectable list (id, user name, first and last name, email, picture and a
 * checked flag), passed between Android components as a Parcelable. Only the id, user name, email
 * and picture go into the parcel, so a copy rebuilt from it has null first and last names and
 * starts unchecked.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    /**
     * Selection state for the list, held in memory only and never parcelled.
     */
    private boolean isChecked;
    private int UserId;
    private String UserName;
    private String UserFirstName;
    private String UserLastName;
    private String UserEmail;
    private String UserPicture;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public String getUserPicture() {
        return UserPicture;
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

    /**
     * Public no-argument constructor beside the protected Parcel one, so code can create an empty
     * instance and fill it through the setters.
     */
    public UserInfo() {

    }

    protected UserInfo(Parcel in) {
        UserId = in.readInt();
        UserName = in.readString();
        UserEmail = in.readString();
        UserPicture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, name, email, picture) must match the read order in the Parcel
        // constructor, since values are read back by position.
        dest.writeInt(UserId);
        dest.writeString(UserName);
        dest.writeString(UserEmail);
        dest.writeString(UserPicture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to recreate UserInfo objects and arrays of them from
     * a parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
