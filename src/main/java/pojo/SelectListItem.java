package pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One suggestion of the api/SearchApi search lists (units, stakeholder roles).
 */
public class SelectListItem {

    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }
}
