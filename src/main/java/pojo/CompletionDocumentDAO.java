/*
 * Carries one completion document's data. That covers its code, the resource it belongs to with a
 * task count, actual value and per-unit price, the unit and currency, and who created it and when.
 * Every field has a plain getter and setter with no checks. The class implements Serializable and
 * every field is an int, a String or a BigDecimal, so a whole instance can go through Java
 * serialization, for example into an Android Bundle.
 */
package pojo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CompletionDocumentDAO implements Serializable {

    private int CompletionDocumentId;
    private String DocumentCode;
    private int ResourceId;
    private String ResourceName;
    private int NumberOfTasks;
    /**
     * BigDecimal keeps the actual value as an exact decimal, while PricePerUnit is a whole-number
     * int. Arithmetic mixing the two needs the int converted to BigDecimal first.
     */
    private BigDecimal ActualValue;
    private int PricePerUnit;
    private String Unit;
    /**
     * CurrencyId and CurrencyTitle are set independently, and nothing here checks that they
     * describe the same currency.
     */
    private int CurrencyId;
    private String CurrencyTitle;
    private int CreatedById;
    private String CreatedByName;
    /**
     * Kept as the raw string from its source; nothing in this class parses it into a date.
     */
    private String CreatedOnDate;

    public int getCompletionDocumentId() {
        return CompletionDocumentId;
    }

    public void setCompletionDocumentId(int completionDocumentId) {
        CompletionDocumentId = completionDocumentId;
    }

    public String getDocumentCode() {
        return DocumentCode;
    }

    public void setDocumentCode(String documentCode) {
        DocumentCode = documentCode;
    }

    public int getResourceId() {
        return ResourceId;
    }

    public void setResourceId(int resourceId) {
        ResourceId = resourceId;
    }

    public String getResourceName() {
        return ResourceName;
    }

    public void setResourceName(String resourceName) {
        ResourceName = resourceName;
    }

    public int getNumberOfTasks() {
        return NumberOfTasks;
    }

    public void setNumberOfTasks(int numberOfTasks) {
        NumberOfTasks = numberOfTasks;
    }

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        ActualValue = actualValue;
    }

    public int getPricePerUnit() {
        return PricePerUnit;
    }

    public void setPricePerUnit(int pricePerUnit) {
        PricePerUnit = pricePerUnit;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public int getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyTitle() {
        return CurrencyTitle;
    }

    public void setCurrencyTitle(String currencyTitle) {
        CurrencyTitle = currencyTitle;
    }

    public int getCreatedById() {
        return CreatedById;
    }

    public void setCreatedById(int createdById) {
        CreatedById = createdById;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public String getCreatedOnDate() {
        return CreatedOnDate;
    }

    public void setCreatedOnDate(String createdOnDate) {
        CreatedOnDate = createdOnDate;
    }
}
