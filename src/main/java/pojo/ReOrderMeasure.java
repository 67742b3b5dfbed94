package pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Names one measure and the measure ids before and after it. All three are set at construction and
 * can be changed through setters.
 */
public class ReOrderMeasure {

    /**
     * All three parameters are ints, so swapped arguments still compile. The order is measure id,
     * then the id before it, then the id after it.
     */
    public ReOrderMeasure(int measureId , int measureIdBefore , int measureIdAfter){
        MeasureId = measureId;
        MeasureIdBefore = measureIdBefore;
        MeasureIdAfter =  measureIdAfter;

    }
    /**
     * The SerializedName keys repeat the field names, so renaming a Java field leaves its JSON key
     * unchanged.
     */
    @SerializedName("MeasureId")
    private int MeasureId;

    public int getMeasureIdBefore() {
        return MeasureIdBefore;
    }

    public void setMeasureIdBefore(int measureIdBefore) {
        MeasureIdBefore = measureIdBefore;
    }

    public int getMeasureIdAfter() {
        return MeasureIdAfter;
    }

    public void setMeasureIdAfter(int measureIdAfter) {
        MeasureIdAfter = measureIdAfter;
    }

    /**
     * Like MeasureId, this key is pinned by its annotation rather than taken from the field name.
     */
    @SerializedName("MeasureIdBefore")
    private int MeasureIdBefore;
    @SerializedName("MeasureIdAfter")
    private int MeasureIdAfter;

    public int getMeasureId() {
        return MeasureId;
    }

    public void setMeasureId(int measureId) {
        MeasureId = measureId;
    }
}
