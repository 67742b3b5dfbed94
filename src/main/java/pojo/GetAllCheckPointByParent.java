/*
 * Holds the check points under one parent, a header of totals, and separate allowed-action lists
 * for a parent beneficiary and for a parent team.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllCheckPointByParent {
    /**
     * Has no initializer, so it stays null until set, while all three lists start empty and have
     * no setters.
     */
    private TaskHeaderDAO headerTotals;
    private List<CheckPoint> checkPoints = new ArrayList<>();

    public TaskHeaderDAO getHeaderTotals() {
        return headerTotals;
    }

    public void setHeaderTotals(TaskHeaderDAO headerTotals) {
        this.headerTotals = headerTotals;
    }

    public List<CheckPoint> getCheckPoints() {
        return checkPoints;
    }

    private List<AllowedAction> parentBeneficiaryAllowedActions = new ArrayList<>();

    public List<AllowedAction> getParentBeneficiaryAllowedActions() {
        return parentBeneficiaryAllowedActions;
    }

    private List<AllowedAction> parentTeamAllowedActions = new ArrayList<>();

    public List<AllowedAction> getParentTeamAllowedActions() {
        return parentTeamAllowedActions;
    }
}
