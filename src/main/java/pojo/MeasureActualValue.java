/*
 * Carries a single BigDecimal actual value with its getter and setter.
 */
package pojo;

import java.math.BigDecimal;

public class MeasureActualValue {
    private BigDecimal ActualValue;

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        ActualValue = actualValue;
    }
}
