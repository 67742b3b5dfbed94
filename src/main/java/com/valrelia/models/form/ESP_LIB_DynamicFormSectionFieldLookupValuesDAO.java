/*
 * Holds one selectable option with an int id and a label. isSelected starts as Boolean false but
 * accepts null through setSelected, and unboxing a null throws NullPointerException.
 */
package com.valrelia.models.form;

import java.io.Serializable;

public class ESP_LIB_DynamicFormSectionFieldLookupValuesDAO implements Serializable {

    public int id;
    public String label;
    public Boolean isSelected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
