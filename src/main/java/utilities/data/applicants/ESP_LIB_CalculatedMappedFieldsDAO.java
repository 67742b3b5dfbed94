/*
 * Holds one computed result for a form field: a field id, the field type the result is for, the
 * value as text, lookup choices and field details. Each value is a public field with a getter and
 * setter that only read or write it. Serializable lets it be passed as a Serializable extra.
 */
package utilities.data.applicants;

import com.valrelia.models.form.ESP_LIB_DyanmicFormSectionFieldDetailsDAO;
import com.valrelia.models.form.ESP_LIB_LookUpDAO;
import java.io.Serializable;
import java.util.List;

/**
 * A calculated or mapped field's value, as the server works it out from the other fields.
 */
public class ESP_LIB_CalculatedMappedFieldsDAO implements Serializable {

    public int sectionCustomFieldId;
    public int targetFieldType;
    /**
     * Stored as text whatever targetFieldType is; nothing here parses it.
     */
    public String value;
    public List<ESP_LIB_LookUpDAO> lookupItems;
    public ESP_LIB_DyanmicFormSectionFieldDetailsDAO details;

    public int getSectionCustomFieldId() {
        return sectionCustomFieldId;
    }

    public void setSectionCustomFieldId(int sectionCustomFieldId) {
        this.sectionCustomFieldId = sectionCustomFieldId;
    }

    public int getTargetFieldType() {
        return targetFieldType;
    }

    public void setTargetFieldType(int targetFieldType) {
        this.targetFieldType = targetFieldType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ESP_LIB_LookUpDAO> getLookupItems() {
        return lookupItems;
    }

    public void setLookupItems(List<ESP_LIB_LookUpDAO> lookupItems) {
        this.lookupItems = lookupItems;
    }

    public ESP_LIB_DyanmicFormSectionFieldDetailsDAO getDetails() {
        return details;
    }

    public void setDetails(ESP_LIB_DyanmicFormSectionFieldDetailsDAO details) {
        this.details = details;
    }
}
