/*
 * Holds the result of a login call as Gson reads it from JSON: an access token, the user's name,
 * role and id, an error text, and the organizations the user belongs to. The class is Parcelable,
 * so writeToParcel and the Parcel constructor copy all ten fields in one fixed order. The
 * LoginOrganizationModel items travel as a list inside the same parcel.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Login implements Parcelable{

    private String access_token;
    private String firstName;
    private String lastName;
    private String error;
    /**
     * Kept apart from the organizations list, and nothing here keeps it equal to that list's size.
     */
    private int organizationCount;
    private int userRole;
    private int userId;
    private ArrayList<LoginOrganizationModel> organizations;


    /**
     * Read through isExternal and set through setExternal, and parcelled as one byte: 1 for true,
     * 0 for false.
     */
    private boolean IsExternal;

    /**
     * The only field with an explicit JSON key, which maps error_description; this class offers no
     * getter for it.
     */
    @SerializedName("error_description")
    private String errorDescription;



    public ArrayList<LoginOrganizationModel> getOrganization() {
        return organizations;
    }

    public void setOrganization(ArrayList<LoginOrganizationModel> organization) {
        this.organizations = organization;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public boolean isExternal() {
        return IsExternal;
    }

    public void setExternal(boolean external) {
        IsExternal = external;
    }


    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    /**
     * firstName and lastName have no setters here, so they are filled only from JSON or from a
     * parcel.
     */
    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }


    /**
     * Returns organizationCount; callers must use this method name as it stands.
     */
    public int getOrganizationCoint() {
        return organizationCount;
    }

    public void setOrganizationCount(int organizationCount) {
        this.organizationCount = organizationCount;
    }


    public Login() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.access_token);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.error);
        dest.writeInt(this.organizationCount);
        dest.writeByte(this.IsExternal ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userRole);
        dest.writeInt(this.userId);
        dest.writeString(this.errorDescription);
        dest.writeList(this.organizations);
    }

    protected Login(Parcel in) {
        this.access_token = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.error = in.readString();
        this.organizationCount = in.readInt();
        this.IsExternal = in.readByte() != 0;
        this.userRole = in.readInt();
        this.userId = in.readInt();
        this.errorDescription = in.readString();
        // Recreates each element with the LoginOrganizationModel class loader, pairing with the
        // writeList call in writeToParcel.
        this.organizations = in.readArrayList(LoginOrganizationModel.class.getClassLoader());
    }

    public static final Creator<Login> CREATOR = new Creator<Login>() {
        @Override
        public Login createFromParcel(Parcel source) {
            return new Login(source);
        }

        @Override
        public Login[] newArray(int size) {
            return new Login[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
