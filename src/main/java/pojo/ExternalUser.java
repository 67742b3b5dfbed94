/*
 * Describes a user linked to a project, with role, permissions, allowed actions and profile data.
 * Gson fills it from JSON and Android passes it between components as a Parcelable.
 * @SerializedName maps the JSON keys, and some keys have alternates, so two spellings fill the
 * same field. isChecked and isOwner are plain flags kept next to that data. writeToParcel and the
 * Parcel constructor move the fields in one shared order, and the nested Permission class parcels
 * its own four fields the same way.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExternalUser implements Parcelable {


    /**
     * Filled from the JSON key UserStatus.
     */
    @SerializedName(value = "UserStatus")
    private int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isAuthorizedSignatory() {
        return AuthorizedSignatory;
    }

    public void setAuthorizedSignatory(boolean authorizedSignatory) {
        AuthorizedSignatory = authorizedSignatory;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    boolean isChecked;

    public ArrayList<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }

    private ArrayList<AllowedAction> AllowedActions;

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * Marked transient, so Gson skips it in both directions. writeToParcel also leaves it out, so
     * it reads back as false after a Parcel round trip.
     */
    private transient boolean isOwner;

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int projectId) {
        ProjectId = projectId;
    }

    private int ProjectId;

    public String getMemberRole() {
        return MemberRole;
    }

    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }

    @SerializedName(value = "MemberRole")
    private String MemberRole;
    /**
     * Gson maps this to the key AuthorizedSignatory. It is parcelled as the second byte, right
     * after isChecked.
     */
    boolean AuthorizedSignatory;
    @SerializedName(value = "Permissions")
    private ArrayList<Permission> Permissions;

    /**
     * Returns the stored ArrayList itself under the List type, so changes the caller makes appear
     * in this instance.
     */
    public List<Permission> getPermissions() {
        return Permissions;
    }

    public void setPermissions(ArrayList<Permission> permissions) {
        Permissions = permissions;
    }

    @SerializedName(value = "UserProfilePictureUrl")
    private String UserProfilePictureUrl;

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public void setUserProfilePictureUrl(String userProfilePictureUrl) {
        UserProfilePictureUrl = userProfilePictureUrl;
    }

    @SerializedName(value = "UserType")
    private int UserType;


    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    /**
     * Gson accepts UserFullName or FullName on input and writes UserFullName.
     */
    @SerializedName(value = "UserFullName", alternate = "FullName")
    private String UserFullName;

    public String getUserFullName() {
        return UserFullName;
    }

    public void setUserFullName(String userFullName) {
        UserFullName = userFullName;
    }

    /**
     * Also filled from the key Email on input; output always uses UserEmail.
     */
    @SerializedName(value = "UserEmail", alternate = "Email")
    private String UserEmail;


    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    @SerializedName(value = "UserId")
    private int UserId;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }


    /**
     * One permission with a checked state, two name fields and an id. It parcels itself so that
     * lists of it can go through writeTypedList and createTypedArrayList.
     */
    public static class Permission implements Parcelable {

        @SerializedName(value = "IsChecked")
        private boolean IsChecked;

        @SerializedName(value = "PermissionNameAr")
        private String PermissionNameAr;

        @SerializedName(value = "PermissionName")
        private String PermissionName;

        @SerializedName(value = "PermissionId")
        private int PermissionId;

        public boolean getIsChecked() {
            return IsChecked;
        }

        public void setIsChecked(boolean isChecked) {
            IsChecked = isChecked;
        }

        public String getPermissionNameAr() {
            return PermissionNameAr;
        }

        public void setPermissionNameAr(String permissionNameAr) {
            PermissionNameAr = permissionNameAr;
        }

        public String getPermissionName() {
            return PermissionName;
        }

        public void setPermissionName(String permissionName) {
            PermissionName = permissionName;
        }

        public int getPermissionId() {
            return PermissionId;
        }

        public void setPermissionId(int permissionId) {
            PermissionId = permissionId;
        }

        public Permission() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // IsChecked is sent as a single byte. The Parcel constructor below must read these
            // four values in this same order.
            dest.writeByte(this.IsChecked ? (byte) 1 : (byte) 0);
            dest.writeString(this.PermissionNameAr);
            dest.writeString(this.PermissionName);
            dest.writeInt(this.PermissionId);
        }

        protected Permission(Parcel in) {
            this.IsChecked = in.readByte() != 0;
            this.PermissionNameAr = in.readString();
            this.PermissionName = in.readString();
            this.PermissionId = in.readInt();
        }

        /**
         * ExternalUser's Parcel constructor uses this through createTypedArrayList to rebuild each
         * Permission in the list.
         */
        public static final Creator<Permission> CREATOR = new Creator<Permission>() {
            @Override
            public Permission createFromParcel(Parcel source) {
                return new Permission(source);
            }

            @Override
            public Permission[] newArray(int size) {
                return new Permission[size];
            }
        };
    }

    public ExternalUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AuthorizedSignatory ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.Permissions);
        dest.writeTypedList(this.AllowedActions);
        dest.writeString(this.UserProfilePictureUrl);
        dest.writeString(this.MemberRole);
        dest.writeInt(this.UserType);
        dest.writeString(this.UserFullName);
        dest.writeString(this.UserEmail);
        dest.writeInt(this.UserId);
        dest.writeInt(this.ProjectId);
    }

    /**
     * Reads values back in writeToParcel's order; any change to either method needs the same
     * change in the other.
     */
    protected ExternalUser(Parcel in) {
        this.isChecked = in.readByte() != 0;
        this.AuthorizedSignatory = in.readByte() != 0;
        this.Permissions = in.createTypedArrayList(Permission.CREATOR);
        this.AllowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
        this.UserProfilePictureUrl = in.readString();
        this.MemberRole = in.readString();
        this.UserType = in.readInt();
        this.UserFullName = in.readString();
        this.UserEmail = in.readString();
        this.UserId = in.readInt();
        this.ProjectId = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR to rebuild ExternalUser objects, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<ExternalUser> CREATOR = new Creator<ExternalUser>() {
        @Override
        public ExternalUser createFromParcel(Parcel source) {
            return new ExternalUser(source);
        }

        @Override
        public ExternalUser[] newArray(int size) {
            return new ExternalUser[size];
        }
    };
}
