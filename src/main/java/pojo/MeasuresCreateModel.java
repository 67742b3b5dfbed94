/*
 * Request body for creating several measures under one key result, with a rollup type, the owner's
 * user id and the list of CreateMeasureItem entries.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MeasuresCreateModel {

    @SerializedName("rollupType")
    private int rollupType;
    @SerializedName("KeyResultId")
    private int keyResultId;
    /**
     * Null until setMeasures is called.
     */
    @SerializedName("Measures")
    private ArrayList<CreateMeasureItem> measures = null;
    /**
     * Uses the same Owner_UserId JSON key that Measure reads into its ownerId.
     */
    @SerializedName("Owner_UserId")
    private int ownerId;

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int id) {
        this.ownerId = id;
    }

    public ArrayList<CreateMeasureItem> getMeasures() {
        return measures;
    }

    public void setMeasures(ArrayList<CreateMeasureItem> measures) {
        this.measures = measures;
    }

    public int getKeyResultId() {
        return keyResultId;
    }

    public void setKeyResultId(int id) {
        this.keyResultId = id;
    }

    public int getRollupType() {
        return rollupType;
    }

    public void setRollupType(int id) {
        this.rollupType = id;
    }

}
