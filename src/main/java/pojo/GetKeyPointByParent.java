/*
 * Holds one response of key points, plus the actions allowed on the parent for beneficiaries and
 * for teams, with a totals object and a count. The three lists start empty and are reached only
 * through getters, which hand back the lists themselves.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetKeyPointByParent {

    private List<KeyPoint> keyPoints = new ArrayList<>();

    private List<AllowedAction> parentBeneficiaryAllowedActions = new ArrayList<>();
    private List<AllowedAction> parentTeamAllowedActions = new ArrayList<>();

    TotalKeyPoints Totals;

    Integer TotalCount;

    public Integer getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(Integer totalCount) {
        TotalCount = totalCount;
    }

    /**
     * Returns the field itself, so adding to the returned list changes this object.
     */
    public List<KeyPoint> getKeyPoints() {
        return keyPoints;
    }

    public List<AllowedAction> getParentBeneficiaryAllowedActions() {
        return parentBeneficiaryAllowedActions;
    }

    public List<AllowedAction> getParentTeamAllowedActions() {
        return parentTeamAllowedActions;
    }

    public TotalKeyPoints getTotals() {
        return Totals;
    }

    public void setTotals(TotalKeyPoints totals) {
        Totals = totals;
    }
}
