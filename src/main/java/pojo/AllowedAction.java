/*
 * Names one action by ID and name, and can travel as a Parcelable, through Java serialization or
 * from JSON. The Gson annotation accepts either ActionId or ActionID as the key, and the boxed
 * ActionID lets a missing ID stay null.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllowedAction implements Parcelable, Serializable {

    private String ActionName;
    @SerializedName(value = "ActionId", alternate = {"ActionID"})
    private Integer ActionID;

    /**
     * Both constructors fill the same two fields and differ only in parameter order, so (5, "x")
     * and ("x", 5) build the same contents.
     */
    public AllowedAction(int ActionID, String ActionName) {
        this.ActionName = ActionName;
        this.ActionID = ActionID;
    }

    public AllowedAction() {
    }

    public AllowedAction(String actionName, int id) {
        ActionName = actionName;
        ActionID = id;
    }

    public String getActionName() {
        return ActionName;
    }

    public Integer getActionID() {
        return ActionID;
    }

    protected AllowedAction(Parcel in) {
        ActionName = in.readString();
        // A leading byte of 0 means no ID was written, so ActionID becomes null; any other byte is
        // followed by the int.
        if (in.readByte() == 0) {
            ActionID = null;
        } else {
            ActionID = in.readInt();
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ActionName);
        // A presence byte is written first because unboxing a null ActionID for writeInt would
        // throw.
        if (ActionID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ActionID);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AllowedAction> CREATOR = new Parcelable.Creator<AllowedAction>() {
        @Override
        public AllowedAction createFromParcel(Parcel in) {
            return new AllowedAction(in);
        }

        @Override
        public AllowedAction[] newArray(int size) {
            return new AllowedAction[size];
        }
    };

}
