/*
 * Carries one indicator's dates, target and actual values, unit, closing details and three state
 * flags as a Serializable bean, so it can be passed whole wherever Java serialization is used.
 * Every field is a String, BigDecimal or boolean, and each of those types is itself serializable.
 */
package pojo;

import java.io.Serializable;
import java.math.BigDecimal;

public class IndicatorPassObject implements Serializable {
    private String StartDate;
    private String DueDate;
    private BigDecimal TargetValue;
    private BigDecimal ActualValue;
    private String Unit;
    /**
     * The closing date is a raw string, and nothing here checks it against StartDate or DueDate.
     */
    private String closing_date;
    private String reason;
    /**
     * This sits beside ActualValue so a proposed new value and the current one can be held
     * together; neither setter changes the other field.
     */
    private BigDecimal newActualValue;
    /**
     * The three flags are independent booleans that start false. Nothing here stops more than one
     * from being true at once, and their accessors drop the "is" prefix in the setters, as in
     * setActual.
     */
    private boolean isActual;
    private boolean isCompleted;
    private boolean isCanceled;

    public boolean isActual() {
        return isActual;
    }

    public void setActual(boolean actual) {
        isActual = actual;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public BigDecimal getNewActualValue() {
        return newActualValue;
    }

    public void setNewActualValue(BigDecimal newActualValue) {
        this.newActualValue = newActualValue;
    }

    public String getClosing_date() {
        return closing_date;
    }

    public void setClosing_date(String closing_date) {
        this.closing_date = closing_date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }
}
