/*
 * One name, as a public field with a getter and setter.
 */
package com.valrelia.models;

public class ESP_LIB_BasicDAO {

    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
