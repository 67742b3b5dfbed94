/*
 * Holds one indicator's editable values as a plain bean, with a getter and setter for every field,
 * for JSON exchange through Gson. Three fields carry @SerializedName, so their JSON keys differ
 * from their Java names. By default, Gson keys the other fields by their field names. Object
 * fields stay null until set, while the int job fields default to 0.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class IndicatorDoActionUpdateModelV2 {

    private Integer Id;
    private String Description;
    private BigDecimal TargetValue;
    private BigDecimal ActualValue;
    /**
     * Gson reads and writes this field under the key Tactic_TacticId, so renaming the Java field
     * does not change the JSON as long as the annotation stays.
     */
    @SerializedName("Tactic_TacticId")
    private Integer TacticTacticId;
    /**
     * The JSON key is lowercase status, unlike the capitalised keys Gson takes from most other
     * field names, such as Description.
     */
    @SerializedName("status")
    private Integer Status;
    @SerializedName("CheckPoint_CheckPointId")
    private Integer CheckPointCheckPointId;
    /**
     * This is a boxed Boolean, so it is null rather than false until set. Unboxing a null result
     * from the getter into a boolean throws NullPointerException.
     */
    private Boolean IndicatorIsCascading;

    private Integer KeyResultId;
    private Integer MeasureId;
    private String Unit;
    /**
     * Both dates are kept as raw strings, and nothing in this class parses or checks their format.
     */
    private String DueDate;
    private String StartDate;

    /**
     * Unlike the Integer ids above, these are primitives. An unset job id reads back as 0, never
     * null, so 0 cannot be told apart from "not given". jobTitle keeps a lowercase key.
     */
    private int JobTypeId;
    private int JobId;
    private String jobTitle;

    public int getJobTypeId() {
        return JobTypeId;
    }

    public void setJobTypeId(int jobTypeId) {
        JobTypeId = jobTypeId;
    }

    public int getJobId() {
        return JobId;
    }

    public void setJobId(int jobId) {
        JobId = jobId;
    }

    public String getJobTitle() { return jobTitle; }

    public void setJobTitle(String jobTitle) { this.jobTitle = jobTitle; }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getDueDate() { return DueDate; }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public Integer getKeyResultId() {
        return KeyResultId;
    }

    public void setKeyResultId(Integer keyResultId) {
        KeyResultId = keyResultId;
    }

    public Integer getMeasureId() {
        return MeasureId;
    }

    public void setMeasureId(Integer measureId) {
        MeasureId = measureId;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public BigDecimal getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        TargetValue = targetValue;
    }

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        ActualValue = actualValue;
    }

    public Integer getTacticTacticId() {
        return TacticTacticId;
    }

    public void setTacticTacticId(Integer tacticTacticId) {
        TacticTacticId = tacticTacticId;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public Integer getCheckPointCheckPointId() {
        return CheckPointCheckPointId;
    }

    public void setCheckPointCheckPointId(Integer checkPointCheckPointId) {
        CheckPointCheckPointId = checkPointCheckPointId;
    }

    public Boolean getIndicatorIsCascading() {
        return IndicatorIsCascading;
    }

    public void setIndicatorIsCascading(Boolean indicatorIsCascading) {
        IndicatorIsCascading = indicatorIsCascading;
    }

}
