/*
 * Represents a selectable territory with an English name, an Arabic name and an id, and can be
 * passed between Android components as a Parcelable. The checked flag is selection state held in
 * memory only. writeToParcel stores just the two names and the id, so a copy rebuilt from a parcel
 * always starts unchecked.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import utils.LanguageSetting;

public class Territory implements Parcelable {

    private String NameAr;

    private String Name;

    private int TerritoryID;

    private boolean isChecked;

    /**
     * Picks the name by the app-wide language setting at the moment of the call, with no fallback.
     * If Arabic is active and NameAr is null, null is returned even when Name is set.
     */
    public String getLocalizedName() {
        if (LanguageSetting.isArabicLanguage())
            return NameAr;
        return Name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getNameAr() {
        return NameAr;
    }

    public void setNameAr(String nameAr) {
        NameAr = nameAr;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getTerritoryID() {
        return TerritoryID;
    }

    public void setTerritoryID(int territoryID) {
        TerritoryID = territoryID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.NameAr);
        dest.writeString(this.Name);
        dest.writeInt(this.TerritoryID);
    }

    public Territory() {
    }

    protected Territory(Parcel in) {
        this.NameAr = in.readString();
        this.Name = in.readString();
        this.TerritoryID = in.readInt();
    }

    /**
     * Android looks up this static field by name to recreate Territory objects, and arrays of
     * them, from a parcel.
     */
    public static final Parcelable.Creator<Territory> CREATOR = new Parcelable.Creator<Territory>() {
        @Override
        public Territory createFromParcel(Parcel source) {
            return new Territory(source);
        }

        @Override
        public Territory[] newArray(int size) {
            return new Territory[size];
        }
    };
}
