/*
 * Holds a set of summary totals: planned and actual check amounts, counts of signatures, planned
 * and actual completions and satisfactions, and when the last signature was made. It has no logic;
 * each accessor reads or replaces one field.
 */
package pojo;

public class TotalKeyPoints {
    /**
     * The two amounts are primitive doubles, so they read as 0.0 when never set, unlike the
     * Integer counts below, which stay null.
     */
    private double ActualCheckAmount;
    private double PlanningCheckAmount;
    private Integer SignatureCount;
    private Integer PlannedCompletionCount;
    private Integer ActualCompletionCount;
    private Integer SatisfactionCount;
    /**
     * Kept as the string it was received as; it is not parsed into a date here.
     */
    private String LastSignedOn;

    public double getActualCheckAmount() {
        return ActualCheckAmount;
    }

    public void setActualCheckAmount(double actualCheckAmount) {
        ActualCheckAmount = actualCheckAmount;
    }

    public double getPlanningCheckAmount() {
        return PlanningCheckAmount;
    }

    public void setPlanningCheckAmount(double planningCheckAmount) {
        PlanningCheckAmount = planningCheckAmount;
    }

    /**
     * Returns a boxed Integer that is null when unset, so unboxing it, as in int n =
     * getSignatureCount(), throws NullPointerException in that case.
     */
    public Integer getSignatureCount() {
        return SignatureCount;
    }

    public void setSignatureCount(Integer signatureCount) {
        SignatureCount = signatureCount;
    }

    public Integer getPlannedCompletionCount() {
        return PlannedCompletionCount;
    }

    public void setPlannedCompletionCount(Integer plannedCompletionCount) {
        PlannedCompletionCount = plannedCompletionCount;
    }

    public Integer getActualCompletionCount() {
        return ActualCompletionCount;
    }

    public void setActualCompletionCount(Integer actualCompletionCount) {
        ActualCompletionCount = actualCompletionCount;
    }

    public Integer getSatisfactionCount() {
        return SatisfactionCount;
    }

    public void setSatisfactionCount(Integer satisfactionCount) {
        SatisfactionCount = satisfactionCount;
    }

    public String getLastSignedOn() {
        return LastSignedOn;
    }

    public void setLastSignedOn(String lastSignedOn) {
        LastSignedOn = lastSignedOn;
    }
}
