/*
 * A plain holder of aggregate figures: two BigDecimal cost totals, three Integer counts and a unit
 * string, each read and written only through its own getter and setter.
 */
package pojo;

import java.math.BigDecimal;

public class TaskHeaderDAO {
    /**
     * BigDecimal keeps cost totals exact in decimal, unlike double; both cost fields start as null
     * until their setters run.
     */
    private BigDecimal TotalRollupEstimatedCost;

    private BigDecimal TotalRollupActualCost;

    /**
     * Boxed Integer rather than int, so an unset value reads as null instead of 0; a caller that
     * unboxes it must check for null first.
     */
    private Integer Effort;

    private Integer OverdueCount;

    private Integer TotalTasks;

    private String Unit;

    public BigDecimal getTotalRollupEstimatedCost ()
    {
        return TotalRollupEstimatedCost;
    }

    public void setTotalRollupEstimatedCost (BigDecimal TotalRollupEstimatedCost)
    {
        this.TotalRollupEstimatedCost = TotalRollupEstimatedCost;
    }

    public BigDecimal getTotalRollupActualCost ()
    {
        return TotalRollupActualCost;
    }

    public void setTotalRollupActualCost (BigDecimal TotalRollupActualCost)
    {
        this.TotalRollupActualCost = TotalRollupActualCost;
    }

    public Integer getEffort() {
        return Effort;
    }

    public void setEffort(Integer effort) {
        Effort = effort;
    }

    public Integer getOverdueCount() {
        return OverdueCount;
    }

    public void setOverdueCount(Integer overdueCount) {
        OverdueCount = overdueCount;
    }

    public Integer getTotalTasks() {
        return TotalTasks;
    }

    public void setTotalTasks(Integer totalTasks) {
        TotalTasks = totalTasks;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }
}
