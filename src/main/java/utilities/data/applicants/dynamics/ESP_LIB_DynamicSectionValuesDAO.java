package utilities.data.applicants.dynamics;

import com.valrelia.models.form.ESP_LIB_DynamicFormValuesDetailsDAO;
import java.io.Serializable;
import java.util.List;

/**
 * The stored values of a section: one instance per filled card.
 */
public class ESP_LIB_DynamicSectionValuesDAO implements Serializable {

    public int id;
    public List<Instance> instances;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Instance> getInstances() {
        return instances;
    }

    public void setInstances(List<Instance> instances) {
        this.instances = instances;
    }

    public static class Instance implements Serializable {

        public List<Value> values;

        public List<Value> getValues() {
            return values;
        }

        public void setValues(List<Value> values) {
            this.values = values;
        }

        public static class Value implements Serializable {
        
            public int id;
            public Integer sectionId;
            public int sectionCustomFieldId;
            public int type;
            public String value;
            public String selectedLookupText;
            public ESP_LIB_DynamicFormValuesDetailsDAO details;
        
            public int getId() {
                return id;
            }
            public void setId(int id) {
                this.id = id;
            }
            public Integer getSectionId() {
                return sectionId;
            }
            public void setSectionId(Integer sectionId) {
                this.sectionId = sectionId;
            }
            public int getSectionCustomFieldId() {
                return sectionCustomFieldId;
            }
            public void setSectionCustomFieldId(int sectionCustomFieldId) {
                this.sectionCustomFieldId = sectionCustomFieldId;
            }
            public int getType() {
                return type;
            }
            public void setType(int type) {
                this.type = type;
            }
            public String getValue() {
                return value;
            }
            public void setValue(String value) {
                this.value = value;
            }
            public String getSelectedLookupText() {
                return selectedLookupText;
            }
            public void setSelectedLookupText(String selectedLookupText) {
                this.selectedLookupText = selectedLookupText;
            }
            public ESP_LIB_DynamicFormValuesDetailsDAO getDetails() {
                return details;
            }
            public void setDetails(ESP_LIB_DynamicFormValuesDetailsDAO details) {
                this.details = details;
            }
        }
    }
}
