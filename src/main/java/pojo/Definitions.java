/*
 * Holds a definition's id and its list of SearchableFields. BUNDLE_KEY is static, so Gson leaves
 * it out when it serializes an instance.
 */
package pojo;

import java.util.List;

public class Definitions {
    public static String BUNDLE_KEY = "DefinationDAO";
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<SearchableFields> getSearchableFields() {
        return searchableFields;
    }

    public void setSearchableFields(List<SearchableFields> searchableFields) {
        this.searchableFields = searchableFields;
    }

    List<SearchableFields> searchableFields;


}
