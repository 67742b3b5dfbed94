/*
 * Describes one selectable item with an id, name, description, two flags and a category link, and
 * optionally the parent application it belongs to through a nested holder. Each boolean flag has
 * an is-style and a get-style getter over one field, so either name may be used. The object is
 * Serializable, and so is the nested class. If the nested class stopped being Serializable,
 * writing out an item with a parent attached would throw NotSerializableException.
 */
package com.valrelia.models.add_application;

import java.io.Serializable;

/**
 * A definition (a kind of application) or, in the filter lists, a category.
 */
public class ESP_LIB_DefinationsDAO implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping fields makes previously serialized copies unreadable.
     */
    public int id;
    public String name;
    public String description;
    public boolean isActive;
    public boolean isChecked;
    /**
     * categoryId and the category string below are set independently; nothing keeps the name in
     * step with the id.
     */
    public int categoryId;
    public String category;
    public String charSequence;
    /**
     * Boxed so null can mean no parent, distinct from an id of 0; unboxing a null into an int
     * throws NullPointerException.
     */
    public Integer parentApplicationId;
    /**
     * Independent of parentApplicationId; the two are never checked against each other.
     */
    public ParentApplicationInfo parentApplicationInfo;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean getActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(String charSequence) {
        this.charSequence = charSequence;
    }

    public Integer getParentApplicationId() {
        return parentApplicationId;
    }

    public void setParentApplicationId(Integer parentApplicationId) {
        this.parentApplicationId = parentApplicationId;
    }

    public ParentApplicationInfo getParentApplicationInfo() {
        return parentApplicationInfo;
    }

    public void setParentApplicationInfo(ParentApplicationInfo parentApplicationInfo) {
        this.parentApplicationInfo = parentApplicationInfo;
    }

    /**
     * Static, so it is not part of an instance's serialized state; it is only a constant string
     * key.
     */
    public static final String BUNDLE_KEY = "DefinationsDAO";

    public static class ParentApplicationInfo implements Serializable {

        public int applicationId;
        public String titleFieldValue;
        public String descriptionFieldValue;

        public int getApplicationId() {
            return applicationId;
        }

        public void setApplicationId(int applicationId) {
            this.applicationId = applicationId;
        }

        public String getTitleFieldValue() {
            return titleFieldValue;
        }

        public void setTitleFieldValue(String titleFieldValue) {
            this.titleFieldValue = titleFieldValue;
        }

        public String getDescriptionFieldValue() {
            return descriptionFieldValue;
        }

        public void setDescriptionFieldValue(String descriptionFieldValue) {
            this.descriptionFieldValue = descriptionFieldValue;
        }
    }
}
