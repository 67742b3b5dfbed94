/*
 * Holds one form field's settings and current value as public fields, with getters and setters
 * that only read or write them, so writing a field directly and calling its setter have the same
 * effect. Each boolean flag has two readers, isX and getX, over the same field. Nothing here
 * checks values against one another: limits, lookups and currency data are stored as given.
 * Serializable lets an instance be passed as a Serializable extra, and BUNDLE_KEY is a fixed key
 * string.
 */
package utilities.data.applicants.dynamics;

import com.valrelia.models.form.ESP_LIB_DyanmicFormSectionFieldDetailsDAO;
import com.valrelia.models.form.ESP_LIB_DynamicFormSectionFieldLookupValuesDAO;
import java.io.Serializable;
import java.util.List;

/**
 * A field of a form section. type: 1 text, 2 multiline, 3 number, 4 date, 5 radio, 6 checkbox, 7 attachment, 9 rating, 10 email, 11 currency, 13 lookup, 15 link, 16 phone, 17-19 calculated/mapped.
 */
public class ESP_LIB_DynamicFormSectionFieldDAO implements Serializable {

    /**
     * id and objectId are separate ints, both 0 until set.
     */
    public int id;
    public int objectId;
    public String label;
    public String value;
    /**
     * Any int is kept; there is no range check against the codes above.
     */
    public int type;
    public boolean isRequired;
    public boolean isCommon;
    /**
     * The only field with a non-default start value: a new instance is visible, while every other
     * flag starts false, ints start at 0 and object fields at null.
     */
    public boolean isVisible = true;
    public boolean isSystem;
    public boolean isReadOnly;
    public boolean isViewOnly;
    public boolean isTigger;
    public boolean isValidate;
    public boolean isTitleField;
    public boolean isCanDisabled;
    public boolean isViewGenerated;
    public boolean isMappedCalculatedField;
    /**
     * A separate field from isMappedCalculatedField; setting one leaves the other unchanged, and
     * getMapCal is its only reader.
     */
    public boolean mapCal;
    /**
     * Int bounds stored as given: nothing here keeps minVal at or below maxVal, and 0 is also the
     * unset value.
     */
    public int minVal;
    public int maxVal;
    /**
     * Kept as strings in whatever format they arrive in; no date parsing happens here.
     */
    public String minDate;
    public String maxDate;
    public int order;
    /**
     * createdBy and createdOn are plain strings, stored unparsed.
     */
    public String createdBy;
    public String createdOn;
    /**
     * lookupValues, lookupValue and lookUpId are independent fields; setting one does not fill the
     * others.
     */
    public List<ESP_LIB_DynamicFormSectionFieldLookupValuesDAO> lookupValues;
    public String lookupValue;
    public int lookUpId;
    /**
     * Null until set; the getter returns the same object, so changes to it are seen by every
     * holder of this field.
     */
    public ESP_LIB_DyanmicFormSectionFieldDetailsDAO details;
    /**
     * allowedValuesCriteria and allowedValuesCriteriaArray are both strings; neither is parsed or
     * kept in step with the other here.
     */
    public String allowedValuesCriteria;
    public String allowedValuesCriteriaArray;
    /**
     * The selected currency's id, symbol, code and name are four separate fields;
     * setSelectedCurrencyId does not update the other three, so they are set one by one.
     */
    public int selectedCurrencyId;
    public String selectedCurrencySymbol;
    public String selectedCurrencyCode;
    public String selectedCurrencyName;
    public int defualt_currency;
    /**
     * sectionTemplateFiledId and sectionCustomFieldId are separate ints; setting one leaves the
     * other as it was.
     */
    public int sectionTemplateFiledId;
    public int sectionCustomFieldId;
    public String post;
    public String error_field;
    public int updatePosition;
    /**
     * Another int code, separate from type; nothing here keeps the two equal.
     */
    public int targetFieldType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRequired() {
        return isRequired;
    }

    /**
     * Reads the same field as isRequired; the flag pairs below follow the same shape, so a write
     * through setRequired or the public field shows in both readers.
     */
    public boolean getRequired() {
        return isRequired;
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public boolean isCommon() {
        return isCommon;
    }

    public boolean getCommon() {
        return isCommon;
    }

    public void setCommon(boolean isCommon) {
        this.isCommon = isCommon;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean getVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public boolean getSystem() {
        return isSystem;
    }

    public void setSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public boolean getReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean isViewOnly() {
        return isViewOnly;
    }

    public boolean getViewOnly() {
        return isViewOnly;
    }

    public void setViewOnly(boolean isViewOnly) {
        this.isViewOnly = isViewOnly;
    }

    public boolean isTigger() {
        return isTigger;
    }

    public boolean getTigger() {
        return isTigger;
    }

    public void setTigger(boolean isTigger) {
        this.isTigger = isTigger;
    }

    public boolean isValidate() {
        return isValidate;
    }

    public boolean getValidate() {
        return isValidate;
    }

    public void setValidate(boolean isValidate) {
        this.isValidate = isValidate;
    }

    public boolean isTitleField() {
        return isTitleField;
    }

    public boolean getTitleField() {
        return isTitleField;
    }

    public void setTitleField(boolean isTitleField) {
        this.isTitleField = isTitleField;
    }

    public boolean isCanDisabled() {
        return isCanDisabled;
    }

    public boolean getCanDisabled() {
        return isCanDisabled;
    }

    public void setCanDisabled(boolean isCanDisabled) {
        this.isCanDisabled = isCanDisabled;
    }

    public boolean isViewGenerated() {
        return isViewGenerated;
    }

    public boolean getViewGenerated() {
        return isViewGenerated;
    }

    public void setViewGenerated(boolean isViewGenerated) {
        this.isViewGenerated = isViewGenerated;
    }

    public boolean isMappedCalculatedField() {
        return isMappedCalculatedField;
    }

    public boolean getMappedCalculatedField() {
        return isMappedCalculatedField;
    }

    public void setMappedCalculatedField(boolean isMappedCalculatedField) {
        this.isMappedCalculatedField = isMappedCalculatedField;
    }

    public boolean getMapCal() {
        return mapCal;
    }

    public void setMapCal(boolean mapCal) {
        this.mapCal = mapCal;
    }

    public int getMinVal() {
        return minVal;
    }

    public void setMinVal(int minVal) {
        this.minVal = minVal;
    }

    public int getMaxVal() {
        return maxVal;
    }

    public void setMaxVal(int maxVal) {
        this.maxVal = maxVal;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    /**
     * An int kept as given; no sorting happens here.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Returns the stored list itself, so changes to it change this object's list.
     */
    public List<ESP_LIB_DynamicFormSectionFieldLookupValuesDAO> getLookupValues() {
        return lookupValues;
    }

    public void setLookupValues(List<ESP_LIB_DynamicFormSectionFieldLookupValuesDAO> lookupValues) {
        this.lookupValues = lookupValues;
    }

    public String getLookupValue() {
        return lookupValue;
    }

    public void setLookupValue(String lookupValue) {
        this.lookupValue = lookupValue;
    }

    public int getLookUpId() {
        return lookUpId;
    }

    public void setLookUpId(int lookUpId) {
        this.lookUpId = lookUpId;
    }

    public ESP_LIB_DyanmicFormSectionFieldDetailsDAO getDetails() {
        return details;
    }

    public void setDetails(ESP_LIB_DyanmicFormSectionFieldDetailsDAO details) {
        this.details = details;
    }

    public String getAllowedValuesCriteria() {
        return allowedValuesCriteria;
    }

    public void setAllowedValuesCriteria(String allowedValuesCriteria) {
        this.allowedValuesCriteria = allowedValuesCriteria;
    }

    public String getAllowedValuesCriteriaArray() {
        return allowedValuesCriteriaArray;
    }

    public void setAllowedValuesCriteriaArray(String allowedValuesCriteriaArray) {
        this.allowedValuesCriteriaArray = allowedValuesCriteriaArray;
    }

    public int getSelectedCurrencyId() {
        return selectedCurrencyId;
    }

    public void setSelectedCurrencyId(int selectedCurrencyId) {
        this.selectedCurrencyId = selectedCurrencyId;
    }

    public String getSelectedCurrencySymbol() {
        return selectedCurrencySymbol;
    }

    public void setSelectedCurrencySymbol(String selectedCurrencySymbol) {
        this.selectedCurrencySymbol = selectedCurrencySymbol;
    }

    public String getSelectedCurrencyCode() {
        return selectedCurrencyCode;
    }

    public void setSelectedCurrencyCode(String selectedCurrencyCode) {
        this.selectedCurrencyCode = selectedCurrencyCode;
    }

    public String getSelectedCurrencyName() {
        return selectedCurrencyName;
    }

    public void setSelectedCurrencyName(String selectedCurrencyName) {
        this.selectedCurrencyName = selectedCurrencyName;
    }

    /**
     * A plain int, separate from selectedCurrencyId; nothing here links the two.
     */
    public int getDefualt_currency() {
        return defualt_currency;
    }

    public void setDefualt_currency(int defualt_currency) {
        this.defualt_currency = defualt_currency;
    }

    public int getSectionTemplateFiledId() {
        return sectionTemplateFiledId;
    }

    public void setSectionTemplateFiledId(int sectionTemplateFiledId) {
        this.sectionTemplateFiledId = sectionTemplateFiledId;
    }

    public int getSectionCustomFieldId() {
        return sectionCustomFieldId;
    }

    public void setSectionCustomFieldId(int sectionCustomFieldId) {
        this.sectionCustomFieldId = sectionCustomFieldId;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getError_field() {
        return error_field;
    }

    public void setError_field(String error_field) {
        this.error_field = error_field;
    }

    public int getUpdatePosition() {
        return updatePosition;
    }

    public void setUpdatePosition(int updatePosition) {
        this.updatePosition = updatePosition;
    }

    public int getTargetFieldType() {
        return targetFieldType;
    }

    public void setTargetFieldType(int targetFieldType) {
        this.targetFieldType = targetFieldType;
    }

    /**
     * A compile-time constant, so classes that use it keep their own copy of the string; changing
     * it needs those classes recompiled.
     */
    public static final String BUNDLE_KEY = "DynamicFormSectionFieldDAO";
}
