/*
 * Holds one form section: its id and name, the field definitions, and the card list built from
 * them, plus flags and an optional criteria object. Two getter/setter pairs, the plain and the
 * Refresh-named one, read and write the same single list field, so a change through either is seen
 * by both. It is Serializable, which requires the field and criteria element types to be
 * Serializable whenever those are set.
 */
package com.valrelia.models.form;

import java.io.Serializable;
import java.util.List;
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO;

/**
 * A form section: its template fields and the cards (instances) filled from them.
 */
public class ESP_LIB_DynamicFormSectionDAO implements Serializable {

    public int id;
    public String defaultName;
    public List<ESP_LIB_DynamicFormSectionFieldDAO> fields;
    public List<ESP_LIB_DynamicFormSectionFieldsCardsDAO> fieldsCardsList;
    /**
     * Boxed Boolean starting at false; setMultipule(null) makes it null, and testing it in a
     * condition then throws NullPointerException on unboxing. The same holds for isDefault.
     */
    public Boolean isMultipule = false;
    public Boolean isDefault = false;
    /**
     * Primitive, so it is false by default and can never be null, unlike the two boxed flags
     * above.
     */
    public boolean isComingFromCriteria;
    public ESP_LIB_DynamicStagesCriteriaListDAO dynamicStagesCriteriaListDAO;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public List<ESP_LIB_DynamicFormSectionFieldDAO> getFields() {
        return fields;
    }

    public void setFields(List<ESP_LIB_DynamicFormSectionFieldDAO> fields) {
        this.fields = fields;
    }

    public List<ESP_LIB_DynamicFormSectionFieldsCardsDAO> getFieldsCardsList() {
        return fieldsCardsList;
    }

    public void setFieldsCardsList(List<ESP_LIB_DynamicFormSectionFieldsCardsDAO> fieldsCardsList) {
        this.fieldsCardsList = fieldsCardsList;
    }

    public Boolean getIsMultipule() {
        return isMultipule;
    }

    public Boolean getMultipule() {
        return isMultipule;
    }

    public void setMultipule(Boolean isMultipule) {
        this.isMultipule = isMultipule;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isComingFromCriteria() {
        return isComingFromCriteria;
    }

    public boolean getComingFromCriteria() {
        return isComingFromCriteria;
    }

    public void setComingFromCriteria(boolean isComingFromCriteria) {
        this.isComingFromCriteria = isComingFromCriteria;
    }

    public ESP_LIB_DynamicStagesCriteriaListDAO getDynamicStagesCriteriaListDAO() {
        return dynamicStagesCriteriaListDAO;
    }

    public void setDynamicStagesCriteriaListDAO(ESP_LIB_DynamicStagesCriteriaListDAO dynamicStagesCriteriaListDAO) {
        this.dynamicStagesCriteriaListDAO = dynamicStagesCriteriaListDAO;
    }

    /**
     * Returns the same list as getFieldsCardsList, not a copy; changes to it change the section.
     */
    public List<ESP_LIB_DynamicFormSectionFieldsCardsDAO> getRefreshFieldsCardsList() {
        return fieldsCardsList;
    }
    
    /** Replaces the cards with freshly built ones. */
    public void setRefreshFieldsCardsList(List<ESP_LIB_DynamicFormSectionFieldsCardsDAO> fieldsCardsList) {
        this.fieldsCardsList = fieldsCardsList;
    }
}
