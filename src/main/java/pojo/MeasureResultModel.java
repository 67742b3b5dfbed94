package pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One proposed measure (or task) of api/Measure/GetMeasureResults: the key point it falls in, its
 * title and target value. Passed between screens as a Serializable list.
 */
public class MeasureResultModel implements Serializable {

    private int KeyPointId;
    private String Title;
    private BigDecimal Value;

    public int getKeyPointId() {
        return KeyPointId;
    }

    public String getTitle() {
        return Title;
    }

    public BigDecimal getValue() {
        return Value;
    }
}
