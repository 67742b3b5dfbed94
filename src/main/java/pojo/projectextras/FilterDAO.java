/*
 * Holds filter choices, two lists of integer ids and a search string, as a Serializable value.
 * Getters hand out the stored list itself, so changes through a returned list show up in this
 * object.
 */
package pojo.projectextras;

import java.io.Serializable;
import java.util.List;

public class FilterDAO implements Serializable {

    public static String BUNDLE_KEY = "FilterDAO";

    public List<Integer> Category;
    public List<Integer> Status;
    /**
     * Reads null when never set; no trimming or checks happen here.
     */
    public String SearchCriteria;

    public FilterDAO() {
    }

    public List<Integer> getCategory() {
        return Category;
    }

    public void setCategory(List<Integer> category) {
        Category = category;
    }

    public List<Integer> getStatus() {
        return Status;
    }

    public void setStatus(List<Integer> status) {
        Status = status;
    }

    public String getSearchCriteria() {
        return SearchCriteria;
    }

    public void setSearchCriteria(String searchCriteria) {
        SearchCriteria = searchCriteria;
    }
}
