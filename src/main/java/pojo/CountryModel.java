/*
 * Maps a country entry from JSON through Gson, turning the keys Id, ISO and PhoneCode into
 * CountryId, CountryISO and CountryPhoneCode, and adds a local isChecked flag. The display name
 * follows the same layout-direction rule as Country.
 */
package pojo;

import android.os.Build;
import android.view.View;

import com.google.gson.annotations.SerializedName;

import utils.Global;

public class CountryModel {

    /**
     * Id : 1
     * Name : Egypt
     * NameAr : مصر
     */

    @SerializedName("Id")
    private Integer CountryId;
    @SerializedName("Name")
    private String Name;
    @SerializedName("ISO")
    private String CountryISO;
    /**
     * Boxed Integers stay null when a key is missing, so unboxing getCountryId or
     * getCountryPhoneCode into an int would throw; a numeric phone code also cannot keep leading
     * zeros.
     */
    @SerializedName("PhoneCode")
    private Integer CountryPhoneCode;
    @SerializedName("NameAr")
    private String NameAr;
    /**
     * Not annotated, so a default Gson maps it under the key isChecked; it starts false.
     */
    boolean isChecked;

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

    public Integer getCountryId() {
        return CountryId;
    }

    public void setCountryId(Integer countryId) {
        CountryId = countryId;
    }

    /**
     * API 17 and up with a right-to-left layout gives NameAr, and anything else gives Name; the
     * pick overwrites CountryName on every call.
     */
    public String getCountryName() {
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

    /**
     * A value from setCountryName, or from a CountryName JSON key, lasts only until the next
     * getCountryName call.
     */
    private String CountryName;

    public Integer getCountryPhoneCode() {
        return CountryPhoneCode;
    }

    public void setCountryPhoneCode(Integer countryPhoneCode) {
        CountryPhoneCode = countryPhoneCode;
    }

    public String getCountryISO() {
        return CountryISO;
    }

    public void setCountryISO(String countryISO) {
        CountryISO = countryISO;
    }
}
