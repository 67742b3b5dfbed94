/*
 * Holds one recurrence option (a title, a checked flag, integer TYPE and ParentType, and an
 * interval, end date and day text) and passes it between Android components through a Parcel.
 * writeToParcel and the Parcel constructor form a pair that must write and read the same four
 * values in the same order. The SerializedName annotation makes Gson map the JSON key "IsChecked"
 * onto the private isChecked field.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyPointRecurrence implements Parcelable {

    public int TYPE = 0;
    public int Interval = 0;
    public String UntilDate;
    public int ParentType = -1;

    private String keyPointRecurrenceTitle;
    private String OnDays;
    @SerializedName("IsChecked")
    private Boolean isChecked;


    public KeyPointRecurrence(String titleString, boolean isChecked, int TYPE, int ParentType) {
        this.keyPointRecurrenceTitle = titleString;
        this.isChecked = isChecked;
        this.TYPE = TYPE;
        this.ParentType = ParentType;
    }

    public String getKeyPointRecurrenceTitle() {
        return keyPointRecurrenceTitle;
    }

    public void setKeyPointRecurrenceTitle(String keyPointRecurrenceTitle) {
        this.keyPointRecurrenceTitle = keyPointRecurrenceTitle;
    }

    public int getParentType() {
        return ParentType;
    }

    public void setParentType(int parentType) {
        ParentType = parentType;
    }

    /**
     * Reads back in the order writeToParcel wrote: title, TYPE, ParentType, then the flag byte.
     * Interval, UntilDate and OnDays are not in the parcel, so they come back as 0, null and null.
     */
    protected KeyPointRecurrence(Parcel in) {
        keyPointRecurrenceTitle = in.readString();
        TYPE = in.readInt();
        ParentType = in.readInt();
        byte isCheckedVal = in.readByte();
        // Decodes the three-state byte: 0x02 gives null, 0x00 gives false, and any other value,
        // including 0x01, gives true.
        isChecked = isCheckedVal == 0x02 ? null : isCheckedVal != 0x00;
    }

    /**
     * Android calls this CREATOR to rebuild single instances and typed arrays when the parcel is
     * unpacked.
     */
    public static final Creator<KeyPointRecurrence> CREATOR = new Creator<KeyPointRecurrence>() {
        @Override
        public KeyPointRecurrence createFromParcel(Parcel in) {
            return new KeyPointRecurrence(in);
        }

        @Override
        public KeyPointRecurrence[] newArray(int size) {
            return new KeyPointRecurrence[size];
        }
    };

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    public int getInterval() {
        return Interval;
    }

    public void setInterval(int interval) {
        Interval = interval;
    }

    public String getUntilDate() {
        return UntilDate;
    }

    public void setUntilDate(String untilDate) {
        UntilDate = untilDate;
    }

    public String getOnDays() {
        return OnDays;
    }

    public void setOnDays(String onDays) {
        OnDays = onDays;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyPointRecurrenceTitle);
        dest.writeInt(TYPE);
        dest.writeInt(ParentType);
        // 0x02 marks a null isChecked
        dest.writeByte((byte) (isChecked == null ? 0x02 : isChecked ? 0x01 : 0x00));
    }
}
