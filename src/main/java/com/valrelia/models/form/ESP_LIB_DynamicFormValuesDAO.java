/*
 * Holds one stored value of a form field. It carries its own id, the section and section-field
 * ids, an int type code, the value as a string, and optional file details. Display extras include
 * selected lookup text, an employee-name flag and name, and a lookup filter. Everything is stored
 * as given with no checking. It is Serializable, and its details type is Serializable too, so a
 * value with details attached can be written out.
 */
package com.valrelia.models.form;

import java.io.Serializable;

public class ESP_LIB_DynamicFormValuesDAO implements Serializable {

    public int id;
    public int sectionId;
    public int sectionCustomFieldId;
    public int type;
    /**
     * Kept as a string whatever the type code says, so numeric or date values must be parsed by
     * the reader.
     */
    public String value;
    public ESP_LIB_DynamicFormValuesDetailsDAO details;
    public String selectedLookupText;
    /**
     * Only a flag; nothing here clears employeeName when it is false.
     */
    public boolean isShowEmployeeName;
    public String employeeName;
    public String filterLookup;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getSectionCustomFieldId() {
        return sectionCustomFieldId;
    }

    public void setSectionCustomFieldId(int sectionCustomFieldId) {
        this.sectionCustomFieldId = sectionCustomFieldId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ESP_LIB_DynamicFormValuesDetailsDAO getDetails() {
        return details;
    }

    public void setDetails(ESP_LIB_DynamicFormValuesDetailsDAO details) {
        this.details = details;
    }

    public String getSelectedLookupText() {
        return selectedLookupText;
    }

    public void setSelectedLookupText(String selectedLookupText) {
        this.selectedLookupText = selectedLookupText;
    }

    public boolean isShowEmployeeName() {
        return isShowEmployeeName;
    }

    public boolean getShowEmployeeName() {
        return isShowEmployeeName;
    }

    public void setShowEmployeeName(boolean isShowEmployeeName) {
        this.isShowEmployeeName = isShowEmployeeName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getFilterLookup() {
        return filterLookup;
    }

    public void setFilterLookup(String filterLookup) {
        this.filterLookup = filterLookup;
    }
}
