/*
 * Carries one objective id plus the ids before and after it, which Gson reads and writes under the
 * JSON keys GoobId, GoobIdBefore and GoobIdAfter rather than under the field names.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class ReOrderObjective {
    @SerializedName("GoobId")
    private int ObjectiveId;
    @SerializedName("GoobIdBefore")
    private int ObjectiveIdBefore;
    @SerializedName("GoobIdAfter")
    private int ObjectiveIdAfter;

    /**
     * Arguments go in the order id, before, after; all three are ints, so a swapped pair still
     * compiles and silently stores the wrong ids.
     */
    public ReOrderObjective(int objectiveId,int ObjectiveIdBefore,int ObjectiveIdAfter){
        this.ObjectiveId = objectiveId;
        this.ObjectiveIdBefore = ObjectiveIdBefore;
        this.ObjectiveIdAfter = ObjectiveIdAfter;
    }

    public int getObjectiveIdBefore(){
        return ObjectiveIdBefore;
    }
    public void setObjectiveIdBefore(int valueBefore){
        this.ObjectiveIdBefore = valueBefore;
    }

    public int getObjectiveIdAfter(){
        return ObjectiveIdAfter;
    }
    public void setObjectiveIdAfter(int valueAfter){
        this.ObjectiveIdAfter = valueAfter;
    }

    public int getObjectiveId(){
        return ObjectiveId;
    }
    public void setObjectiveId(int value){
        this.ObjectiveId = value;
    }
}
