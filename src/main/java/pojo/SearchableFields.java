/*
 * Pairs a field path with a key; BUNDLE_KEY is a public static string shared by all instances.
 */
package pojo;

public class SearchableFields {
    public static String BUNDLE_KEY = "SearchableFieldsDAO";
    private String fieldPath;
    private String key;

    public String getFieldPath() {
        return fieldPath;
    }

    public void setFieldPath(String fieldPath) {
        this.fieldPath = fieldPath;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
