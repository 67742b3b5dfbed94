/*
 * Holds one roll-up option whose text and type are fixed and whose selected flag can change.
 * Parcelable lets these selections be passed between components and rebuilt through CREATOR.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One roll-up choice of a list screen: its text, whether it is chosen, and its roll-up type.
 */
public class RollUp implements Parcelable {

    private final String text;
    private boolean selected;
    private final int type;

    public RollUp(String text, boolean selected, int type) {
        this.text = text;
        this.selected = selected;
        this.type = type;
    }

    protected RollUp(Parcel in) {
        text = in.readString();
        // Reads text, selected, type in the order writeToParcel uses. The flag is one byte, and
        // nonzero means true.
        selected = in.readByte() != 0;
        type = in.readInt();
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public static final Creator<RollUp> CREATOR = new Creator<RollUp>() {
        @Override
        public RollUp createFromParcel(Parcel in) {
            return new RollUp(in);
        }

        @Override
        public RollUp[] newArray(int size) {
            return new RollUp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Here the flag sits between the string and the int, unlike in ProjectStatus. The Parcel
        // constructor above must follow this same order.
        dest.writeString(text);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(type);
    }
}
