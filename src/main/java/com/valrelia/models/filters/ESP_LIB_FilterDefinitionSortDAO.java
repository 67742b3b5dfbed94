/*
 * Holds an id and name with a checked flag, Serializable so selections survive being written out
 * and read back; isChecked() and getChecked() read the same field.
 */
package com.valrelia.models.filters;

import java.io.Serializable;

public class ESP_LIB_FilterDefinitionSortDAO implements Serializable {

    public int id;
    public String name;
    public boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
