/*
 * Holds the tactics under one parent beneficiary with the actions allowed on that beneficiary.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllTacticsModel {

    private List<AllowedAction> ParentBeneficiaryAllowedActions = new ArrayList<>();

    /**
     * Returns ParentBeneficiaryAllowedActions; both lists start empty.
     */
    public List<AllowedAction> getAllowedActions() {
        return ParentBeneficiaryAllowedActions;
    }

    public List<Tactic> getTactics() {
        return Tactics;
    }

    public void setTactics(List<Tactic> tactics) {
        Tactics = tactics;
    }

    private List<Tactic> Tactics = new ArrayList<>();
}
