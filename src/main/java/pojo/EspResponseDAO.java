/*
 * Holds a setting id, an organization id, a ValueTitle and two extra text fields, each with a
 * getter and setter.
 */
package pojo;

import java.io.Serializable;

/**
 * Every field is an int or a String, so Java serialization covers all of them.
 */
public class EspResponseDAO implements Serializable {
    private int SettingId;

    private int OrganizationId;
    /**
     * The three String fields share one declaration, but each still serializes separately and
     * starts as null.
     */
    private String ValueTitle, ExtraFields1, ExtraFields2;

    public int getSettingId() {
        return SettingId;
    }

    public void setSettingId(int settingId) {
        SettingId = settingId;
    }

    public int getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(int organizationId) {
        OrganizationId = organizationId;
    }

    public String getValueTitle() {
        return ValueTitle;
    }

    public void setValueTitle(String valueTitle) {
        ValueTitle = valueTitle;
    }

    public String getExtraFields1() {
        return ExtraFields1;
    }

    public void setExtraFields1(String extraFields1) {
        ExtraFields1 = extraFields1;
    }

    public String getExtraFields2() {
        return ExtraFields2;
    }

    public void setExtraFields2(String extraFields2) {
        ExtraFields2 = extraFields2;
    }
}
