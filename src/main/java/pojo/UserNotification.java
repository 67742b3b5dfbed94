/*
 * Holds the first and last name attached to a notification. Gson reads them from the "FirstName"
 * and "LastName" keys, and the class is passed between Android components as a Parcelable.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserNotification implements Parcelable {

    @SerializedName("FirstName")
    private String UserFirstName;

    @SerializedName("LastName")
    private String UserLastName;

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
     * Reads the first name and then the last name, the same order writeToParcel writes them;
     * reversing only one side would swap the two names.
     */
    protected UserNotification(Parcel in) {
        UserFirstName = in.readString();
        UserLastName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserFirstName);
        dest.writeString(UserLastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator that Android looks up by name to rebuild instances, or arrays of them, from a
     * parcel.
     */
    public static final Parcelable.Creator<UserNotification> CREATOR = new Parcelable.Creator<UserNotification>() {
        @Override
        public UserNotification createFromParcel(Parcel in) {
            return new UserNotification(in);
        }

        @Override
        public UserNotification[] newArray(int size) {
            return new UserNotification[size];
        }
    };
}
