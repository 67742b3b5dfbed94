/*
 * Holds one label/value pair with an int type code, both strings stored as given; Serializable so
 * cards built from these can be written out.
 */
package com.valrelia.models.form;

import java.io.Serializable;

public class ESP_LIB_CardValuesDAO implements Serializable {

    public String label;
    public String value;
    public int type;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
