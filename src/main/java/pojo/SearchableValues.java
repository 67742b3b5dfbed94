package pojo;

import java.io.Serializable;

/**
 * A key and the value to search it for, sent with the ESP definition filters.
 */
public class SearchableValues implements Serializable {

    private String key;
    private int value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
