/*
 * Holds the tactics of one team, a header of totals, and the actions allowed on the parent team.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllTeamTactics {
    /**
     * Has no initializer, so it is null until set, while both lists start empty.
     */
    private TaskHeaderDAO headerTotal;

    public TaskHeaderDAO getHeaderTotal() {
        return headerTotal;
    }

    public void setHeaderTotal(TaskHeaderDAO headerTotal) {
        this.headerTotal = headerTotal;
    }

    private List<AllowedAction> ParentTeamAllowedActions = new ArrayList<>();

    /**
     * Returns ParentTeamAllowedActions.
     */
    public List<AllowedAction> getAllowedActions() {
        return ParentTeamAllowedActions;
    }

    public List<Tactic> getTactics() {
        return Tactics;
    }

    public void setTactics(List<Tactic> tactics) {
        Tactics = tactics;
    }

    private List<Tactic> Tactics = new ArrayList<>();

}
