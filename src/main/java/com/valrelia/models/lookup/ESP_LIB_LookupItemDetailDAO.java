/*
 * Pairs a list of form values with a Lookup that holds an id, a name and an
 * ESP_LIB_DynamicFormDAO, so the values and a form travel together in one Serializable object.
 */
package com.valrelia.models.lookup;

import com.valrelia.models.form.ESP_LIB_DynamicFormValuesDAO;
import java.io.Serializable;
import java.util.List;
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormDAO;

public class ESP_LIB_LookupItemDetailDAO implements Serializable {

    /**
     * Null until setValues is called; the class creates no empty list.
     */
    public List<ESP_LIB_DynamicFormValuesDAO> values;
    public Lookup lookup;

    public List<ESP_LIB_DynamicFormValuesDAO> getValues() {
        return values;
    }

    public void setValues(List<ESP_LIB_DynamicFormValuesDAO> values) {
        this.values = values;
    }

    public Lookup getLookup() {
        return lookup;
    }

    public void setLookup(Lookup lookup) {
        this.lookup = lookup;
    }

    /**
     * Static nested class, so it keeps no reference to the outer object and can be used on its own
     * as ESP_LIB_LookupItemDetailDAO.Lookup.
     */
    public static class Lookup implements Serializable {

        public int id;
        public String name;
        public ESP_LIB_DynamicFormDAO form;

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

        public ESP_LIB_DynamicFormDAO getForm() {
            return form;
        }

        public void setForm(ESP_LIB_DynamicFormDAO form) {
            this.form = form;
        }
    }
}
