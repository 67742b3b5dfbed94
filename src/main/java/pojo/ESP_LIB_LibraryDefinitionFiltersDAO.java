/*
 * Groups a list of Definitions and a list of SearchableValues and can render itself as a JSON
 * string.
 */
package pojo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ESP_LIB_LibraryDefinitionFiltersDAO implements Serializable {
    public static String BUNDLE_KEY = "PostEspDefinationDAO";
    private List<Definitions>definitions;
    List<SearchableValues> searchableValues;

    public List<Definitions> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<Definitions> definitions) {
        this.definitions = definitions;
    }

    public List<SearchableValues> getSearchableValues() {
        return searchableValues;
    }

    public void setSearchableValues(List<SearchableValues> searchableValues) {
        this.searchableValues = searchableValues;
    }

    /**
     * A new Gson with default settings serializes every non-static field. BUNDLE_KEY is therefore
     * left out, and null lists are omitted rather than written as null.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
