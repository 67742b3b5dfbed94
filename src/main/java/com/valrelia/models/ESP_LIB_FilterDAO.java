/*
 * Holds the list query as a Serializable object: filter choices (status strings, definition ids,
 * field values) plus sorting, paging and search, turned into JSON by toJson. The public fields and
 * the getter/setter pairs share the same storage. Gson reads the fields directly, so the field
 * names are the JSON keys. The defaults are sort "1", page 1, ten records per page and an empty
 * search; every list starts as null.
 */
package com.valrelia.models;

import com.google.gson.Gson;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filter and paging of the applications lists; the body of the list calls and the app-wide filter (ESP_LIB_ESPApplication.filter).
 */
public class ESP_LIB_FilterDAO implements Serializable {

    public boolean mySpace;
    public boolean myApplications;
    /**
     * Three accessors share this field: isFilterApplied and getFilterApplied both read it, and
     * setFilterApplied writes it.
     */
    public boolean isFilterApplied;
    /**
     * ESP_LIB_FilterScreenActivity stores the status array indexes here as strings, such as "3".
     */
    public ArrayList<String> statuses;
    public int type;
    public String sortBy = "1";
    /**
     * Replaced as a whole when the filter screen applies.
     */
    public ArrayList<Integer> definitionIds;
    public ArrayList<FieldValues> fieldValues;
    /**
     * This field and categoreis are spelled as the JSON keys Gson writes, so renaming either
     * changes what is sent.
     */
    public String definationId;
    public String applicantId;
    public ArrayList<Object> categoreis;
    public int pageNo = 1;
    public int recordPerPage = 10;
    public String search = "";

    public boolean getMySpace() {
        return mySpace;
    }

    public void setMySpace(boolean mySpace) {
        this.mySpace = mySpace;
    }

    public boolean getMyApplications() {
        return myApplications;
    }

    public void setMyApplications(boolean myApplications) {
        this.myApplications = myApplications;
    }

    public boolean isFilterApplied() {
        return isFilterApplied;
    }

    public boolean getFilterApplied() {
        return isFilterApplied;
    }

    public void setFilterApplied(boolean isFilterApplied) {
        this.isFilterApplied = isFilterApplied;
    }

    public ArrayList<String> getStatuses() {
        return statuses;
    }

    public void setStatuses(ArrayList<String> statuses) {
        this.statuses = statuses;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public ArrayList<Integer> getDefinitionIds() {
        return definitionIds;
    }

    public void setDefinitionIds(ArrayList<Integer> definitionIds) {
        this.definitionIds = definitionIds;
    }

    public ArrayList<FieldValues> getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(ArrayList<FieldValues> fieldValues) {
        this.fieldValues = fieldValues;
    }

    public String getDefinationId() {
        return definationId;
    }

    public void setDefinationId(String definationId) {
        this.definationId = definationId;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public ArrayList<Object> getCategoreis() {
        return categoreis;
    }

    public void setCategoreis(ArrayList<Object> categoreis) {
        this.categoreis = categoreis;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getRecordPerPage() {
        return recordPerPage;
    }

    public void setRecordPerPage(int recordPerPage) {
        this.recordPerPage = recordPerPage;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * A new Gson with default settings skips null fields, so unset lists and ids are left out of
     * the JSON.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * One field condition: a path naming the field, and the value to match.
     */
    public static class FieldValues implements Serializable {

        /**
         * Held as Object, so Gson writes whatever type is stored; read back by Gson, numbers
         * become Double and objects become maps. Java serialisation of the filter needs the stored
         * value to be Serializable.
         */
        public Object value;
        public String fieldPath;

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String getFieldPath() {
            return fieldPath;
        }

        public void setFieldPath(String fieldPath) {
            this.fieldPath = fieldPath;
        }
    }
}
