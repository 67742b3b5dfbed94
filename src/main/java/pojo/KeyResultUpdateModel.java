/*
 * Holds the fields of a key result update as a plain Gson-mapped bean: each private field is read
 * and written through a matching getter and setter, with no checks or conversion. Fields marked
 * with SerializedName use that JSON key. The rest use their own field name under Gson's default
 * naming. Boxed fields stay null when a value is absent, while ownerId and IsIncremental fall back
 * to 0 and false.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class KeyResultUpdateModel {
    /**
     * Maps the JSON key Owner_UserId to ownerId. Because it is a primitive int, it reads as 0
     * whenever the key is missing, so an absent key and an explicit 0 look the same.
     */
    @SerializedName("Owner_UserId")
    private int ownerId;
    private Integer Id;
    private String Title;
    private String Description;
    private Integer definition;
    private Integer condition;
    private Integer status;
    /**
     * Value, StartValue and ActualValue use BigDecimal so decimal amounts keep their exact digits;
     * for example, 0.1 stays 0.1 instead of becoming the nearest double.
     */
    private BigDecimal Value;
    private String Unit;
    private String StartDate;
    /**
     * DueDate2 is the field behind getDueDate and setDueDate. Since it has no SerializedName, it
     * goes to JSON under the key DueDate2.
     */
    private String DueDate2;
    /**
     * The JSON key DueDate is bound to TTL, which is reached through getTTL and setTTL rather than
     * through getDueDate.
     */
    @SerializedName("DueDate")
    private String TTL;
    private Integer GOOB_GOOBId;
    private BigDecimal StartValue;
    private BigDecimal ActualValue;
    private Integer EstimatedEffort;
    private String EffortUnit;
    private Integer Revenue;
    private Integer Cost;
    private Integer CurrencyId;
    private String CurrencyTitle;
    /**
     * IsIncremental is a primitive boolean, so it is false unless the JSON sets it. Its accessors
     * are isIncremental and setIncremental, while the JSON key stays IsIncremental.
     */
    private boolean IsIncremental;

    public String getEffortUnit() {
        return EffortUnit;
    }

    public void setEffortUnit(String effortUnit) {
        EffortUnit = effortUnit;
    }

    public Integer getEstimatedEffort() {
        return EstimatedEffort;
    }

    public void setEstimatedEffort(Integer estimatedEffort) {
        EstimatedEffort = estimatedEffort;
    }

    public Integer getRevenue() {
        return Revenue;
    }

    public void setRevenue(Integer revenue) {
        Revenue = revenue;
    }

    public Integer getCost() {
        return Cost;
    }

    public void setCost(Integer cost) {
        Cost = cost;
    }

    public Integer getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(Integer currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyTitle() {
        return CurrencyTitle;
    }

    public void setCurrencyTitle(String currencyTitle) {
        CurrencyTitle = currencyTitle;
    }

    public boolean isIncremental() {
        return IsIncremental;
    }

    public void setIncremental(boolean incremental) {
        IsIncremental = incremental;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getDefinition() {
        return definition;
    }

    public void setDefinition(Integer definition) {
        this.definition = definition;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BigDecimal getValue() {
        return Value;
    }

    public void setValue(BigDecimal value) {
        Value = value;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getDueDate() {
        return DueDate2;
    }

    public void setDueDate(String dueDate) {
        DueDate2 = dueDate;
    }
    public String getTTL() {
        return TTL;
    }

    public void setTTL(String ttl) {
        TTL = ttl;
    }

    public Integer getGOOBGOOBId() {
        return GOOB_GOOBId;
    }

    public void setGOOBGOOBId(Integer goobId) {
        GOOB_GOOBId = goobId;
    }

    public BigDecimal getStartValue() {
        return StartValue;
    }

    public void setStartValue(BigDecimal startValue) {
        StartValue = startValue;
    }

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        ActualValue = actualValue;
    }
}
