/*
 * Holds one rollup row: an entity id and type, a title, a person's full name and picture URL, a
 * weight, a label group id and an enabled flag. It is a Parcelable, so the Parcel constructor and
 * writeToParcel must handle the same fields in the same order, which differs from the declaration
 * order.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class RollupModel implements Parcelable {
    private int EntityId;
    private String Title;
    private String FullName;
    private String UserProfilePictureUrl;
    private int entityType;
    private int Weight;
    private int LabelGroupId;
    private boolean Enabled;

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public RollupModel() {
    }

    /**
     * Reads the three strings first, then the four ints, then the flag byte, matching
     * writeToParcel.
     */
    protected RollupModel(Parcel in) {
        Title = in.readString();
        FullName = in.readString();
        UserProfilePictureUrl = in.readString();
        EntityId = in.readInt();
        entityType = in.readInt();
        Weight = in.readInt();
        LabelGroupId = in.readInt();
        byte tmpEnabled = in.readByte();
        Enabled = tmpEnabled == 2 ? null : tmpEnabled != 0;
    }

    /**
     * A new field must be written here and read at the same position in the Parcel constructor, or
     * every later value is read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(FullName);
        dest.writeString(UserProfilePictureUrl);
        dest.writeInt(EntityId);
        dest.writeInt(entityType);
        dest.writeInt(Weight);
        dest.writeInt(LabelGroupId);
        // Enabled goes last as one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (Enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that the platform calls to rebuild a RollupModel from a Parcel or to make an array
     * of them.
     */
    public static final Creator<RollupModel> CREATOR = new Creator<RollupModel>() {
        @Override
        public RollupModel createFromParcel(Parcel in) {
            return new RollupModel(in);
        }

        @Override
        public RollupModel[] newArray(int size) {
            return new RollupModel[size];
        }
    };

    public int getEntityId() {
        return EntityId;
    }

    public void setEntityId(int entityId) {
        EntityId = entityId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public void setUserProfilePictureUrl(String userProfilePictureUrl) {
        UserProfilePictureUrl = userProfilePictureUrl;
    }

    public int getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(int labelGroupId) {
        LabelGroupId = labelGroupId;
    }
}
