/*
 * Pairs a checkpoint id with a target value for Gson. The int id defaults to 0, while the
 * BigDecimal keeps exact decimals and stays null until set.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CreateIndicatorItem {

    @SerializedName("CheckPointId")
    private int checkPointId;

    @SerializedName("TargetValue")
    private BigDecimal targetValue;

    public int getCheckPointId() {
        return checkPointId;
    }

    public void setCheckPointId(int checkPointId) {
        this.checkPointId = checkPointId;
    }

    public BigDecimal getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        this.targetValue = targetValue;
    }
}
