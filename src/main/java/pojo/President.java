/*
 * Holds a president's user details (names, email, picture URL, user id) and a country, and moves
 * them between components as a Parcelable or by Java serialization. The country is a
 * PresidentCountry parcelled inside this object, so its own field order applies within this
 * stream. The only constructor reads from a Parcel.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The parcel order is full name, first name, last name, email, picture URL, user id, then
 * country. The constructor and writeToParcel must stay in step.
 */
public class President implements Parcelable, Serializable {
    /**
     * Only FullName and UserId have setters. The other fields are assigned only by the Parcel
     * constructor or by reflection.
     */
    private String FullName;
    private String UserFirstName;
    private String UserLastName;
    private String UserEmailAddress;
    private String UserProfilePictureUrl;
    /**
     * Declared before UserId, but parcelled after it, last of all.
     */
    private PresidentCountry country;
    private int UserId;


    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    protected President(Parcel in) {
        FullName = in.readString();
        UserFirstName = in.readString();
        UserLastName = in.readString();
        UserEmailAddress = in.readString();
        UserProfilePictureUrl = in.readString();
        UserId = in.readInt();
        // readParcelable reads the class name written by writeParcelable and uses
        // PresidentCountry's class loader to find its CREATOR. A country written as null is read
        // back as null.
        country = in.readParcelable(PresidentCountry.class.getClassLoader());
    }

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public PresidentCountry getCountry() {
        return country;
    }

    public String getUserFirstName() {
        return UserFirstName;
    }

    public String getUserLastName() {
        return UserLastName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FullName);
        dest.writeString(UserFirstName);
        dest.writeString(UserLastName);
        dest.writeString(UserEmailAddress);
        dest.writeString(UserProfilePictureUrl);
        dest.writeInt(UserId);
        // Passing flags on gives the nested country the same write flags this object received.
        dest.writeParcelable(country, flags);
    }

    public static final Creator<President> CREATOR = new Creator<President>() {
        @Override
        public President createFromParcel(Parcel in) {
            return new President(in);
        }

        @Override
        public President[] newArray(int size) {
            return new President[size];
        }
    };
}
