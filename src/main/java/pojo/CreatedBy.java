/*
 * Carries a creator's names and profile picture URL between Android components as a Parcelable.
 * The CREATOR rebuilds an instance from a Parcel by reading strings in the same order
 * writeToParcel writes them.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CreatedBy implements Parcelable {
    private String FirstName;
    private String LastName;

    private String UserFirstName;
    private String UserLastName;

    private String UserProfilePictureUrl;
    private int CreatedBy_UserId;

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    /**
     * Builds the name from the User-prefixed fields, not from FirstName and LastName, joined by
     * one space. String.format prints a null part as "null", so UserFirstName "A" with a null
     * UserLastName gives "A null".
     */
    public String getFullName() {
        return String.format("%s %s", UserFirstName, UserLastName);
    }

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public String getUserFirstName() {
        return UserFirstName;
    }

    public String getUserLastName() {
        return UserLastName;
    }

    public static final Creator<CreatedBy> CREATOR = new Creator<CreatedBy>() {
        @Override
        public CreatedBy createFromParcel(Parcel in) {
            return new CreatedBy(in);
        }

        @Override
        public CreatedBy[] newArray(int size) {
            return new CreatedBy[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly: the two User names, then the plain names,
     * then the URL. A Parcel holds values by position, not by name, so swapping any two reads
     * mixes up the fields.
     */
    protected CreatedBy(Parcel in) {
        UserFirstName = in.readString();
        UserLastName = in.readString();

        FirstName = in.readString();
        LastName = in.readString();

        UserProfilePictureUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserFirstName);
        dest.writeString(UserLastName);

        dest.writeString(FirstName);
        dest.writeString(LastName);

        dest.writeString(UserProfilePictureUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
