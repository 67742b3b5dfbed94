/*
 * Holds a titled, checkable option with an integer TYPE and passes it through an Android Parcel.
 * It shares the title, TYPE and three-state flag of KeyPointRecurrence but has no parent type or
 * recurrence details. setIsChecked can clear the flag to null, and the parcel encoding keeps that
 * null.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyPointRecurrenceTime implements Parcelable {

    private String keyPointRecurrenceTimeTitle;

    @SerializedName("IsChecked")
    private Boolean isChecked;

    private int TYPE = 0;

    /**
     * The primitive isChecked argument is boxed, so a newly built object never starts with a null
     * flag.
     */
    public KeyPointRecurrenceTime(String titleString,boolean isChecked, int TYPE) {
        this.keyPointRecurrenceTimeTitle = titleString;
        this.isChecked = isChecked;
        this.TYPE = TYPE;
    }

    /**
     * Returns keyPointRecurrenceTimeTitle; the accessors keep the same names as those in
     * KeyPointRecurrence.
     */
    public String getKeyPointRecurrenceTitle() {
        return keyPointRecurrenceTimeTitle;
    }

    public void setKeyPointRecurrenceTitle(String keyPointRecurrenceTitle) {
        this.keyPointRecurrenceTimeTitle = keyPointRecurrenceTitle;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    /**
     * The read order must match writeToParcel: title, TYPE, then the flag byte. Byte 0x02 restores
     * null, 0x00 gives false, and anything else gives true.
     */
    protected KeyPointRecurrenceTime(Parcel in) {
        keyPointRecurrenceTimeTitle = in.readString();
        TYPE = in.readInt();
        byte isCheckedVal = in.readByte();
        isChecked = isCheckedVal == 0x02 ? null : isCheckedVal != 0x00;
    }

    public static final Creator<KeyPointRecurrenceTime> CREATOR = new Creator<KeyPointRecurrenceTime>() {
        @Override
        public KeyPointRecurrenceTime createFromParcel(Parcel in) {
            return new KeyPointRecurrenceTime(in);
        }

        @Override
        public KeyPointRecurrenceTime[] newArray(int size) {
            return new KeyPointRecurrenceTime[size];
        }
    };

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
        dest.writeString(keyPointRecurrenceTimeTitle);
        dest.writeInt(TYPE);
        // 0x02 marks a null isChecked
        dest.writeByte((byte) (isChecked == null ? 0x02 : isChecked ? 0x01 : 0x00));
    }
}
