/*
 * One field value keyed by an int sectionFieldId; it has the same first two fields as
 * ESP_LIB_ApplicationProfileDAO.Values but no type, lookup value or details.
 */
package com.valrelia.models.profile;

import java.io.Serializable;

public class ESP_LIB_RealTimeValuesDAO implements Serializable {

    public int sectionFieldId;
    public String value;

    public int getSectionFieldId() {
        return sectionFieldId;
    }

    public void setSectionFieldId(int sectionFieldId) {
        this.sectionFieldId = sectionFieldId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
