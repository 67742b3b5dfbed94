/*
 * One organization entry of a login result, an id and a name, made Parcelable so it can travel
 * inside the Login parcel's list.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginOrganizationModel implements Parcelable {
    public int Id;
    public String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }


    /**
     * The only public constructor; the protected Parcel constructor is reached through CREATOR.
     */
    public LoginOrganizationModel(int id, String name) {
        this.Id = id;
        this.Name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
    }

    protected LoginOrganizationModel(Parcel in) {
        this.Id = in.readInt();
        this.Name = in.readString();
    }

    public static final Creator<LoginOrganizationModel> CREATOR = new Creator<LoginOrganizationModel>() {
        @Override
        public LoginOrganizationModel createFromParcel(Parcel source) {
            return new LoginOrganizationModel(source);
        }

        @Override
        public LoginOrganizationModel[] newArray(int size) {
            return new LoginOrganizationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
