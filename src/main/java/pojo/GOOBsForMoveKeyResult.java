/*
 * Wraps a response that holds the allowed actions of a parent beneficiary or team together with
 * the GOOB entries it offers. Gson maps each list from its JSON key.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GOOBsForMoveKeyResult {

    @SerializedName("ParentBeneficiaryOrTeamAllowedActions")
    private List<AllowedAction> parentBeneficiaryOrTeamAllowedActions =  null;
    @SerializedName("GOOBs")
    private List<GOOBForAddMeasureViewModel> gOOBs = null;

    public List<AllowedAction> getParentBeneficiaryOrTeamAllowedActions() {
        return parentBeneficiaryOrTeamAllowedActions;
    }

    public void setParentBeneficiaryOrTeamAllowedActions(List<AllowedAction> parentBeneficiaryOrTeamAllowedActions) {
        this.parentBeneficiaryOrTeamAllowedActions = parentBeneficiaryOrTeamAllowedActions;
    }

    public List<GOOBForAddMeasureViewModel> getGOOBs() {
        return gOOBs;
    }

    public void setGOOBs(List<GOOBForAddMeasureViewModel> gOOBs) {
        this.gOOBs = gOOBs;
    }

}
