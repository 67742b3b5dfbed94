/*
 * Represents one tag as read from the server through Gson and as passed between Android components
 * through a Parcel. The Parcel constructor and writeToParcel share one fixed field order, ending
 * with the three counts. isSelected has no SerializedName, but it still travels through the parcel
 * as a byte. getColor adds a leading '#' to the stored color when one is missing.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tag implements Parcelable {

    public int getExpectationCount() {
        return ExpectationCount;
    }

    public void setExpectationCount(int expectationCount) {
        ExpectationCount = expectationCount;
    }


    public int getMeasureCount() {
        return MeasureCount;
    }


    public void setMeasureCount(int measureCount) {
        MeasureCount = measureCount;
    }


    public int getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(int keyResultCount) {
        KeyResultCount = keyResultCount;
    }

    private int ExpectationCount;
    private int MeasureCount;
    private int KeyResultCount;

    @SerializedName("TagId")
    private Integer id;
    @SerializedName("Text")
    private String text;
    @SerializedName("Color")
    private String color;
    @SerializedName("Organization_OrganizationId")
    private Integer organizationOrganizationId;
    @SerializedName("organization")
    private Organization organization;
    @SerializedName("CreatedBy_UserId")
    private Integer createdByUserId;
    @SerializedName("createdBy")
    private CreatedBy createdBy;
    @SerializedName("CreationDate")
    private String creationDate;
    @SerializedName("IsChecked")
    private Boolean isChecked;

    /**
     * Starts false and is carried across parceling, so a selection survives being passed through a
     * Parcel.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Tag() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made to both
     * methods at the same position.
     */
    protected Tag(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        text = in.readString();
        color = in.readString();
        organizationOrganizationId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Nested objects are read with readParcelable, paired with writeParcelable in the writer.
        organization = in.readParcelable(Organization.class.getClassLoader());
        createdByUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdBy = in.readParcelable(CreatedBy.class.getClassLoader());
        creationDate = in.readString();
        // Read as a boxed Boolean through readValue, so a null isChecked comes back as null.
        isChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSelected = in.readByte()!=0;
        ExpectationCount = in.readInt();
        MeasureCount = in.readInt();
        KeyResultCount = in.readInt();
    }

    /**
     * Builds a tag from just its text and id; every other field keeps its default of null, false
     * or 0.
     */
    public Tag(String tag, int id) {
        this.text = tag;
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Adds a '#' when none appears anywhere in the string: FF0000 becomes #FF0000, #FF0000 is
     * returned unchanged, and null stays null.
     */
    public String getColor() {
        if (color != null) {
            if (color.contains("#")) {
                return color;
            } else {
                return "#" + color;
            }
        }
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }


    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(text);
        dest.writeString(color);
        dest.writeValue(organizationOrganizationId);
        dest.writeParcelable(organization, flags);
        dest.writeValue(createdByUserId);
        dest.writeParcelable(createdBy, flags);
        dest.writeString(creationDate);
        dest.writeValue(isChecked);
        // Written as 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(isSelected ?(byte)1:(byte)0);
        dest.writeInt(ExpectationCount);
        dest.writeInt(MeasureCount);
        dest.writeInt(KeyResultCount);
    }
}
