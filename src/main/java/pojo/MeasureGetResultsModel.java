/*
 * Holds a measure result as read from JSON: a target value, a distribution number, a description,
 * and two lists of selected key points, one for check points and one for key points.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MeasureGetResultsModel {

    /**
     * Named Value in code but tied to the JSON key TargetValue.
     */
    @SerializedName("TargetValue")
    private BigDecimal Value;

    @SerializedName("Distribution")
    private int distribution;

    private String Description;

    /**
     * Public as well as exposed through accessors; both lists hold MeasureSelectedKeyPoint items
     * and stay null when the JSON has no such key.
     */
    @SerializedName("CheckPoints")
    public ArrayList<MeasureSelectedKeyPoint> checkPointsArrayList;

    @SerializedName("KeyPoints")
    public ArrayList<MeasureSelectedKeyPoint> keyPointsArrayList;

    public BigDecimal getValue() {
        return Value;
    }

    public void setValue(BigDecimal value) {
        this.Value = value;
    }

    public int getDistribution() {
        return distribution;
    }

    public void setDistribution(int distribution) {
        this.distribution = distribution;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     */
    public ArrayList<MeasureSelectedKeyPoint> getKeyPointsArrayList() {
        return keyPointsArrayList;
    }

    public void setKeyPointsArrayList(ArrayList<MeasureSelectedKeyPoint> keyPointsArrayList) {
        this.keyPointsArrayList = keyPointsArrayList;
    }

    public ArrayList<MeasureSelectedKeyPoint> getCheckPointsArrayList() {
        return checkPointsArrayList;
    }

    public void setCheckPointsArrayList(ArrayList<MeasureSelectedKeyPoint> checkPointsArrayList) {
        this.checkPointsArrayList = checkPointsArrayList;
    }
}
