/*
 * Request body for updating a measure's actual value: measure id, new BigDecimal value, indicator
 * id and closing comment, each tied to a JSON key through @SerializedName.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class MeasureUpdateActualValueModel {
    @SerializedName("ClosingComment")
    String ClosingComment;
    @SerializedName("MeasureId")
    Integer measureId;
    @SerializedName("ActualValue")
    BigDecimal actualValue;
    /**
     * Boxed, so an update that names no indicator can leave it null.
     */
    @SerializedName("IndicatorId")
    Integer indicatorId;

    public MeasureUpdateActualValueModel() {
    }

    /**
     * Leaves ClosingComment null; setClosingComment can add it afterwards.
     */
    public MeasureUpdateActualValueModel(Integer measureId, BigDecimal actualValue, Integer indicatorId) {
        this.measureId = measureId;
        this.actualValue = actualValue;
        this.indicatorId = indicatorId;
    }

    public String getClosingComment() {
        return ClosingComment;
    }

    public void setClosingComment(String closingComment) {
        this.ClosingComment = closingComment;
    }

    public Integer getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(Integer indicatorId) {
        this.indicatorId = indicatorId;
    }

    public Integer getMeasureId() {
        return measureId;
    }

    public void setMeasureId(Integer measureId) {
        this.measureId = measureId;
    }

    public BigDecimal getActualValue() {
        return actualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        this.actualValue = actualValue;
    }
}
