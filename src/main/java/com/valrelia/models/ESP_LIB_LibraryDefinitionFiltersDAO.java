/*
 * Models a JSON filter payload as plain mutable holders. It has a list of definitions, each with
 * an int id and searchable field entries that pair a key with a field path, plus a separate list
 * of key/value pairs. Nothing here validates, links or deduplicates entries. Both top-level lists
 * and each nested list stay null until set, so readers must check for null before iterating.
 */
package com.valrelia.models;

import java.util.List;

/**
 * What the host app hands over (as JSON) to restrict the library to some definitions and prefill their searchable fields.
 */
public class ESP_LIB_LibraryDefinitionFiltersDAO {

    public List<Definitions> definitions;
    public List<SearchableValues> searchableValues;

    public List<Definitions> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<Definitions> definitions) {
        this.definitions = definitions;
    }

    public List<SearchableValues> getSearchableValues() {
        return searchableValues;
    }

    public void setSearchableValues(List<SearchableValues> searchableValues) {
        this.searchableValues = searchableValues;
    }

    /**
     * Static nested, so a deserializer can create it without an instance of the outer class; the
     * same holds for the other two nested types below.
     */
    public static class Definitions {

        public int id;
        public List<SearchableFields> searchableFields;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<SearchableFields> getSearchableFields() {
            return searchableFields;
        }

        public void setSearchableFields(List<SearchableFields> searchableFields) {
            this.searchableFields = searchableFields;
        }
    }

    public static class SearchableFields {

        public String key;
        public String fieldPath;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getFieldPath() {
            return fieldPath;
        }

        public void setFieldPath(String fieldPath) {
            this.fieldPath = fieldPath;
        }
    }

    public static class SearchableValues {

        public String key;
        /**
         * Typed Object so any parsed value fits; callers must check the runtime type before
         * casting.
         */
        public Object value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
