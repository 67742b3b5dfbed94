/*
 * Holds the values for creating one indicator, with a getter and setter for each field and no
 * other logic. The fields cover its checkpoint, tactic, owner, key result, measure, dates and job
 * links. Unlike IndicatorDoActionUpdateModelV2, it uses no @SerializedName. The underscore names
 * that class maps through annotations appear here directly as field names, such as
 * Tactic_TacticId.
 */
package pojo;

import java.math.BigDecimal;

public class IndicatorsCreateV3Model {

    private String Description;
    private BigDecimal TargetValue;
    private BigDecimal ActualValue;
    /**
     * These three fields have no access modifier, so any class in package pojo can read or write
     * them directly without going through the setters.
     */
    int CheckPoint_CheckPointId;
    int Tactic_TacticId;
    /**
     * This is a primitive boolean, so an unset value reads as false. The update model instead uses
     * a nullable Boolean for the same flag.
     */
    boolean IndicatorIsCascading;
    /**
     * Owner_UserId is an int, so it defaults to 0 when the setter is never called.
     */
    private int Owner_UserId;
    /**
     * KeyResultId and MeasureId are boxed and may be null, while every other id in this class is
     * an int that defaults to 0.
     */
    private Integer KeyResultId;
    private Integer MeasureId;
    private String Unit;
    private String StartDate;
    private String DueDate;

    /**
     * The job fields match those in IndicatorDoActionUpdateModelV2: primitive ids that default to
     * 0 and a lowercase jobTitle.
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

    public int getCheckPoint_CheckPointId() {
        return CheckPoint_CheckPointId;
    }

    public void setCheckPoint_CheckPointId(int checkPointCheckPointId) {
        CheckPoint_CheckPointId = checkPointCheckPointId;
    }

    public int getTactic_TacticId() {
        return Tactic_TacticId;
    }

    public void setTactic_TacticId(int tacticTacticId) {
        Tactic_TacticId = tacticTacticId;
    }

    public boolean isIndicatorIsCascading() {
        return IndicatorIsCascading;
    }

    public void setIndicatorIsCascading(boolean indicatorIsCascading) {
        IndicatorIsCascading = indicatorIsCascading;
    }

    public int getOwner_UserId() {
        return Owner_UserId;
    }

    public void setOwner_UserId(int ownerUserId) {
        Owner_UserId = ownerUserId;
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

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }
}
