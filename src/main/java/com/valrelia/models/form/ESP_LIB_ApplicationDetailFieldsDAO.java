/*
 * Wraps a single int id in a Serializable holder; the id is 0 until set.
 */
package com.valrelia.models.form;

import java.io.Serializable;

public class ESP_LIB_ApplicationDetailFieldsDAO implements Serializable {

    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
