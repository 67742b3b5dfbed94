/*
 * Carries a GOOB id, an int action code and the GOOB itself. Gson writes them under the keys
 * GOOBId, GOOBAction and GOOB instead of the Objective-based field names.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class DoActionGOOBModel {
    @SerializedName("GOOBAction")
    private int ObjectiveAction;
    @SerializedName("GOOBId")
    private int ObjectiveId;
    @SerializedName("GOOB")
    private GOOB objective;

    public int getObjectiveAction() {
        return ObjectiveAction;
    }


    public void setObjectiveId(int objectiveId) {
        ObjectiveId = objectiveId;
    }

    public void setObjectiveAction(int objectiveAction) {
        ObjectiveAction = objectiveAction;
    }

    public void setobjective(GOOB objective) {
        this.objective = objective;
    }
}
