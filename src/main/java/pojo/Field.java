/*
 * Holds one field entry: ids, a type id, two name strings and a text value. Gson fills it by field
 * name, and it is Serializable so it can be passed by Java serialization.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Field implements Serializable {
    /**
     * The ids are boxed Integer, so they stay null when the JSON has no such key, where an int
     * would default to 0.
     */
    private Integer Id;
    private Integer FieldValueId;
    private Integer FieldId;
    private Integer FieldTypeId;
    private String EnName;
    private String ArName;

    /**
     * Gson reads and writes this field under the key Value.
     */
    @SerializedName("Value")
    private String value;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Integer getFieldValueId() {
        return FieldValueId;
    }

    public void setFieldValueId(Integer fieldValueId) {
        FieldValueId = fieldValueId;
    }

    public Integer getFieldId() {
        return FieldId;
    }

    public void setFieldId(Integer fieldId) {
        FieldId = fieldId;
    }

    public Integer getFieldTypeId() {
        return FieldTypeId;
    }

    public void setFieldTypeId(Integer fieldTypeId) {
        FieldTypeId = fieldTypeId;
    }

    public String getEnName() {
        return EnName;
    }

    public void setEnName(String enName) {
        EnName = enName;
    }

    public String getArName() {
        return ArName;
    }

    public void setArName(String arName) {
        ArName = arName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
