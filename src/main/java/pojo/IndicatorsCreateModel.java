/*
 * Forms a Gson request body for creating indicators. It holds a shared measure, key result, dates,
 * owner, unit, description and tactic, plus a list of CreateIndicatorItem entries. The int ids
 * default to 0 when never set, and Gson writes primitives even when they are 0.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IndicatorsCreateModel {

    private int MeasureId;
    private int KeyResultId;
    private String StartDate;
    private String DueDate;
    /**
     * This field is sent as Owner_UserId while the Java side names it ownerId, so the annotation
     * must be kept if the field is renamed.
     */
    @SerializedName("Owner_UserId")
    private int ownerId;
    private String Unit;
    private String Description;
    private int ActualValue;
    @SerializedName("TacticId")
    private int tacticId;
    /**
     * The list starts null. Unless setIndicators is called, Gson's default skipping of null fields
     * leaves the Indicators key out of the JSON entirely.
     */
    @SerializedName("Indicators")
    private ArrayList<CreateIndicatorItem> indicators = null;

    public int getMeasureId() {
        return MeasureId;
    }

    public void setMeasureId(int measureId) {
        MeasureId = measureId;
    }

    public int getKeyResultId() {
        return KeyResultId;
    }

    public void setKeyResultId(int keyResultId) {
        KeyResultId = keyResultId;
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

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public ArrayList<CreateIndicatorItem> getIndicators() {
        return indicators;
    }

    public void setIndicators(ArrayList<CreateIndicatorItem> indicators) {
        this.indicators = indicators;
    }

    public int getTacticId() {
        return tacticId;
    }

    public void setTacticId(int tacticId) {
        this.tacticId = tacticId;
    }


}
