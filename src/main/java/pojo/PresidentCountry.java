/*
 * Holds a country under two names, CountryName and CountryNameAr, and picks one of them by the
 * app's current layout direction. getCountryPresidentName returns CountryNameAr when the app
 * context's configuration is right to left on API 17 or later, and CountryName in every other
 * case. It moves between components as a Parcelable or by Java serialization.
 */
package pojo;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import utils.Global;

import java.io.Serializable;

/**
 * Gson fills every field by name. CountryName and CountryNameAr are written to and read from a
 * Parcel.
 */
public class PresidentCountry implements Parcelable, Serializable {
    private String CountryName;
    /**
     * Stored only through its setter. getCountryPresidentName does not read it.
     */
    private String CountryPresidentName;

    private String CountryNameAr;

    public String getCountryNameAr() {
        return CountryNameAr;
    }

    public void setCountryNameAr(String countryNameAr) {
        CountryNameAr = countryNameAr;
    }

    public String getCountryPresidentName() {
        // Configuration.getLayoutDirection exists only from API 17, so older devices always get
        // CountryName.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // The direction comes from the context returned by Global.getAppContext, so the result
            // depends on that context's configuration at the time of the call.
            int dirct = Global.getAppContext().getResources().getConfiguration().getLayoutDirection();
            if (dirct == View.LAYOUT_DIRECTION_RTL) {
                // If CountryNameAr is null, null is returned even when CountryName is set.
                return getCountryNameAr();
            } else {
                return getCountryName();
            }
        } else {
            return getCountryName();
        }
    }

    public void setCountryPresidentName(String countryPresidentName) {
        CountryPresidentName = countryPresidentName;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    /**
     * Leaves every field null. This gives deserializers a no-argument constructor.
     */
    public PresidentCountry() {
    }

    /**
     * Sets only CountryName, so in a right-to-left layout getCountryPresidentName returns null for
     * this object.
     */
    public PresidentCountry(String name) {
        CountryName = name;
    }

    /**
     * Reads CountryName, then CountryNameAr, matching writeToParcel.
     */
    protected PresidentCountry(Parcel in) {
        CountryName = in.readString();
        CountryNameAr = in.readString();
    }

    public static final Creator<PresidentCountry> CREATOR = new Creator<PresidentCountry>() {
        @Override
        public PresidentCountry createFromParcel(Parcel in) {
            return new PresidentCountry(in);
        }

        @Override
        public PresidentCountry[] newArray(int size) {
            return new PresidentCountry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CountryName);
        dest.writeString(CountryNameAr);
    }
}
