/*
 * Groups a named category, identified by an int id, with the list of definitions it contains. It
 * is Serializable and the list's element type is Serializable too, so a whole category can be
 * written out as long as the list implementation is serializable.
 */
package com.valrelia.models.add_application;

import java.io.Serializable;
import java.util.List;

public class ESP_LIB_CategoriesDAO implements Serializable {

    public int id;
    public String name;
    public List<ESP_LIB_DefinationsDAO> definitions;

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

    public List<ESP_LIB_DefinationsDAO> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<ESP_LIB_DefinationsDAO> definitions) {
        this.definitions = definitions;
    }
}
