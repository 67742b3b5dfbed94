/*
 * Describes a label with id, text, color, owning organization and creator, read from JSON through
 * Gson keys and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back positionally.
 * isSelected is carried in the Parcel and, lacking SerializedName, appears in JSON under its own
 * field name.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Labels implements Parcelable {
    /**
     * The three counts are not written to the Parcel, so a Labels object rebuilt by CREATOR has
     * them at 0.
     */
    private int ExpectationCount;
    private int MeasureCount;
    private int KeyResultCount;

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

    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @SerializedName("LabelId")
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


    public Labels(){}


    /**
     * Reads fields in exactly the order writeToParcel writes them. Boxed values go through
     * readValue, so a written null comes back as null.
     */
    protected Labels(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        text = in.readString();
        color = in.readString();
        organizationOrganizationId = (Integer) in.readValue(Integer.class.getClassLoader());
        organization = in.readParcelable(Organization.class.getClassLoader());
        createdByUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdBy = in.readParcelable(CreatedBy.class.getClassLoader());
        creationDate = in.readString();
        isChecked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // isSelected was written as a single byte, 1 for true and 0 for false.
        isSelected = in.readByte() != 0;
    }

    /**
     * Builds a label from text and id only. All other fields stay null, so getColor then returns
     * null.
     */
    public Labels(String text, int LabelId) {
        this.text=text;
        this.id=LabelId;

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
     * Returns the color with a '#': for example, ff0000 becomes #ff0000, while #ff0000 is returned
     * as is, and null stays null. A '#' anywhere in the string counts, not only a leading one.
     */
    public String getColor() {
        if (color != null) {
            if (color.contains("#"))
                return color;

            return "#" + color;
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

    public static final Parcelable.Creator<Labels> CREATOR = new Parcelable.Creator<Labels>() {
        @Override
        public Labels createFromParcel(Parcel in) {
            return new Labels(in);
        }

        @Override
        public Labels[] newArray(int size) {
            return new Labels[size];
        }
    };

    @Override
    public int describeContents() {
        // No special contents, such as file descriptors, are flagged.
        return 0;
    }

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
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
