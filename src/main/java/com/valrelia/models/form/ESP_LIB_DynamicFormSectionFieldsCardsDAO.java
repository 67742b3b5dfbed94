/*
 * Holds one card of a form section: its field list, owning section id and name, two flags and a
 * removal marker. Equality and hashing use only sectionId, sectionName, fields and removeIndex, so
 * two cards differing only in their flags count as equal. All these fields are public and mutable.
 * Changing one after storing the card in a HashSet or as a HashMap key leaves it under a stale
 * hash.
 */
package com.valrelia.models.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormSectionFieldDAO;

/**
 * One card (instance) of a section: its fields. removeIndex "F987T77U9T6" marks a removed card.
 */
public class ESP_LIB_DynamicFormSectionFieldsCardsDAO implements Serializable {

    public List<ESP_LIB_DynamicFormSectionFieldDAO> fields;
    public int sectionId;
    public String sectionName;
    public Boolean isMultipleSection = false;
    public boolean isComingFromProfile;
    public String removeIndex;

    public List<ESP_LIB_DynamicFormSectionFieldDAO> getFields() {
        return fields;
    }

    public void setFields(List<ESP_LIB_DynamicFormSectionFieldDAO> fields) {
        this.fields = fields;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public Boolean getIsMultipleSection() {
        return isMultipleSection;
    }

    public Boolean getMultipleSection() {
        return isMultipleSection;
    }

    public void setMultipleSection(Boolean isMultipleSection) {
        this.isMultipleSection = isMultipleSection;
    }

    public boolean isComingFromProfile() {
        return isComingFromProfile;
    }

    public boolean getComingFromProfile() {
        return isComingFromProfile;
    }

    public void setComingFromProfile(boolean isComingFromProfile) {
        this.isComingFromProfile = isComingFromProfile;
    }

    public String getRemoveIndex() {
        return removeIndex;
    }

    public void setRemoveIndex(String removeIndex) {
        this.removeIndex = removeIndex;
    }

    /**
     * Declared explicitly because adding the list constructor removes Java's implicit no-argument
     * one, which reflective or bean-style creation needs.
     */
    public ESP_LIB_DynamicFormSectionFieldsCardsDAO() {
    }
    
    /**
     * Stores the given list itself, not a copy, so later edits to that list show up in this card.
     */
    public ESP_LIB_DynamicFormSectionFieldsCardsDAO(ArrayList<ESP_LIB_DynamicFormSectionFieldDAO> fields) {
        this.fields = fields;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ESP_LIB_DynamicFormSectionFieldsCardsDAO)) return false;
        ESP_LIB_DynamicFormSectionFieldsCardsDAO that = (ESP_LIB_DynamicFormSectionFieldsCardsDAO) o;
        // fields is compared with List.equals, element by element using each field object's own
        // equals; through Objects.equals, null matches only null.
        return sectionId == that.sectionId && Objects.equals(sectionName, that.sectionName)
                && Objects.equals(fields, that.fields) && Objects.equals(removeIndex, that.removeIndex);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(sectionId, sectionName, fields, removeIndex);
    }
}
