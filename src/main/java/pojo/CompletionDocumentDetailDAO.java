/*
 * Carries the details of one completion document as Serializable get/set pairs with no logic of
 * their own. The fields cover a document code, the resource, the number of tasks, the actual
 * value, the price per unit and unit, the currency, the creator and creation date, and a flag for
 * an uploaded file.
 */
package pojo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CompletionDocumentDetailDAO implements Serializable {
    private int CompletionDocumentId;
    private String DocumentCode;
    private int ResourceId;
    private String ResourceName;
    private int NumberOfTasks;
    /**
     * An exact decimal held as BigDecimal, so it stays null until set, while the int fields start
     * at 0.
     */
    private BigDecimal ActualValue;
    /**
     * An int, so only whole-number prices fit; unlike ActualValue it cannot hold a fraction, and a
     * price of 0 cannot be told apart from one never set.
     */
    private int PricePerUnit;
    private String Unit;
    /**
     * CurrencyId and CurrencyTitle are set independently; nothing here keeps the title matching
     * the id, and the same holds for CreatedById and CreatedByName.
     */
    private int CurrencyId;
    private String CurrencyTitle;
    private int CreatedById;
    private String CreatedByName;
    /**
     * The date is kept as text exactly as it was given; no parsing or format check happens here.
     */
    private String CreatedOnDate;

    /**
     * False on a new instance; it changes only through setFileUploaded.
     */
    private boolean FileUploaded;

    public boolean isFileUploaded() {
        return FileUploaded;
    }

    public void setFileUploaded(boolean fileUploaded) {
        FileUploaded = fileUploaded;
    }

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
