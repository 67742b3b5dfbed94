/*
 * Holds one currency record for an organization: name, code, symbol, exchange rate, decimal
 * precision, dates and deleted/default flags, with a getter and setter for each field. It
 * implements Serializable, and every field is a primitive or a String, so Java serialization can
 * write it whole.
 */
package pojo;

import java.io.Serializable;

public class CurrencyDAO implements Serializable {
    private int    CurrencyId;
    private String CurrencyName;
    private String CurrencyCode;
    private String CurrencySymbol;
    /**
     * Stored as a double, so rates carry binary floating-point rounding; no method here converts
     * an amount with it.
     */
    private double ExchangeRate;
    /**
     * The setter stores any int unchecked, including negatives.
     */
    private int    CurrencyPrecision;
    /**
     * Both dates are kept as raw strings; nothing here parses them or checks their format.
     */
    private String CreateDate;
    private String LastUpdatedDate;
    private boolean IsDeleted;
    private boolean IsDefault;
    private int    OrganizationId;

    public int getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return CurrencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        CurrencySymbol = currencySymbol;
    }

    public double getExchangeRate() {
        return ExchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        ExchangeRate = exchangeRate;
    }

    public int getCurrencyPrecision() {
        return CurrencyPrecision;
    }

    public void setCurrencyPrecision(int currencyPrecision) {
        CurrencyPrecision = currencyPrecision;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        LastUpdatedDate = lastUpdatedDate;
    }

    /**
     * The boolean getters drop the field's "Is" prefix, so isDeleted reads IsDeleted and isDefault
     * reads IsDefault.
     */
    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public int getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(int organizationId) {
        OrganizationId = organizationId;
    }
}
