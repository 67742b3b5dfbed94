/*
 * Holds one state option: a value, a text, an id, a color and a UI check flag. The check flag is
 * transient, so Gson skips it and it is not written to a Parcel, which leaves it false after
 * either round trip.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class State implements Parcelable {

    private int StateValue;
    private String StateText;
    private int StateId;
    private transient boolean isCheck;

    @SerializedName("Color")
    private String color;


    /**
     * Adds a leading # when the stored color has none anywhere, so FF0000 becomes #FF0000; a value
     * that already holds a # anywhere, even not at the front, comes back unchanged, and null stays
     * null.
     */
    public String getColor() {
        if (color != null) {
            if (color.contains("#")) {
                return color;
            } else {
                return String.format("%s%s", "#", color);
            }
        }
        return null;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public State() {
    }

    public int getStateValue() {
        return StateValue;
    }

    public void setStateValue(int stateValue) {
        StateValue = stateValue;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String stateText) {
        StateText = stateText;
    }

    public int getStateId() {
        return StateId;
    }

    public void setStateId(int stateId) {
        StateId = stateId;
    }

    /**
     * Sets only the text and the id; StateValue stays 0 and color stays null.
     */
    public State(String stateText, int stateId) {
        StateText = stateText;
        StateId = stateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is value, text, id, color; the Parcel constructor must read in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.StateValue);
        dest.writeString(this.StateText);
        dest.writeInt(this.StateId);
        dest.writeString(this.color);
    }

    protected State(Parcel in) {
        this.StateValue = in.readInt();
        this.StateText = in.readString();
        this.StateId = in.readInt();
        this.color = in.readString();
    }

    public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
        @Override
        public State createFromParcel(Parcel source) {
            return new State(source);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
