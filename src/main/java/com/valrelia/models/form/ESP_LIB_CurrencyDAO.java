/*
 * Holds a currency record: an int id plus code, symobl and name strings, all 0 or null until set.
 * The field and its accessors share the symobl spelling, so any bean-style mapping by property
 * name must use that exact spelling.
 */
package com.valrelia.models.form;

import java.io.Serializable;

public class ESP_LIB_CurrencyDAO implements Serializable {

    public int id;
    public String code;
    public String symobl;
    public String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymobl() {
        return symobl;
    }

    public void setSymobl(String symobl) {
        this.symobl = symobl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
