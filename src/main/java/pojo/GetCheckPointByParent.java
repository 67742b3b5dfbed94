/*
 * Holds the check points under a parent with allowed-action lists for a parent beneficiary and for
 * a parent team, but no header totals, unlike GetAllCheckPointByParent.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetCheckPointByParent {
    private List<CheckPoint> checkPoints = new ArrayList<>();

    public List<CheckPoint> getCheckPoints() {
        return checkPoints;
    }

    private List<AllowedAction> parentBeneficiaryAllowedActions = new ArrayList<>();

    /**
     * All three lists start empty and have no setters.
     */
    public List<AllowedAction> getParentBeneficiaryAllowedActions() {
        return parentBeneficiaryAllowedActions;
    }

    private List<AllowedAction> parentTeamAllowedActions = new ArrayList<>();

    public List<AllowedAction> getParentTeamAllowedActions() {
        return parentTeamAllowedActions;
    }
}
