/*
 * Gson fills the model through the SerializedName keys. It also goes through Parcelable, so whole
 * objects, including the local check state, can travel in Intents and Bundles.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A category of an organization or project, as the api/Category calls return it. Same shape as
 * Labels with CategoryId as its key; isSelected is the local check state of a list row.
 */
public class Category implements Parcelable {

    /**
     * This is an Integer rather than an int, so a reply without CategoryId leaves it null.
     */
    @SerializedName("CategoryId")
    private Integer id;

    @SerializedName("Text")
    private String text;

    @SerializedName("KeyResultCount")
    private int keyResultCount;

    @SerializedName("MeasureCount")
    private int measureCount;

    /**
     * Not part of the server reply. It carries the row's check mark and survives parcelling.
     */
    private boolean isSelected = false;

    /**
     * A no-argument constructor for deserialisation.
     */
    public Category() {
    }

    /**
     * The int id is boxed into the Integer field, so this constructor never leaves the id null.
     */
    public Category(String text, int id) {
        this.text = text;
        this.id = id;
    }

    protected Category(Parcel in) {
        // Reads must follow writeToParcel in the same order: id, text, the two counts, then the
        // flag. readValue brings a null id back as null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        text = in.readString();
        keyResultCount = in.readInt();
        measureCount = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getKeyResultCount() {
        return keyResultCount;
    }

    public int getMeasureCount() {
        return measureCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used rather than writeInt so that a null id can be written.
        dest.writeValue(id);
        dest.writeString(text);
        dest.writeInt(keyResultCount);
        dest.writeInt(measureCount);
        // Parcel has no direct boolean write here, so the flag is stored as the byte 1 or 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
