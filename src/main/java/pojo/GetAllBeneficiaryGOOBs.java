/*
 * Holds the GOOBs under one beneficiary and the actions allowed on that beneficiary, both as lists
 * that start empty.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllBeneficiaryGOOBs {

    private List<AllowedAction> ParentBeneficiaryAllowedActions = new ArrayList<>();
    private List<GOOB> GOOBs = new ArrayList<>();

    /**
     * Returns ParentBeneficiaryAllowedActions.
     */
    public List<AllowedAction> getAllowedActions() {
        return ParentBeneficiaryAllowedActions;
    }

    public List<GOOB> getGOOBs() {
        return GOOBs;
    }


}
