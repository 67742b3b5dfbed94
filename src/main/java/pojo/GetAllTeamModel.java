/*
 * Holds the teams under one beneficiary, the users that come with them, a default GOOB and the
 * actions allowed on the parent beneficiary.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetAllTeamModel {

    /**
     * Unlike the three lists, which start empty, this has no initializer and stays null until set.
     */
    private GOOB DefaultGoob;

    public GOOB getDefaultGoob() {
        return DefaultGoob;
    }

    public void setDefaultGoob(GOOB defaultGoob) {
        DefaultGoob = defaultGoob;
    }

    private List<AllowedAction> ParentBeneficiaryAllowedActions = new ArrayList<>();

    /**
     * Returns ParentBeneficiaryAllowedActions.
     */
    public List<AllowedAction> getAllowedActions() {
        return ParentBeneficiaryAllowedActions;
    }

    public List<User> getUsers() {
        return Users;
    }

    public List<Team> getTeams() {
        return Teams;
    }

    public void setTeams(List<Team> teams) {
        Teams = teams;
    }

    private List<User> Users = new ArrayList<>();

    private List<Team> Teams = new ArrayList<>();
}
