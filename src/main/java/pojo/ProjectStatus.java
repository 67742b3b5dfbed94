/*
 * Holds a selectable project status whose title and id are fixed and whose checked flag can
 * change. Parcelable lets a list of these be passed between components and rebuilt through
 * CREATOR.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A project closing status the user can pick: its title, id and whether it is checked.
 */
public class ProjectStatus implements Parcelable {

    private final String title;
    private final int id;
    private boolean checked;

    public ProjectStatus(String title, int id, boolean checked) {
        this.title = title;
        this.id = id;
        this.checked = checked;
    }

    protected ProjectStatus(Parcel in) {
        title = in.readString();
        id = in.readInt();
        // The boolean travels as one byte, and any nonzero byte reads back as true, which matches
        // the 1 or 0 that writeToParcel writes.
        checked = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static final Creator<ProjectStatus> CREATOR = new Creator<ProjectStatus>() {
        @Override
        public ProjectStatus createFromParcel(Parcel in) {
            return new ProjectStatus(in);
        }

        @Override
        public ProjectStatus[] newArray(int size) {
            return new ProjectStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (title, id, checked) must match the read order in the Parcel
        // constructor; changing one without the other makes every field read back from the wrong
        // position.
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
