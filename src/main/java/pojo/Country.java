/*
 * Holds a country's Name and NameAr and picks one to show based on the app's layout direction.
 * getCountryName reads the configuration through Global.getAppContext() on each call, so that
 * context must exist before the method runs. Parceling carries only CountryName, so Name and
 * NameAr are null on an object rebuilt from a parcel.
 */
package pojo;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import utils.Global;

public class Country implements Parcelable {


    private String Name;
    private String NameAr;
    private String CountryName;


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

    /**
     * A right-to-left layout gives NameAr, anything else gives Name. The choice is written into
     * CountryName, replacing any value from setCountryName or the one-argument constructor.
     */
    public String getCountryName() {
        // getLayoutDirection exists only from API 17, so older devices always get Name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean isLTR = (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR);
            if (isLTR == false) {
                CountryName = getNameAr();
            } else {
                CountryName = getName();
            }
        } else {
            CountryName = getName();

        }
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public Country() {
    }

    public Country(String countryName) {
        this.CountryName = countryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CountryName);
    }

    protected Country(Parcel in) {
        this.CountryName = in.readString();
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
