/*
 * Holds a form's id, name and list of sections as public fields, each with a getter and setter
 * that only read or write it. The sections list is null until set, and Serializable lets the
 * object be passed as a Serializable extra.
 */
package utilities.data.applicants.dynamics;

import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO;
import java.io.Serializable;
import java.util.List;

public class ESP_LIB_DynamicFormDAO implements Serializable {

    public int id;
    public String name;
    public List<ESP_LIB_DynamicFormSectionDAO> sections;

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

    public List<ESP_LIB_DynamicFormSectionDAO> getSections() {
        return sections;
    }

    public void setSections(List<ESP_LIB_DynamicFormSectionDAO> sections) {
        this.sections = sections;
    }
}
