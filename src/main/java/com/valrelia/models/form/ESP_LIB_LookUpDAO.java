/*
 * A lookup entry made of an integer id and a name, plus a public string constant BUNDLE_KEY; it is
 * Serializable.
 */
package com.valrelia.models.form;

import java.io.Serializable;

public class ESP_LIB_LookUpDAO implements Serializable {

    public int id;
    public String name;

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

    public static final String BUNDLE_KEY = "LookUpDAO";
}
