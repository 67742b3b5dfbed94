/*
 * Pairs a key point id with a target value for Gson. The int id defaults to 0, while the
 * BigDecimal keeps exact decimals and stays null until set.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CreateMeasureItem {

    @SerializedName("KeyPointId")
    private int keyPointId;

    @SerializedName("TargetValue")
    private BigDecimal targetValue;

    public int getKeyPointId() {
        return keyPointId;
    }

    public void setKeyPointId(int keyPointId) {
        this.keyPointId = keyPointId;
    }

    public BigDecimal getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        this.targetValue = targetValue;
    }
}
