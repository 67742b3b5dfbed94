/*
 * Holds one stakeholder entry: its own id, a user id and user name, a role, a description, a
 * project id and an image URL. It is a Parcelable whose writeToParcel and Parcel constructor move
 * the seven fields in declaration order.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class StackHolder implements Parcelable {
    private int StakeholderID;
    private int UserID;
    private String User;
    private String Role;
    private String Description;
    private int ProjectID;
    private String ImageUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getStakeholderID() {
        return StakeholderID;
    }

    public void setStakeholderID(int stakeholderID) {
        StakeholderID = stakeholderID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getProjectID() {
        return ProjectID;
    }

    public void setProjectID(int projectID) {
        ProjectID = projectID;
    }

    /**
     * Writes ints and strings in declaration order; a new field must be added here and in the
     * Parcel constructor at the same position, or every later read is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.StakeholderID);
        dest.writeInt(this.UserID);
        dest.writeString(this.User);
        dest.writeString(this.Role);
        dest.writeString(this.Description);
        dest.writeInt(this.ProjectID);
        dest.writeString(this.ImageUrl);
    }

    /**
     * The no-argument constructor leaves the ints at 0 and the strings null until the setters fill
     * them.
     */
    public StackHolder() {
    }

    /**
     * Reads the values back in exactly the order that writeToParcel wrote them, with ImageUrl
     * last.
     */
    protected StackHolder(Parcel in) {
        this.StakeholderID = in.readInt();
        this.UserID = in.readInt();
        this.User = in.readString();
        this.Role = in.readString();
        this.Description = in.readString();
        this.ProjectID = in.readInt();
        this.ImageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that the platform calls to rebuild a StackHolder from a Parcel and to allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<StackHolder> CREATOR = new Parcelable.Creator<StackHolder>() {
        @Override
        public StackHolder createFromParcel(Parcel source) {
            return new StackHolder(source);
        }

        @Override
        public StackHolder[] newArray(int size) {
            return new StackHolder[size];
        }
    };
}
